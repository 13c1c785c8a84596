/*
 * Carries out a payment step that arrives as encrypted text, by handing a payment link to another
 * app reached through fixed component names. pay decodes and decrypts the data, then reads a JSON
 * object whose paramList field is itself a JSON string holding url and type. Type "3" draws a QR
 * code, saves it to the gallery and opens that app's launcher. Type "4" saves a QR image and
 * shares it as a file, and any other type shares the url as text. Every launch goes through
 * startWeixin, which then calls finish, and parse failures call finish directly.
 */
package sdk.pay.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.pay.base.PayAction;
import sdk.pay.utils.CryptoUtil;
import sdk.pay.utils.DateUtil;
import sdk.pay.utils.ExceptionReporter;
import sdk.pay.utils.FileUtil;
import sdk.pay.utils.IoUtil;
import sdk.pay.utils.LogUtil;
import sdk.pay.utils.QrCodeUtil;
import sdk.pay.utils.ToastUtil2;

public class WeixinShare extends PayAction {

    private final String errorMessage = "create qrcode failed!";

    /**
     * Both suffixes name files in the same qrcode directory. Each save clears that directory
     * first, so at most one image from this class remains there.
     */
    private final String shareFileSuffix = "_share.jpg";

    private final String scanFileSuffix = "_scan.jpg";

    public WeixinShare(String data, Activity activity) {
        super(data, activity);
    }

    /**
     * A failed start, such as no activity matching the component, is shown as a toast and reported
     * rather than thrown. finish runs in both cases.
     */
    private void startWeixin(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error("startWeixin reason = " + e.getMessage());
            e.printStackTrace();
            ToastUtil2.show(context, "WeiXin can't be found!");
            ExceptionReporter.getInstance().report("startWeixin Exception e = " + e.getMessage());
        } finally {
            //finish
            finish();
        }
    }

    /**
     * Writes the QR bitmap as a quality-100 JPEG under qrcode on external storage, named by the
     * current date plus the share suffix, after clearing the directory. The File object is
     * returned even when writing failed.
     */
    private File saveAndGetFile(Bitmap imageShare) {
        //保存二维码的文件夹
        File qrCodeDir = new File(Environment.getExternalStorageDirectory(), "qrcode");
        //创建文件夹
        FileUtil.createDirectory(context, qrCodeDir);
        //删掉之前的二维码
        FileUtil.clearDirectory(qrCodeDir);
        //获取当前时间
        String date = DateUtil.getCurrentDate();
        String shareFileName = date + shareFileSuffix;
        //目标文件，保存图片的文件
        File shareFile = new File(qrCodeDir, shareFileName);
        FileOutputStream shareFileStream = null;
        try {
            shareFileStream = new FileOutputStream(shareFile);
            imageShare.compress(Bitmap.CompressFormat.JPEG, 100, shareFileStream);
            shareFileStream.flush();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            LogUtil.error("saveAndGetFile FileNotFoundException = " + ex.getMessage());
            ExceptionReporter.getInstance().report("saveAndGetFile FileNotFoundException = " + ex.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();
            LogUtil.error("saveAndGetFile IOException = " + ex.getMessage());
            ExceptionReporter.getInstance().report("saveAndGetFile IOException = " + ex.getMessage());
        } finally {
            IoUtil.close(shareFileStream);
        }
        return shareFile;
    }

    /**
     * 解密参数
     *
     * @param encryptResult 要解密的字符串
     * @return the decrypted string, or null if the input is empty
     */
    private String decryptPayParams(String encryptResult) {
        String resultStr = null;
        // Null or empty input leaves the result null, which pay treats as no result and finishes.
        if (!TextUtils.isEmpty(encryptResult)) {
            //Base64解密
            // Maps a URL-safe alphabet back to standard Base64 before decoding: "-" to "+", "_" to
            // "/" and "~" to "=". For example, "ab-_~~" becomes "ab+/==".
            encryptResult = encryptResult.replace("-", "+");
            encryptResult = encryptResult.replace("_", "/");
            encryptResult = encryptResult.replace("~", "=");
            byte[] encryptData = Base64.decode(encryptResult, Base64.DEFAULT);
            byte[] decryptResult = CryptoUtil.decrypt(encryptData, "", "");
            if (decryptResult == null) {
                LogUtil.debug("getPayTypes decryptResult exception");
            }
            // A failed decryption becomes an empty string, not null. pay then tries to parse "" as
            // JSON, gets a JSONException and finishes in its catch block.
            resultStr = new String(decryptResult == null ? new byte[]{} : decryptResult);
        }
        LogUtil.debug(resultStr);
        return resultStr;
    }

    /**
     * send the url to friend
     *
     * @param url weixin pay url
     */
    private void sendUrlToFriend(String url) {
        LogUtil.debug("sendUrlToFriend url = " + url);
        // URLDecoder.decode without a charset uses the platform default encoding. For example,
        // "%2F" becomes "/" and "+" becomes a space.
        String strShareUrl = URLDecoder.decode(url);
        //用Intent跳转到微信
        Intent intent = new Intent();
        // The explicit component sends the text only to that app's share screen. If no activity
        // matches it, startWeixin catches the failure.
        ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(component);
        intent.setAction(Intent.ACTION_SEND);//设置分享行为
        intent.setType("text/*");//设置分享内容的类型
        intent.putExtra(Intent.EXTRA_TEXT, strShareUrl);//添加分享内容
        startWeixin(intent);//调用系统的分享
        LogUtil.warn("sendUrlToFriend end");
    }

    /**
     * get the authority of the app's FileProvider
     */
    private String getFileProviderAuthority() {
        String authority = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            // Scans the providers declared by this app's own package and keeps the authority of
            // the one whose class is the support FileProvider. If several match, the last one
            // wins. If none match, the result stays null.
            for (ProviderInfo provider : providers) {
                if (provider.name.equals("android.support.v4.content.FileProvider")) {
                    authority = provider.authority;
                    LogUtil.debug("getFileProvider auth = " + authority);
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            LogUtil.error("getPayTypes onResponse PackageManager.NameNotFoundException = " + ex.getMessage());
            ExceptionReporter.getInstance().report("getPayTypes onResponse PackageManager.NameNotFoundException = " + ex.getMessage());
        }
        return authority;
    }

    private void sendBitmapToFriend(String url) {
        LogUtil.debug("sendBitmapToFriend url = " + url);
        //生成图片
        Bitmap bitmap = QrCodeUtil.createQrCode(url, 200, 200);
        if (bitmap != null) {
            //文件
            File shareFile = saveAndGetFile(bitmap);
            //分享
            if (shareFile != null) {
                Intent intent = new Intent();
                ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(component);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = getFileProviderAuthority();
                    imageUri = FileProvider.getUriForFile(context, authority, shareFile);
                } else {
                    imageUri = Uri.fromFile(shareFile);
                }
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);//添加分享图片
                //分享
                startWeixin(intent);
            } else {
                LogUtil.debug("sendBitmapToFriend file not exsit");
            }
        } else {
            LogUtil.debug("sendBitmapToFriend bitmap not exsit");
        }
    }

    /**
     * show the QR code
     *
     * @param url weixin pay url
     */
    private void showQrCode(String url) {
        // Unlike type "4", this path saves the image to the gallery and opens the launcher instead
        // of sharing the image.
        Bitmap result = QrCodeUtil.createQrCode(url, 200, 200);
        if (result != null) {
            saveImageToGallery(result);
            openWeixinLauncher();
        } else {
            LogUtil.debug(errorMessage);
            ExceptionReporter.getInstance().reportInfo(errorMessage);
        }
    }

    /**
     * save image into the gallery
     *
     * @param bmp need to save img
     */
    public void saveImageToGallery(Bitmap bmp) {
        //保存二维码的文件夹
        File qrCodeDir = new File(Environment.getExternalStorageDirectory(), "qrcode");
        //创建文件夹
        FileUtil.createDirectory(context, qrCodeDir);
        //删掉之前的二维码
        FileUtil.clearDirectory(qrCodeDir);
        //获取当前时间
        String date = DateUtil.getCurrentDate();
        LogUtil.debug("date = " + date);
        String scanFileName = date + scanFileSuffix;
        //目标文件，保存图片的文件
        File scanFile = new File(qrCodeDir, scanFileName);
        FileOutputStream scanFileStream = null;
        try {
            scanFileStream = new FileOutputStream(scanFile);
            // This image is saved at quality 90, against 100 for the shared image.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, scanFileStream);
            scanFileStream.flush();
            //通知系统相册刷新
            MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory() + File.separator + "qrcode" + File.separator + scanFileName}, null, null);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            LogUtil.error("saveImageToGallery FileNotFoundException = " + ex.getMessage());
            ExceptionReporter.getInstance().report("saveImageToGallery FileNotFoundException = " + ex.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();
            LogUtil.error("saveImageToGallery IOException = " + ex.getMessage());
            ExceptionReporter.getInstance().report("saveImageToGallery IOException = " + ex.getMessage());
        } finally {
            IoUtil.close(scanFileStream);
        }
    }


    @Override
    public void pay(Callback callback) {
        this.callback = callback;
        String resultStr = decryptPayParams(getData());
        if (null != resultStr) {
            String paramListStr;
            try {
                JSONObject resultJson = new JSONObject(resultStr);
                // getString throws JSONException when paramList, url or type is missing. That
                // lands in the catch below, which reports the error and finishes.
                paramListStr = resultJson.getString("paramList");
                //这里是跳转到微信支付
                JSONObject paramListJson = new JSONObject(paramListStr);
                String url = paramListJson.getString("url");
                String type = paramListJson.getString("type");
                LogUtil.warn("type = " + type + " url = " + url);
                // A url or type that is present but empty also ends the step without launching
                // anything.
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
                    LogUtil.debug("pay type or url is null");
                    finish();
                } else {
                    // Types are compared as strings. Any other value, such as "1", falls through
                    // to sharing the url as text.
                    if ("3".equals(type)) {
                        //生成二维码
                        showQrCode(url);
                    } else if ("4".equals(type)) {
                        //生成二维码图片分享
                        sendBitmapToFriend(url);
                    } else {
                        //发送url分享
                        sendUrlToFriend(url);
                    }
                }
            } catch (JSONException ex) {
                LogUtil.error("pay json exception reason " + ex.getMessage());
                ex.printStackTrace();
                ExceptionReporter.getInstance().report("pay json exception reason " + ex.getMessage());
                finish();
            }
        } else {
            LogUtil.debug("pay result is null");
            finish();
        }
    }

    /**
     * open the weixin launcher
     * <p>
     * used for pay by qr code
     */
    public void openWeixinLauncher() {
        Intent intent = new Intent();
        // Opens the other app's main screen through its launcher component, in a new task, with a
        // fixed boolean extra. It is reached after the QR image has been saved to the gallery.
        intent.setAction("android.intent.action.MAIN");
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(cmp);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        //设置启动模式
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startWeixin(intent);
    }
}

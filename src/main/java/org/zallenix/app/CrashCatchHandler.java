/*
 * A single uncaught-exception handler that records each crash as JSON, appending it to a file
 * under external storage, and POSTs it to a report URL, deleting the file on a 200 reply. It then
 * shows an alert if enabled and, once the alert is dismissed or straight away without one, passes
 * the exception to the previous default handler or kills the process. create must run first, then
 * initBugReport, which fills device fields, installs the handler and returns the report left by an
 * earlier run. mCount is shared across threads: each crash increments it, dismissing resets it to
 * zero, and a waiting helper thread ends when it changes.
 */
package org.zallenix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashCatch";
    /**
     * uncaughtException only handles a crash while mCount is at most this.
     */
    private static final int sMaxCount = 10;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Set from each crash's helper thread and reset from the UI thread, hence atomic.
     */
    private AtomicInteger mCount = new AtomicInteger();
    private AlertDialog mDialog;
    private Context mApplicationContext;
    private Boolean mShowAlertView = false;

    private String mReportUrl;
    private String mCrashFilePath;
    private String os;
    private String version;
    private String locale;
    private String device;
    private String changelist;
    private String udid;

    /**
     * Set only by create; every other static method dereferences it, so create must come first.
     */
    private static CrashCatchHandler sInstance;
    
    private CrashCatchHandler() {
    }
    
    /**
     * Raises the count and shows the alert on the UI thread, with no waiting or hand-on
     * afterwards.
     */
    public static void bugAlert(final String msg) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "alert on ui thread.");
                sInstance.crashAlert(msg, sInstance.mCount.incrementAndGet());
            }
        });
    }
    /**
     * Any dialog still showing is cancelled first, so one alert is visible at a time. Count is the
     * value taken when this crash was counted.
     */
    private void crashAlert(String message, final int count){
        Log.d(TAG, "alert: " + message);
        try{
            if (mShowAlertView) {
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog = null;
                }
                mDialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle("Something is going wrong!")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // compareAndSet only clears the count if no newer crash changed it: an
                        // alert shown at 1 does nothing once a later crash made it 2.
                        mCount.compareAndSet(count, 0);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
            } else {
                mCount.compareAndSet(count, 0);
            }
        }catch(Exception e){
            mDialog = null;
            mCount.compareAndSet(count, 0);
            Log.e(TAG, "crash alert error = " + e.getMessage());
            throw e;
        }
    }
    
    /**
     * A second call keeps the first instance and its context.
     */
    public static void create(Context applicationContext) {
        if (sInstance != null) {
            Log.e(TAG, "repeat create.");
        } else {
            sInstance = new CrashCatchHandler();
            sInstance.mApplicationContext = applicationContext;
            if (applicationContext == null) {
                Log.e(TAG, "application context is null");
            }
            Log.d(TAG, "instance created.");
        }
    }

    public static void createCrash() throws Exception{
        Log.d(TAG, "crash test.");
        // Runs the full handling path on the calling thread, so dismissing the alert can end the
        // process.
        sInstance.uncaughtException(Thread.currentThread(), new Exception("Test Bug"));
    }
    
    private void deleteCrashFile() {
        // The crash path is relative to the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), mCrashFilePath);
        if (file.exists()) {
            Log.d(TAG, "delete file " + file.getAbsolutePath());
            file.delete();
        }
    }
    
    /**
     * Builds one JSON object: exception class, message, stack lines, local time as year month day
     * hour minute second separated by spaces plus the time zone ID, and the device fields from
     * initBugReport. If a put fails, the fields added so far are still returned.
     */
    private String dumpException(Throwable ex) {
        JSONObject data = new JSONObject();
        try{
            data.accumulate("name", ex.getClass().toString());
            data.accumulate("message", ex.getMessage());
            
            JSONArray stack = new JSONArray();
            StackTraceElement[] stackTrace = ex.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                stack.put(stackTrace[i].toString());
            }
            data.accumulate("stack", stack);

            Date d = new Date();
            TimeZone z = TimeZone.getDefault();
            SimpleDateFormat sdt = new SimpleDateFormat("yyyy MM dd HH mm ss");
            data.accumulate("t", sdt.format(d) + " " + z.getID());
            data.accumulate("os", os);
            data.accumulate("version", version);
            data.accumulate("changelist", changelist);
            data.accumulate("locale", locale);
            data.accumulate("device", device);
            data.accumulate("udid", udid);
            data.accumulate("unity", "");
            data.accumulate("sl", "");
            data.accumulate("graphics", "");
        }catch (Exception e){
            Log.e(TAG, "dump exception error = " + e.getMessage());
        }
        
        Log.d(TAG, "dump exception: " + data.toString());
        return data.toString();
    }
    
    /**
     * A helper thread saves and uploads, posts the alert to the UI thread, then polls once a second
     * until the count changes.
     */
    private boolean handleException(final Thread thread, final Throwable ex) {
        // Saving, uploading and waiting happen on this helper thread, and handleException always
        // returns true at once.
        Thread saver = new Thread(new Runnable() {
            public void run() {
                // The first crash after a reset takes count 1.
                int count = mCount.incrementAndGet();
                // Off the UI thread, which may not use the network.
                saveException(ex);
                // Upload runs after the save, and success deletes the file, so a file remains only
                // when upload failed.
                postException(ex);
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "handle exception on ui thread.");
                        crashAlert(ex.getMessage(), count);
                    }
                });
                // The count changes when the alert is dismissed, to zero, or when another crash
                // increments it.
                while (count == mCount.get()) {
                    // A crash of the UI thread itself ends it, so no alert runs there; it is handed
                    // on as when no alert is shown.
                    if (thread == Looper.getMainLooper().getThread() && !thread.isAlive()) {
                        mCount.compareAndSet(count, 0);
                    }
                    try {
                        Log.d(TAG, "waiting dismiss ..." + count + ":" + mCount.get());
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e(TAG, "waiting dismiss error = " + e.getMessage());
                        // On interruption the wait ends and hand-on happens only if the count is
                        // already zero.
                        break;
                    }
                }
                // Gives the crashed thread the saved handler as its own.
                thread.setUncaughtExceptionHandler(mDefaultHandler);
                Log.d(TAG, "handle exception done.");
                // If a newer crash raised the count, this thread ends without handing on and
                // leaves that to the newer crash's thread.
                if (mCount.get() == 0) { // count is reset to zero once the alert has been dismissed
                    if (mDefaultHandler != null) {
                        Log.d(TAG, "call default handler");
                        mDefaultHandler.uncaughtException(thread, ex);
                    } else {
                        Log.d(TAG, "kill process and exit");
                        Process.killProcess(Process.myPid());
                        System.exit(1);
                    }
                }
            }
        });
        // A failure inside the helper thread is handled the same way, still bounded by sMaxCount.
        saver.setUncaughtExceptionHandler(this);
        saver.start();
        return true;
    }

    /**
     * Stores the report settings, records device details, installs this handler and returns the
     * previous run's crash file content, or null when there is none or it cannot be read.
     */
    public static String initBugReport(String crashFile, String reportUrl, boolean showAlertView) {
        sInstance.mCrashFilePath = crashFile;
        sInstance.mReportUrl = reportUrl;
        sInstance.mShowAlertView = showAlertView;
        
        // Model and build ID are joined without a separator.
        sInstance.device = android.os.Build.MODEL + android.os.Build.ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sInstance.os = android.os.Build.VERSION.BASE_OS + android.os.Build.VERSION.RELEASE + " " + android.os.Build.VERSION.SDK_INT;
        } else {
            // Release "5.1" at SDK 22 gives "Android5.1 22".
            sInstance.os = "Android" + android.os.Build.VERSION.RELEASE + " " + android.os.Build.VERSION.SDK_INT;
        }
        
        try {
            PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
            sInstance.version = packageInfo.versionName;
            // The version code becomes the changelist string.
            sInstance.changelist = packageInfo.versionCode + "";
        } catch (Exception e) {
            Log.e(TAG, "get package version error = " + e.getMessage());
        }

        sInstance.locale = Locale.getDefault().getLanguage();
        
        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // This call is outside any try, so an exception here ends initBugReport before the handler
        // is installed.
        sInstance.udid = tm.getDeviceId();
        
        // Resets the count so crashes are handled again.
        sInstance.mCount.set(0);
        
        Log.d(TAG, "setup uncaught exception handler for main thread.");
        // The previous default is saved before replacing it; a second call would save this
        // instance itself.
        sInstance.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(sInstance);
        // The file is deleted on reading, so an earlier report is returned once.
        return sInstance.readAndDeleteCrashFile();
    }
    
    private void postException(Throwable ex) {
        Log.d(TAG, "post exception ...");
        ex.getStackTrace();
        ex.getMessage();
        ex.getClass().toString();
        HttpURLConnection con = null;
        try{
            String content = dumpException(ex);
            byte[] content_data = content.getBytes("UTF-8");
            
            // A null or malformed URL throws here and is only logged, leaving the crash file in
            // place.
            URL url = new URL(mReportUrl);
            con = (HttpURLConnection)url.openConnection();

            con.setRequestProperty("Content-Type", "application/json");
            // Length is the UTF-8 byte count, not the character count.
            con.setFixedLengthStreamingMode(content_data.length);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            final OutputStream output = con.getOutputStream();
            output.write(content_data);
            output.flush();
            int resp_code = con.getResponseCode();
            // Only exactly 200 deletes the file; any other reply keeps it for the next
            // initBugReport.
            if (resp_code != 200) {
                Log.e(TAG, "post exception failed, code = " + resp_code);
            } else {
                deleteCrashFile();
            }
        }catch(Exception e){
            Log.e(TAG, "post exception error = " + e.getMessage());
        }finally{
            if (con != null) {
                con.disconnect();
            }
        }
        Log.d(TAG, "post exception done. " + mReportUrl);
    }
    
    private String readAndDeleteCrashFile() {
        File file = new File(Environment.getExternalStorageDirectory(), mCrashFilePath);
        String content = null;
        
        if (!file.exists()){
            Log.d(TAG, "crash file not exists " +file.getAbsolutePath());
        }else{
            Log.d(TAG, "found crash file " + file.getAbsolutePath());
            try {
                FileInputStream input = new FileInputStream(file);
                byte[] buffer;
                try {
                    // available() sizes the buffer to the file's remaining length.
                    buffer = new byte[input.available()];
                    input.read(buffer);
                } finally {
                    input.close();
                }
                Log.d(TAG, "delete crash file " + file.getAbsolutePath());
                // Deleted before decoding, so a decode failure still loses the file.
                file.delete();
                
                content = new String(buffer, Charset.forName("UTF-8"));
                Log.d(TAG, "last crash found: " + content);
            } catch (Exception ex) {
                Log.e(TAG, "read crash file error = " + ex.getMessage());
            }
        }

        return content;
    }
    
    /**
     * Appends, so a file holding several crashes has their JSON objects back to back with no
     * separator.
     */
    private void saveException(Throwable ex) {
        Log.d(TAG, "save exception ...");
        ex.getStackTrace();
        ex.getMessage();
        ex.getClass().toString();
        File file = new File(Environment.getExternalStorageDirectory(), mCrashFilePath);
        try{
            String content = dumpException(ex);
            byte[] content_data = content.getBytes("UTF-8");
            
            FileOutputStream output = new FileOutputStream(file, true);
            try {
                output.write(content_data);
                output.flush();
            } finally {
                output.close();
            }
        }catch(Exception e){
            Log.e(TAG, "save exception error = " + e.getMessage());
        }
        Log.d(TAG, "save exception done. " + file.getAbsolutePath());
    }
    
    /**
     * Makes this instance the default for all threads without saving the previous default.
     */
    public static void setupThread(Thread thread) {
        Log.d(TAG, "setup uncaught exception handler for thread.");
        Thread.setDefaultUncaughtExceptionHandler(sInstance);
    }
    
    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // Past sMaxCount further crashes are ignored and the thread just ends, until a dismissal
        // resets the count.
        if (mCount.get() <= sMaxCount) {
            handleException(thread, ex);
        }
    }
}

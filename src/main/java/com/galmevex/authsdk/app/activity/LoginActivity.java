/*
 * Shows a combined login and registration dialog whose two panels swap visibility inside one
 * layout. Login, registration and SMS-code requests go through SdkImpl, and each passes this
 * activity as the IHttpResult callback. The result method then dispatches on the response flag. On
 * an accepted login or registration, the account and password are moved to the front of the saved
 * history list, the SdkImpl login listener is notified, and the activity finishes. That history
 * list also feeds a drop-down popup under the account field, whose rows fill the login fields or
 * can be deleted through the adapter's delete callback.
 */
package com.galmevex.authsdk.app.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevex.authsdk.app.adapter.HisAccountAdapter;
import com.galmevex.authsdk.app.api.HttpParams;
import com.galmevex.authsdk.app.api.IHttpResult;
import com.galmevex.authsdk.app.api.ISdk;
import com.galmevex.authsdk.app.api.impl.SdkImpl;
import com.galmevex.authsdk.app.bean.User;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.customview.ClearEditText;
import com.galmevex.authsdk.app.utils.AppManager;
import com.galmevex.authsdk.app.utils.CommonUtil;
import com.galmevex.authsdk.app.utils.JmtSdk;
import com.galmevex.authsdk.app.utils.MResource;
import com.galmevex.authsdk.app.utils.StringUtil;
import com.galmevex.authsdk.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements HisAccountAdapter.IDelAccount, IHttpResult {
    /**
     * Stays null until initPopWindow runs from initView, so the arrow click handler checks for
     * null before using it.
     */
    PopupWindow popupWindow;
    View view;          //activity布局
    HisAccountAdapter accountAdapter;   //历史登录账号适配器
    ListView listView = null;           //历史登录账号列表
    /**
     * Seconds left on the SMS-code countdown. It is set in startCount and decremented once per
     * timer tick on the UI thread.
     */
    int count;                      //验证码计时
    TimerTask timerTask;                    //验证码计时任务类

    RelativeLayout rlayLoginEditAll, rlayLoginEdit, rlayRegisterEditAll, rllayPwdRegisterPhone;
    TextView tvTitle, tvForgetPwd, tvLogin, tvRegister, tvChangeRegister, tvRegisterConfirm, tvGetVCode, tvBackLogin;
    ImageView ivArrow, ivEye;
    ClearEditText etAccount, etPwd, etAccountRegisterPhone, etAccountRegister, etPwdRegister, etPwdRegisterVCode;

    /**
     * Account passed to the last register call, kept so the registration branch of result can
     * report it to loginSuc.
     */
    String regAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by resource name at runtime through
        // MResource, not through generated R constants.
        int layoutId = MResource.getLayoutIdByName(this, "jmt_sdk_login_activity");
        view = LinearLayout.inflate(this, layoutId, null);
        setContentView(view);
        // initView must run after setContentView because it finds every child through the inflated
        // view field.
        initView();
    }

    private void initView() {
        LinearLayout llayLoginAll = (LinearLayout) view.findViewById(MResource.getViewIdByName(this, "llayLoginAll"));

        // The dialog's width is a share of the window width: 90% in portrait and 50% in landscape.
        // For a 1080-pixel-wide window that gives 972 or 540 pixels; the height wraps its content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            llayLoginAll.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (getWindowWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            llayLoginAll.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (getWindowWidth() * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        tvTitle = (TextView) view.findViewById(MResource.getViewIdByName(this,"tvTitle"));
        rlayLoginEditAll = (RelativeLayout) view.findViewById(MResource.getViewIdByName(this, "rlayLoginEditAll"));
        rlayLoginEdit = (RelativeLayout) view.findViewById(MResource.getViewIdByName(this, "rlayLoginEdit"));
        tvForgetPwd = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvForgetPwd"));
        tvLogin = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvLogin"));
        tvRegister = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvRegister"));
        etAccount = (ClearEditText) view.findViewById(MResource.getViewIdByName(this, "etAccount"));
        etPwd = (ClearEditText) view.findViewById(MResource.getViewIdByName(this, "etPwd"));
        ivArrow = (ImageView) view.findViewById(MResource.getViewIdByName(this, "ivArrow"));

        rlayRegisterEditAll = (RelativeLayout) view.findViewById(MResource.getViewIdByName(this, "rlayRegisterEditAll"));
        rllayPwdRegisterPhone = (RelativeLayout) view.findViewById(MResource.getViewIdByName(this, "rllayPwdRegisterPhone"));
        tvChangeRegister = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvChangeRegister"));
        tvRegisterConfirm = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvRegisterConfirm"));
        tvGetVCode = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvGetVCode"));
        tvBackLogin = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvBackLogin"));
        etAccountRegisterPhone = (ClearEditText) view.findViewById(MResource.getViewIdByName(this, "etAccountRegisterPhone"));
        etAccountRegister = (ClearEditText) view.findViewById(MResource.getViewIdByName(this, "etAccountRegister"));
        etPwdRegister = (ClearEditText) view.findViewById(MResource.getViewIdByName(this, "etPwdRegister"));
        etPwdRegisterVCode = (ClearEditText) view.findViewById(MResource.getViewIdByName(this, "etPwdRegisterVCode"));
        ivEye = (ImageView) view.findViewById(MResource.getViewIdByName(this, "ivEye"));

        //忘记密码
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.getToastUtil().showToast(getApplicationContext(), "此功能尚未开放");
            }
        });

        //登录
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank fields are caught here before any request, so showLoading only runs for a
                // request that is actually sent; result later calls hideLoading on every path.
                String strAccount = etAccount.getText().toString();
                String strPwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(strAccount)) {
                    ToastUtil.getToastUtil().showToast(getApplicationContext(), "请输入账号");
                } else if (TextUtils.isEmpty(strPwd)) {
                    ToastUtil.getToastUtil().showToast(getApplicationContext(), "请输入密码");
                } else {
                    showLoading();
                    login(strAccount,strPwd);
                }
            }
        });

        //登录注册切换
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the register panel always starts in phone mode with every register
                // field cleared, whatever mode was used last time.
                changeLoginRegister(false);
                isPhoneRegister(true);
            }
        });

        //登录窗口账号PopView
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the popup is missing or there is no saved account to show.
                if(popupWindow==null||accountAdapter.getList().size()==0){
                    return;
                }
                boolean isShow = popupWindow.isShowing();
                // The size is reset to wrap-content on every click before it is possibly widened
                // to match the account row.
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Clicking toggles the popup: it drops below the account row at the row's width,
                // and its height is then set to the list's total height.
                if(!isShow){
                    popupWindow.setWidth(rlayLoginEdit.getWidth());
                    popupWindow.showAsDropDown(rlayLoginEdit);
                    popupWindow.setHeight(CommonUtil.getTotalHeightofListView(listView));
                }else{
                    popupWindow.dismiss();
                }
            }
        });
        // This must come after etAccount and etPwd are assigned, because initListView writes the
        // most recent saved account into them.
        initPopWindow();


        //注册窗口
        //切换手机、账号注册
        tvChangeRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows the mode the user can switch to. While in phone mode it reads
                // the account-register text, so a click leaves phone mode; any other label
                // switches back to phone mode.
                String switchText = tvChangeRegister.getText().toString();
                if ("使用账号注册".equals(switchText)) {
                    isPhoneRegister(false);
                } else {
                    isPhoneRegister(true);
                }
            }
        });

        //注册确定
        tvRegisterConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register mode is read from the title text set by changeLoginRegister and
                // isPhoneRegister. If the title matches neither register title (for example the
                // login title), the click does nothing.
                String strTitle = tvTitle.getText().toString();
                String account, pwd, code, type;
                pwd = etPwdRegister.getText().toString();
                if ("手机号注册".equals(strTitle)) {
                    account = etAccountRegisterPhone.getText().toString();
                    code = etPwdRegisterVCode.getText().toString();
                    type = "mobile";
                    if (TextUtils.isEmpty(account)) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), "请输入您的手机号");
                        return;
                    } else if (!StringUtil.isPhone(account)) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), "您输入的手机号格式有误");
                        return;
                    } else if (TextUtils.isEmpty(pwd)) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), "请输入注册密码");
                        return;
                    } else if (pwd.length() < 6 || pwd.length() > 20) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), " 密码6-20位数字或字母");
                        return;
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), "请输入短信验证码");
                        return;
                    }
                    showLoading();
                } else if ("账号注册".equals(strTitle)) {
                    account = etAccountRegister.getText().toString();
                    // Account registration has no SMS step, so an empty code is sent.
                    code = "";
                    type = "account";
                    if (TextUtils.isEmpty(account)) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), "请输入注册账号");
                        return;
                    } else if (account.length() < 3) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), "账号至少3个数字或字母");
                        return;
                    } else if (TextUtils.isEmpty(pwd)) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), "请输入注册密码");
                        return;
                    } else if (pwd.length() < 6 || pwd.length() > 20) {
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), " 密码6-20位数字或字母");
                        return;
                    }
                    showLoading();
                } else {
                    return;
                }

                register(account, pwd, type, code);
            }
        });

        //获取验证码
        tvGetVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccountRegisterPhone.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.getToastUtil().showToast(getApplicationContext(), "请输入您的手机号");
                    return;
                } else if (!StringUtil.isPhone(account)) {
                    ToastUtil.getToastUtil().showToast(getApplicationContext(), "您输入的手机号格式有误");
                    return;
                }
                // The countdown is not started here; it starts only when the SMS response in
                // result comes back with code 100.
                showLoading();
                mobile(account);
            }
        });

        //返回登录
        tvBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLoginRegister(true);
            }
        });

        //注册界面-密码是否可见
        ivEye.setTag(0);
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) ivEye.getTag();
                if (tag == 0) {
                    ivEye.setTag(1);
                    ivEye.setImageResource(MResource.getDrawableIdByName(LoginActivity.this, "jmt_login_pw_eye"));
                    etPwdRegister.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivEye.setTag(0);
                    ivEye.setImageResource(MResource.getDrawableIdByName(LoginActivity.this, "jmt_login_pw_eye2"));
                    etPwdRegister.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void register(String account, String password, String type, String code) {
        // Stored before the request so that the registration branch of result can pass it to
        // loginSuc.
        this.regAccount = account;
        ISdk api = new SdkImpl();

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        params.put("game", JmtSdk.getInstance().appId);
        // Registration and login both send source "1" and the MyConfig.CPS_SPREAD value, and
        // register also sends the device id as imei.
        params.put("source", "1");
        params.put("type", type);
        params.put("code", code);
        params.put("imei", AppManager.getAppManager().getDeviceId(getApplicationContext()));
        params.put("spread", MyConfig.CPS_SPREAD);
        api.register(params, this);
    }

    private void mobile(String mobile) {
        ISdk api = new SdkImpl();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        // Requests an SMS code with type "reg", for the phone number checked by the get-code
        // handler.
        params.put("type", "reg");
        api.message(params, this);
    }

    private void login(String account,String password) {
        ISdk api = new SdkImpl();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("game", JmtSdk.getInstance().appId);
        // Login sends an empty token, so only the account and password identify the user.
        params.put("token", "");
        params.put("source", "1");
        params.put("game", JmtSdk.getInstance().appId);
        params.put("spread", MyConfig.CPS_SPREAD);
        api.login(params, this);
    }

    /**
     * 登录注册界面切换
     * true  登录界面
     * false 注册界面
     */
    private void changeLoginRegister(boolean showLogin) {
        // The login title is set only when showing the login panel. For the register panel,
        // callers follow up with isPhoneRegister, which overwrites the title with the chosen
        // register mode.
        tvTitle.setText(showLogin ? "账号登录" : "手机号注册");
        rlayLoginEditAll.setVisibility(showLogin ? View.VISIBLE : View.GONE);
        rlayRegisterEditAll.setVisibility(showLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * 注册界面-手机号、账号切换
     * true  手机号注册
     * false 账号注册
     */
    private void isPhoneRegister(boolean phone) {
        // Every register field is cleared and the password is masked again (eye tag 0), so nothing
        // typed in one mode carries over to the other.
        etAccountRegister.setText("");
        etAccountRegisterPhone.setText("");
        etPwdRegister.setText("");
        etPwdRegisterVCode.setText("");
        ivEye.setTag(0);
        ivEye.setImageResource(MResource.getDrawableIdByName(LoginActivity.this, "jmt_login_pw_eye2"));
        etPwdRegister.setTransformationMethod(PasswordTransformationMethod.getInstance());

        tvChangeRegister.setText(phone ? "使用账号注册" : "手机号注册");
        tvTitle.setText(phone ? "手机号注册" : "账号注册");
        // In phone mode the verification-code row and the phone field are shown and the plain
        // account field is hidden; account mode reverses this.
        rllayPwdRegisterPhone.setVisibility(phone ? View.VISIBLE : View.GONE);
        etAccountRegisterPhone.setVisibility(phone ? View.VISIBLE : View.GONE);
        etAccountRegister.setVisibility(phone ? View.GONE : View.VISIBLE);
    }

    /**
     * 验证码计时
     */
    public void startCount() {
        // The first tick runs immediately (delay 0) and then once per second. With a start value
        // of 3, the button shows "3  s", "2  s", "1  s" and is unclickable. On the fourth tick
        // count is 0, so the label, clickability and background are restored and the timer is
        // cancelled. count ends at -1.
        count = MyConfig.GET_VERCODE_TIME;
        Timer timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view updates are posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 0) {
                            tvGetVCode.setText(count + "  s");
                            tvGetVCode.setClickable(false);
                            tvGetVCode.setBackgroundResource(MResource.getDrawableIdByName(LoginActivity.this, "jmt_getvcode_shape_none"));
                        } else {
                            tvGetVCode.setText("获取验证码");
                            tvGetVCode.setClickable(true);
                            tvGetVCode.setBackgroundResource(MResource.getDrawableIdByName(LoginActivity.this, "jmt_getvcode_shape"));
                            timer.cancel();
                        }
                        count--;
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 初始化popWindow历史登录账号
     */
    private void initPopWindow() {
        listView = initListView();
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow = new PopupWindow(LoginActivity.this);
        // The transparent background together with outside-touchable and focusable lets a tap
        // outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listView);
        popupWindow.setOutsideTouchable(true);//设置可触摸弹窗外区域
        popupWindow.setFocusable(true);
    }

    /**
     * 初始化历史登录账号列表，并填入最近一次登录的账号
     */
    private ListView initListView() {
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.parseColor("#cccccc"));
        // Clearing the divider and then setting a white one with a height of 2 gives a 2-pixel
        // white line between account rows.
        listView.setDivider(null);
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(2);
        listView.setVerticalScrollBarEnabled(false);
        accountAdapter = new HisAccountAdapter(this);
        accountAdapter.delOnClick(this);
        listView.setAdapter(accountAdapter);
        final ArrayList<User> userList = getUserInfo();

        // When history exists, its first entry (the most recently saved account) fills the login
        // fields, and the cursor is placed at the end of the account text.
        if (userList.size() != 0) {
            User user = userList.get(0);
            etAccount.setText(user.getAccount());
            etAccount.setSelection(user.getAccount().length());
            etPwd.setText(user.getPwd());
        }
        accountAdapter.setList(userList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ToastUtil.getToastUtil().showToast(LoginActivity.this,
                        userList.get(position).getAccount());
                // The fields are filled from the adapter's current list, so that rows removed
                // through delAccount are reflected in the list that is read.
                String strAccount = accountAdapter.getList().get(position).getAccount();
                String strPwd = accountAdapter.getList().get(position).getPwd();
                etAccount.setText(strAccount);
                etPwd.setText(strPwd);
                popupWindow.dismiss();
            }
        });

        return listView;
    }

    /**
     * 删除历史登录账号
     */
    @Override
    public void delAccount(int pos) {
        // The adapter's list is edited in place and then cast to ArrayList for saveUserInfo, so
        // getList must return an ArrayList. The persisted history and the on-screen list stay the
        // same after each delete.
        accountAdapter.getList().remove(pos);
        ArrayList<User> list = (ArrayList<User>) accountAdapter.getList();
        saveUserInfo(list);
        accountAdapter.notifyDataSetChanged();
        // The popup size is recomputed because the list just got one row shorter.
        popupWindow.setWidth(rlayLoginEdit.getWidth());
        popupWindow.setHeight(CommonUtil.getTotalHeightofListView(listView));
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly, without the base class's default handling.
        finish();
    }

    @Override
    public void result(Object... args) {
        // args[0] is the success flag, args[1] the request flag and args[2] the parsed response
        // map. On failure none of the branches run, but hideLoading below still does.
        boolean isSuc = (Boolean)args[0];

        if(isSuc){
            int flag = (Integer)args[1];
            Map<String,Object> map = (Map<String,Object>)args[2];
            switch(flag){
                case HttpParams.HTTP_ONE:
                    // An empty or null map is skipped. Otherwise the map must hold an Integer
                    // under "code", because unboxing a missing value would throw.
                    if(map == null || map.size() == 0) break;
                    int code = (Integer) map.get("code");
                    String message = (String) map.get("message");

                    if(code == 100){
                        // This branch reads the registration fields. The account is taken from
                        // whichever register mode the title shows, so the title must still be a
                        // register title when the response arrives.
                        String strTitle = tvTitle.getText().toString();
                        String strAccount="",strPwd="";
                        strPwd = etPwdRegister.getText().toString();
                        if ("手机号注册".equals(strTitle)) {
                            strAccount = etAccountRegisterPhone.getText().toString();
                        }else if("账号注册".equals(strTitle)){
                            strAccount = etAccountRegister.getText().toString();
                        }

                        ArrayList<User> uList = getUserInfo();
                        boolean isExist = false;
                        int index = -1;
                        // History is kept without duplicates, newest first. If the list is [a, b,
                        // c] and b registers, b is removed and reinserted at index 0, giving [b,
                        // a, c]; a new account d would give [d, a, b, c].
                        for(int i = 0;i < uList.size();i++){
                            if(strAccount.equals(uList.get(i).getAccount())){
                                isExist = true;
                                index = i;
                                break;
                            }
                        }
                        if(isExist){
                            uList.remove(index);
                        }

                        User user = new User(strAccount, strPwd);
                        uList.add(0,user);
                        saveUserInfo(uList);

                        if(JmtSdk.getInstance().loginApi != null){
                            // The listener receives regAccount, saved at request time, together
                            // with mode 2. The history entry above uses the account read from the
                            // fields now.
                            JmtSdk.getInstance().loginApi.loginSuc(message,regAccount,2);
                        }
                        finish();
                    }else{
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), message);
                    }
                    break;
                case HttpParams.HTTP_TWO:
                    if(map == null || map.size() == 0){
                        break;
                    }
                    int smsCode = (Integer) map.get("code");
                    // The countdown starts only on code 100, but the server message is shown
                    // whatever the code.
                    if(smsCode == 100){
                        startCount();
                    }
                    String smsMessage= (String) map.get("message");
                    ToastUtil.getToastUtil().showToast(getApplicationContext(), smsMessage);
                    break;
                case HttpParams.HTTP_THREE :
                    if(map == null || map.size() == 0) break;
                    int loginCode = (Integer) map.get("code");
                    String loginMessage = (String) map.get("message");

                    if (loginCode == 100) {
                        // The history entry is built from the login fields as they are now, using
                        // the same move-to-front rule as the registration branch.
                        String strAccount = etAccount.getText().toString();
                        String strPwd = etPwd.getText().toString();

                        ArrayList<User> uList = getUserInfo();
                        boolean isExist = false;
                        int index = -1;
                        for(int i = 0;i < uList.size();i++){
                            if(strAccount.equals(uList.get(i).getAccount())){
                                isExist = true;
                                index = i;
                                break;
                            }
                        }
                        if(isExist){
                            uList.remove(index);
                        }

                        User user = new User(strAccount, strPwd);
                        uList.add(0,user);
                        saveUserInfo(uList);

                        if(JmtSdk.getInstance().loginApi != null){
                            // A successful login reports mode 1 to the listener; any other code is
                            // reported through loginError and shown as a toast.
                            JmtSdk.getInstance().loginApi.loginSuc(loginMessage,etAccount.getText().toString(),1);
                        }
                        finish();
                    }else{
                        if(JmtSdk.getInstance().loginApi != null){
                            JmtSdk.getInstance().loginApi.loginError(loginMessage);
                        }
                        ToastUtil.getToastUtil().showToast(getApplicationContext(), loginMessage);
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached after every branch, including a failed request, an empty map and an unknown
        // flag, so the loading indicator from the click handlers is always cleared once a result
        // arrives.
        hideLoading();
    }
}

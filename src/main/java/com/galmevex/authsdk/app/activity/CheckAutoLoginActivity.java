/*
 * Auto-login screen that greets the account passed in the intent, then logs in with the first
 * saved user's account and password. When the server replies with code 100, the success callback
 * to the game is scheduled two seconds later; tapping change-account during that window cancels
 * it. Any other code, or a network failure, reports loginError and opens LoginActivity.
 * Change-account and back both cancel the request and the pending message. The view's visibility
 * also serves as the signal that the delayed success may still fire.
 */
package com.galmevex.authsdk.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.authsdk.app.api.HttpParams;
import com.galmevex.authsdk.app.api.IHttpResult;
import com.galmevex.authsdk.app.api.ISdk;
import com.galmevex.authsdk.app.api.impl.SdkImpl;
import com.galmevex.authsdk.app.bean.User;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;
import com.galmevex.authsdk.app.utils.JmtSdk;
import com.galmevex.authsdk.app.utils.MResource;
import com.galmevex.authsdk.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CheckAutoLoginActivity extends BaseActivity implements IHttpResult {

    View view;
    TextView tvAccountHint, tvChangeAccount;
    /**
     * Account of the first saved user; it is passed to cancelPendingRequests and to the success
     * callback. It stays empty when no user is saved.
     */
    String account="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = MResource.getLayoutIdByName(this, "jmt_check_autologin_activity");
        view = LinearLayout.inflate(this, layoutId, null);
        setContentView(view);
        initView();
    }

    private void initView() {
        LinearLayout llayAutoLoginAll = (LinearLayout) view.findViewById(MResource.getViewIdByName(this, "llayAutoLoginAll"));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Panel width is 90% of the window in portrait and 50% in landscape; for example, a
            // 1080-pixel-wide window gives 972 in portrait.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) (getWindowWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
            llayAutoLoginAll.setLayoutParams(lparams);
        } else {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) (getWindowWidth() * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
            llayAutoLoginAll.setLayoutParams(lparams);
        }
        String strAccount = getIntent().getStringExtra("account");
        tvAccountHint = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvAccountHint"));
        // The greeting uses the intent's account extra, not the saved user; a missing extra shows
        // the text "null".
        tvAccountHint.setText(strAccount + "，欢迎回来");
        tvChangeAccount = (TextView) view.findViewById(MResource.getViewIdByName(this, "tvChangeAccount"));

        ArrayList<User> uList=getUserInfo();
        // With no saved user no request is sent, and the screen stays open until the player acts.
        if(uList.size()!=0) {
            account = uList.get(0).getAccount();
            String password = uList.get(0).getPwd();
            login(account, password);
        }

        tvChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending request and the delayed message first, so no success
                // callback follows, then drops the saved token before opening LoginActivity.
                BaseActivity.getInstance().cancelPendingRequests(account);
                handler.removeMessages(1);
                SystemPreferences.remove(MyConfig.KEY_TOKEN);
                startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
                // The handler reports success only while the view is visible, so hiding it here is
                // a second guard alongside removeMessages.
                view.setVisibility(View.GONE);
                finish();
            }
        });
    }

    private void login(String account,String pwd) {
        ISdk api=new SdkImpl();
        // A LinkedHashMap keeps insertion order, so the second put on "game" replaces the value
        // but leaves the key in its first position. The token is sent empty and source is "1".
        LinkedHashMap<String,String> params=new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", pwd);
        params.put("game", JmtSdk.getInstance().appId);
        params.put("token", "");
        params.put("source", "1");
        params.put("game", JmtSdk.getInstance().appId);
        params.put("spread", MyConfig.CPS_SPREAD);
        api.login(params,this);
    }

    @Override
    public void onBackPressed() {
        // Back cancels the same way as change-account, but it does not clear the token or notify
        // the game.
        BaseActivity.getInstance().cancelPendingRequests(account);
        handler.removeMessages(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whichever activity was started for a result, its return closes this screen.
        finish();
    }

    @Override
    public void result(Object... args) {
        // Layout of args: [0] is the success flag; on success, [1] is the request flag and [2] the
        // response map; on failure, [2] is the error message.
        boolean isSuc=(boolean)args[0];
        if(isSuc){
            int flag=(int)args[1];
            Map<String,Object> map=(Map<String,Object>)args[2];
            switch (flag){
                case HttpParams.HTTP_THREE:
                    // The reply is handled only when it is non-empty and a token is still saved.
                    // Otherwise, for example after change-account has cleared the token, the reply
                    // is ignored and the screen stays.
                    if(map!=null&&map.size()!=0&&!TextUtils.isEmpty(SystemPreferences.getString(MyConfig.KEY_TOKEN))){
                        int code=(int)map.get("code");
                        String message=(String)map.get("message");
                        // Code 100 takes the success path, and the server message is carried to
                        // the handler.
                        if(code==100){
                            Message msg=new Message();
                            // what = 1 so that removeMessages(1) can cancel the delayed login
                            msg.what=1;
                            msg.obj=message;
                            handler.sendMessageDelayed(msg, 2000);
                        }else{
                            // Any other code reports the server message as an error, clears the
                            // token and falls back to manual login.
                            ToastUtil.getToastUtil().showToast(getApplicationContext(),message);
                            if(JmtSdk.getInstance().loginApi!=null){
                                JmtSdk.getInstance().loginApi.loginError(message);
                            }
                            SystemPreferences.remove(MyConfig.KEY_TOKEN);
                            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
                            view.setVisibility(View.GONE);
                            finish();
                        }
                    }
                    break;
            }
        }else{
            // The server could not be reached: the game hears of it, and the player can log in again.
            String message=(String)args[2];
            ToastUtil.getToastUtil().showToast(getApplicationContext(),message);
            if(JmtSdk.getInstance().loginApi!=null){
                JmtSdk.getInstance().loginApi.loginError(message);
            }
            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 3);
            view.setVisibility(View.GONE);
            finish();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Still visible means neither change-account nor a failure path has hidden it, so the
            // game gets loginSuc with the server message, the account and 1.
            if(view.getVisibility()== View.VISIBLE){
                String message=(String)msg.obj;
                if(JmtSdk.getInstance().loginApi!=null){
                    JmtSdk.getInstance().loginApi.loginSuc(message,account,1);
                }
                finish();
            }
        }
    };
}

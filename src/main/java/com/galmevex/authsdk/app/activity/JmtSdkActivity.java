/*
 * Routing activity driven by the intentType extra. "toLogin" chooses auto-login when a token and a
 * saved user exist, and the login screen otherwise; "toPay" opens PayActivity with the order;
 * "toExit" shows an exit dialog. The activity finishes as soon as the started activity returns, or
 * when the dialog is dismissed. An unknown or missing intentType starts nothing and leaves this
 * activity open.
 */
package com.galmevex.authsdk.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.authsdk.app.bean.OrderInfo;
import com.galmevex.authsdk.app.bean.User;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;
import com.galmevex.authsdk.app.utils.JmtSdk;
import com.galmevex.authsdk.app.utils.MResource;

import java.util.ArrayList;

public class JmtSdkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String intentType=getIntent().getStringExtra("intentType");
        if("toLogin".equals(intentType)){
            // Auto-login needs both a saved token and at least one saved user; the first user's
            // account is passed on for the greeting.
            String token=SystemPreferences.getString(MyConfig.KEY_TOKEN,"");
            ArrayList<User> uList=getUserInfo();
            if(!TextUtils.isEmpty(token)&&uList.size()!=0){
                String account=uList.get(0).getAccount();
                startActivityForResult(new Intent(getApplicationContext(), CheckAutoLoginActivity.class).putExtra("account",account), 1);
            }else{
                startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 2);
            }
        }else if("toPay".equals(intentType)){
            // The order read from this intent is handed on to PayActivity under the same key.
            OrderInfo orderInfo=(OrderInfo)getIntent().getSerializableExtra("orderInfo");
            startActivityForResult(new Intent(getApplicationContext(), PayActivity.class).putExtra("orderInfo",orderInfo), 3);
        }else if("toExit".equals(intentType)){
            exitGame();
        }
    }

    //退出
    private void exitGame(){
        // The exit dialog reuses the shared exit/pay layout with its texts replaced: an exit-game
        // title, a confirmation prompt, and the confirm button relabelled as logout.
        View viewExit = LinearLayout.inflate(this, MResource.getLayoutIdByName(this, "jmt_exit_pay_dialog"), null);
        TextView tvHintTitle = (TextView) viewExit.findViewById(MResource.getViewIdByName(this, "tvHintTitle"));
        tvHintTitle.setText("退出游戏");
        TextView tvExitTitle = (TextView) viewExit.findViewById(MResource.getViewIdByName(this, "tvExitTitle"));
        tvExitTitle.setText("确定退出游戏吗？");
        final TextView tvConfirm = (TextView) viewExit.findViewById(MResource.getViewIdByName(this, "tvConfirm"));
        tvConfirm.setText("注销账号");
        TextView tvClose = (TextView) viewExit.findViewById(MResource.getViewIdByName(this, "tvClose"));
        String token = SystemPreferences.getString(MyConfig.KEY_TOKEN, "");
        // Logout is offered only while a token is saved.
        if (!TextUtils.isEmpty(token)) {
            tvConfirm.setVisibility(View.VISIBLE);
        } else {
            tvConfirm.setVisibility(View.GONE);
        }

        final Dialog dialog = new Dialog(this, MResource.getStyleIdByName(this, "myDialog"));
        dialog.setContentView(viewExit);
        // Outside taps do not close the dialog, so it ends through a button or the back key.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Same width rule as the login screens: 90% of the window in portrait and 50% in
        // landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (getWindowWidth() * 0.9);
        } else {
            lp.width = (int) (getWindowWidth() * 0.5);
        }
        window.setAttributes(lp);
        dialog.show();

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is cleared only when a logout listener is set; the dialog closes
                // either way.
                if(JmtSdk.getInstance().logoutApi!=null){
                    SystemPreferences.remove(MyConfig.KEY_TOKEN);
                    JmtSdk.getInstance().logoutApi.onLogoutSuccess();
                }
                dialog.dismiss();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close is the exit choice: the dialog is dismissed, then exitSuc reaches the game
                // when an exit listener is set.
                dialog.dismiss();
                if(JmtSdk.getInstance().exitApi!=null){
                    JmtSdk.getInstance().exitApi.exitSuc();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal, whether from either button or the back key, sets RESULT_OK and
                // ends this activity.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any started login, auto-login or pay screen closes this router.
        finish();
    }
}

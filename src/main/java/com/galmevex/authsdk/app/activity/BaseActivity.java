/*
 * Base class of the auth screens. It shares one Volley queue across all of them, reads and writes
 * the saved account list in SystemPreferences, and shows a loading dialog that the user cannot
 * cancel. onCreate records the newest screen in a static field and initialises SystemPreferences,
 * which the account methods here rely on.
 */
package com.galmevex.authsdk.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.galmevex.authsdk.app.bean.User;
import com.galmevex.authsdk.app.config.MyConfig;
import com.galmevex.authsdk.app.db.SystemPreferences;
import com.galmevex.authsdk.app.utils.MResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Base of every auth screen: the one Volley queue, the saved accounts and the loading dialog.
 */
public class BaseActivity extends Activity {

    /**
     * Overwritten by each new screen's onCreate and never cleared here, so it can point at a
     * screen that has since finished.
     */
    private static BaseActivity instance;
    /**
     * Static, so every screen shares one queue; getRequestQueue builds it on first use.
     */
    private static RequestQueue mRequestQueue;
    private Dialog loadingDialog;

    /** The auth screen created last; SdkImpl queues its requests through it. */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        SystemPreferences.init(this);
    }

    public RequestQueue getRequestQueue() {
        // The first call builds and starts the queue; later calls return the same one.
        if (mRequestQueue == null) {
            // No disk cache: every answer (token, order status) must come from the server.
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag becomes "BaseActivity", so cancelPendingRequests("BaseActivity")
        // also cancels requests added without a tag.
        req.setTag(TextUtils.isEmpty(tag) ? "BaseActivity" : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, null);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing before the queue exists or for a null tag.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /** The saved accounts, the last one used first. */
    public ArrayList<User> getUserInfo() {
        // Reads as "" when nothing is saved, and that skips parsing.
        String json = SystemPreferences.getString(MyConfig.KEY_USER_INFO, "");
        ArrayList<User> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<User>>() {
            }.getType());
        }
        // Never returns null: an empty setting, or JSON that Gson parses to null, gives an empty
        // list.
        return list == null ? new ArrayList<User>() : list;
    }

    public void saveUserInfo(ArrayList<User> list) {
        SystemPreferences.save(MyConfig.KEY_USER_INFO, new Gson().toJson(list));
    }

    public int getWindowWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void showLoading() {
        // No dialog is shown for a screen that is finishing.
        if (isFinishing()) {
            return;
        }
        // Built once per screen and reused; with setCancelable(false) the back key cannot close
        // it, only hideLoading can.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, MResource.getStyleIdByName(this, "myDialog"));
            loadingDialog.setContentView(View.inflate(this, MResource.getLayoutIdByName(this, "jmt_loading_dialog"), null));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destroy so the dialog window does not outlive its activity.
        hideLoading();
        super.onDestroy();
    }
}

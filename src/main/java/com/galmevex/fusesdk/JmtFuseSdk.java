/*
 * Offers a shared facade that keeps credentials, the current order and the latest callbacks. It
 * forwards each request and each activity lifecycle event to JmtSdkManager.getSdkManager(). init
 * stores the three keys and immediately runs manager initialization, and toLogin and toPay check
 * those keys first, so init must come before them. toPay also requires a user id stored in
 * SystemPreferences. The three role-report methods all end in the same manager setRole call and
 * differ only in what they log.
 */
package com.galmevex.fusesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class JmtFuseSdk {

    public String appId = "";
    public String appKey = "";
    public String payKey = "";

    private static JmtFuseSdk instance;
    public ILoginResult loginApi;
    public IPayResult payApi;
    public IExitResult exitApi;
    public OrderDetail orderDetail;
    public ILogoutListener ILogout;
    public Context context;

    public static JmtFuseSdk getInstance() {
        if (instance == null) {
            instance = new JmtFuseSdk();
        }
        return instance;
    }
    public interface ILogoutListener {
        public void onLogoutSuccess();
    }
    /**
     * The keys are stored before toInit runs. Calling init with empty keys still initializes the
     * manager, but later login and pay calls are refused with a toast.
     */
    public void init(Context context, String appId, String appKey, String payKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.payKey = payKey;

        toInit(context);
    }

    public void toInit(Context activity) {
        JmtSdkManager.getSdkManager().sdkInit(activity);
    }

    public void toLogin(Context context, ILoginResult loginApi) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(payKey)){
            this.loginApi = loginApi;
            JmtSdkManager.getSdkManager().toLogin(context);
        } else {
            Toast.makeText(context, "请检测初始化参数是否完整", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * orderDetail and payApi are replaced before the user-id check, so a refused call still
     * overwrites the previously stored order and callback.
     */
    public void toPay(Context context, OrderDetail orderDetail, IPayResult payApi) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(payKey)){
            this.orderDetail = orderDetail;
            this.payApi = payApi;
            // The user id is looked up under SdkConfig.KEY_USER_ID through a context-taking
            // preferences call. This is a different key from the token that JmtSdk.toPay checks.
            if (!TextUtils.isEmpty(SystemPreferences.getString(context, SdkConfig.KEY_USER_ID))){
                JmtSdkManager.getSdkManager().toPay(context, orderDetail);
            }else {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请检测初始化参数是否完整", Toast.LENGTH_SHORT).show();
        }

    }

    public void toExit(Context context, IExitResult exitApi) {
        this.exitApi = exitApi;
        JmtSdkManager.getSdkManager().toExit(context);
    }

    /**
     * Empty body, so role data passed here is dropped; the report methods below reach the manager
     * instead.
     */
    public void setRole(String roleId, String roleName, int roleLevel, String serverId, String serverName, JSONObject ext) {
    }

    /**
     * Each lifecycle method forwards to the manager first and then logs the activity's simple
     * class name through android.util.Log directly. Those log lines therefore do not depend on
     * MyConfig.IS_PRINT_LOG.
     */
    public void onResume(Activity activity) {
        JmtSdkManager.getSdkManager().onResume(activity);
        Log.i("onResume","onResume="+activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        JmtSdkManager.getSdkManager().onPause(activity);
        Log.i("onPause","onPause="+activity.getClass().getSimpleName());
    }

    public void onRestart(Activity activity) {
        JmtSdkManager.getSdkManager().onRestart(activity);
        Log.i("onRestart","onRestart="+activity.getClass().getSimpleName());
    }

    public void onStop(Activity activity) {
        JmtSdkManager.getSdkManager().onStop(activity);
        Log.i("onStop","onStop="+activity.getClass().getSimpleName());
    }

    public void onDestroy(Activity activity) {
        JmtSdkManager.getSdkManager().onDestroy(activity);
        Log.i("onDestroy","onDestroy="+activity.getClass().getSimpleName());
    }

    public void onCreateListener(Context context, ILogoutListener logoutListener) {
        this.context = context;
        this.ILogout = logoutListener;
    }

    /**
     * 更新角色信息上报
     */
    public void updateRole(Context context, String serverId, String serverName, String roleId, String roleName, String level,
                           String partyName, String gameName, String roleType, String vip, String gamemoney, long roleChangeTime){
        // The arguments are passed as roleId, roleName, level, serverId, serverName, gamemoney,
        // vip, partyName, which differs from this method's own parameter order. context, gameName,
        // roleType and roleChangeTime are only logged.
        JmtSdkManager.getSdkManager().setRole(roleId, roleName, level, serverId, serverName, gamemoney, vip, partyName);
        Log.i("更新角色信息上报资料", "serverId="+serverId+"\nserverName="+serverName+"\nroleId="+roleId+"\nroleName="+roleName+"\nlevel="+level+"\npartyName="+partyName+"\ngameName="+gameName+"\nroleType="+roleType+"\nvip"+vip+"\ngamemoney="+gamemoney+"\nroleChangeTime="+roleChangeTime);
    }

    /**
     * 创建角色信息上报
     */
    public void createRole(Context context, String serverId, String serverName, String roleId, String roleName, String level,
                           String partyName, String gameName, String roleType, String vip, String gamemoney, long roleCreateTime){
        // This is the same setRole call that updateRole makes, so the manager receives nothing
        // that marks a creation apart from an update; roleCreateTime reaches only the log.
        JmtSdkManager.getSdkManager().setRole(roleId, roleName, level, serverId, serverName, gamemoney, vip, partyName);
        Log.i("创建角色上报资料", "serverId="+serverId+"\nserverName="+serverName+"\nroleId="+roleId+"\nroleName="+roleName+"\nlevel="+level+"\npartyName="+partyName+"\ngameName="+gameName+"\nroleType="+roleType+"\nvip"+vip+"\ngamemoney="+gamemoney+"\nroleCreateTime="+roleCreateTime);
    }

    /**
     * 玩家进入游戏上报
     */
    public void enterGame(Context context, String serverId, String serverName, String roleId, String roleName, String level,
                          String partyName, String gameName, String roleType, String vip, String gamemoney, long enterGameTime){
        JmtSdkManager.getSdkManager().setRole(roleId, roleName, level, serverId, serverName, gamemoney, vip, partyName);
        // The entry is logged under the same tag as createRole, and only the final enterGameTime
        // field tells the two apart.
        Log.i("创建角色上报资料", "serverId="+serverId+"\nserverName="+serverName+"\nroleId="+roleId+"\nroleName="+roleName+"\nlevel="+level+"\npartyName="+partyName+"\ngameName="+gameName+"\nroleType="+roleType+"\nvip"+vip+"\ngamemoney="+gamemoney+"\nenterGameTime="+enterGameTime);
    }

}

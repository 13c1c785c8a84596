/*
 * On a logout from the SDK side, notifies the game listener in UserManagerImpl.userListener with
 * "logout" and then writes a log entry.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.util.Log;

import com.galmevex.fusesdk.JmtFuseSdk;

final class LogoutListener implements JmtFuseSdk.ILogoutListener{
    LogoutListener(ActivityStubImpl stubImpl) {

    }

    @Override
    public void onLogoutSuccess() {
        if (UserManagerImpl.userListener != null) {
            UserManagerImpl.userListener.onLogout("logout");
        }
        Log.e("sfwarning", "注销账号成功");
    }

}

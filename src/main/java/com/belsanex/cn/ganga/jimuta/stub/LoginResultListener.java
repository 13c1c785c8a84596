/*
 * Turns the SDK's login result into the game's user model and passes it, together with the
 * caller's extra object, to UserManagerImpl.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.app.Activity;

import com.galmevex.fusesdk.ILoginResult;
import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import org.apache.commons.codec.binary.Base64;

final class LoginResultListener implements ILoginResult {

    private final Activity act;
    private UserManagerImpl userManager;
    private final Object extra;

    LoginResultListener(UserManagerImpl userManagerImpl, Activity act, Object extra) {
        this.userManager = userManagerImpl;
        this.act = act;
        this.extra = extra;
    }

    @Override
    public void loginSuc(String msg, String userId, int type) {
        // The token joins msg and type with "##", so msg "ab" and type 1 give "ab##1". It is then
        // encoded as URL-safe Base64 without padding, and getBytes uses the platform default
        // charset.
        String token = Base64.encodeBase64URLSafeString((msg + "##" + type).getBytes());
        // userId is passed for both of the first two id arguments.
        SFOnlineUser user = ISFOnlineUserHoloder.createUser(act, userId, userId, token);
        userManager.onLoginSuccess(user, extra);
       

    }

    @Override
    public void loginError(String errorMsg) {
        userManager.onLoginFailed(errorMsg, extra);
    }

}

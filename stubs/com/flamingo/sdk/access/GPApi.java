// Stand-in for the channel's sign-in and billing SDK (its service is not rebuilt). Init succeeds
// when an app id and key are given; login signs in with a user id that it makes once and keeps, and
// is refused before a successful init; a buy is answered unpaid (4, the player cancelled) and an
// exit with "stay" unless a test's own call set the answer. Answers arrive on the main thread.
package com.flamingo.sdk.access;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class GPApi {
    private static final String TAG = "GPApi";
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String loginUin;
    private int buyResult = 4;
    private int exitResult = 0;

    public void initSdk(Context context, String appId, String appKey, final IGPSDKInitObsv observer) {
        final GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
        initialized = result.mInitErrCode == 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                observer.onInitFinish(result);
            }
        });
    }

    public void login(Application application, final IGPUserObsv observer) {
        final GPUserResult result = new GPUserResult();
        if (initialized) {
            if (loginUin == null) {
                loginUin = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            }
            result.mErrCode = 0;
        } else {
            result.mErrCode = 1;
        }
        Log.i(TAG, "login: " + (result.mErrCode == 0 ? "signed in as " + loginUin : "refused, no init"));
        main.post(new Runnable() {
            @Override
            public void run() {
                observer.onFinish(result);
            }
        });
    }

    public String getLoginUin() {
        return loginUin;
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv observer) {
        Log.i(TAG, "player info: type=" + info.mType + " id=" + info.mPlayerId + " name=" + info.mPlayerNickName
                + " level=" + info.mGameLevel + " server=" + info.mServerId + "/" + info.mServerName
                + " balance=" + info.mBalance + " vip=" + info.mGameVipLevel + " party=" + info.mPartyName);
        final GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        main.post(new Runnable() {
            @Override
            public void run() {
                observer.onUploadFinish(result);
            }
        });
    }

    public void buy(GPSDKGamePayment payment, final IGPPayObsv observer) {
        final GPPayResult result = new GPPayResult();
        if (loginUin == null) {
            result.mErrCode = -1;
        } else if (payment.mItemPrice <= 0 || TextUtils.isEmpty(payment.mSerialNumber)) {
            result.mErrCode = -2;
        } else {
            result.mErrCode = buyResult;
        }
        Log.i(TAG, "buy: " + payment.mItemName + " " + payment.mItemPrice + " order " + payment.mSerialNumber
                + " -> " + result.mErrCode);
        main.post(new Runnable() {
            @Override
            public void run() {
                observer.onPayFinish(result);
            }
        });
    }

    public void exit(final IGPExitObsv observer) {
        final GPExitResult result = new GPExitResult();
        result.mResultCode = exitResult;
        main.post(new Runnable() {
            @Override
            public void run() {
                observer.onExitFinish(result);
            }
        });
    }

    /** For a test's own call: the answer to the next buys (0 paid). */
    public void setBuyResult(int errCode) {
        buyResult = errCode;
    }

    /** For a test's own call: the answer to the next exits (1 the player confirmed). */
    public void setExitResult(int resultCode) {
        exitResult = resultCode;
    }
}

// Stand-in for the aggregator SDK's sign-in interface of a channel adapter.
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

public interface IUserManager {
    void login(Activity act, Object extra);

    void logout(Activity act, Object extra);

    void setUserListener(Activity act, SFOnlineLoginListener loginCallback);
}

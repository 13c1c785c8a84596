// Stand-in for the aggregator SDK's user factory: the signed-in user with this app's product code
// and channel id.
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

public class ISFOnlineUserHoloder {
    public static SFOnlineUser createUser(Activity act, String channelUserId, String userName, String token) {
        return new SFOnlineUser(IUtils.getProductCode(act), IUtils.getChannelId(act), channelUserId, userName, token);
    }
}

// Stand-in for the aggregator SDK's utilities: the channel id and product code come from the
// application's manifest meta-data.
package com.belsanex.cn.ganga.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class IUtils {
    public static String getChannelId(Context context) {
        return metaData(context, "channel_id");
    }

    static String getProductCode(Context context) {
        return metaData(context, "product_code");
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.get(name) == null ? null
                    : String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

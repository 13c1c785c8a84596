// Stand-in for the aggregator SDK's resource paths: where the channel adapter's settings file lies
// on the class path.
package com.belsanex.cn.ganga.base;

public class IR {
    public static String Base() {
        return "/com/belsanex/cn/ganga/jimuta/config/adapter.cfg";
    }
}

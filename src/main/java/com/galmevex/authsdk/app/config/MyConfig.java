/*
 * Static settings shared by the SDK: a base address, a logging switch, preference keys, sizes and
 * endpoint URLs built from the base.
 */
package com.galmevex.authsdk.app.config;

public class MyConfig {

    /**
     * Read once from the authsdk.website system property, falling back to the built-in default
     * when that property is absent.
     */
    public static String WEBSITE = System.getProperty("authsdk.website", "http://203.0.113.1:3030");
    //日志打印
    public static boolean IS_PRINT_LOG = false;
    public static String CPS_SPREAD = "1000017";

    //网页缓存目录
    public static String APP_CACHE_DIRNAME = "/webcache";

    public static String KEY_USER_INFO = "user_info";
    public static String KEY_TOKEN = "token";

    public static int PAGE_SIZE = 20;
    public static int GET_VERCODE_TIME = 60;

    /**
     * Concatenated at class initialization, so reassigning WEBSITE later leaves these URLs
     * pointing at the old base.
     */
    public static String REGISTER = WEBSITE + "/register";
    public static String MESSAGE = WEBSITE + "/message";

    public static String LOGIN = WEBSITE + "/login";
    public static String RECHARGE = WEBSITE + "/recharge";
    public static String ORDER = WEBSITE + "/order";
    public static String PAY_CONFIG = WEBSITE + "/pay-config";

}

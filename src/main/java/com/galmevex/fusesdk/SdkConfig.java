/*
 * Static server address, channel id and user-id preference key shared across the SDK.
 */
package com.galmevex.fusesdk;

public class SdkConfig {
	public static String WEBSITE = System.getProperty("fusesdk.website", "http://203.0.113.1:4000");
	public static String CHANNEL_ID = "1006";
	public static String KEY_USER_ID = "key_user_id";

}

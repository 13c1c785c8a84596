// Stand-in for the channel SDK's entry point.
package com.flamingo.sdk.access;

public class GPApiFactory {
    private static final GPApi api = new GPApi();

    public static GPApi getGPApi() {
        return api;
    }
}

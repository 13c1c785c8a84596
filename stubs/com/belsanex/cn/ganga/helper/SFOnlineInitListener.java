// Stand-in for the aggregator SDK's init listener: status is "success" or "fail".
package com.belsanex.cn.ganga.helper;

public interface SFOnlineInitListener {
    void onResponse(String status, String msg);
}

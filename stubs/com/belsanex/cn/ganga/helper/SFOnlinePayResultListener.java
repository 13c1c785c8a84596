// Stand-in for the aggregator SDK's pay result listener.
package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onSuccess(String data);

    void onFailed(String data);

    void onOderNo(String data);
}

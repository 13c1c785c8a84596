// Stand-in for the aggregator SDK's answer to an order request.
package com.belsanex.cn.ganga.base;

public interface DoAfter {
    void afterSuccess(SFOrder order);

    void afterFailed(String billingIndex, Exception error);
}

// Stand-in for the aggregator SDK's base of a channel adapter's charger: createOrder makes the
// aggregator's order for a pay request and answers through DoAfter.
package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Charger implements ICharger {
    private static final AtomicLong sequence = new AtomicLong();

    protected void createOrder(Context context, PayInfo payInfo, DoAfter doAfter, Object extra) {
        if (payInfo.unitPrice <= 0 || payInfo.defaultCount <= 0) {
            doAfter.afterFailed(payInfo.itemName,
                    new IllegalArgumentException("price and count must be positive"));
            return;
        }
        doAfter.afterSuccess(new SFOrder("SF" + System.currentTimeMillis() + "-" + sequence.incrementAndGet()));
    }
}

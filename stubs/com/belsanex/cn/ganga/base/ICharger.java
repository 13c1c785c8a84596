// Stand-in for the aggregator SDK's pay interface of a channel adapter.
package com.belsanex.cn.ganga.base;

import android.content.Context;

public interface ICharger {
    void pay(Context context, PayInfo payInfo);

    void charge(Context context, PayInfo payInfo);
}

// Stand-in for the aggregator SDK's pay request: unitPrice in fen, a count and the item's name.
package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

public class PayInfo {
    public int unitPrice;
    public int defaultCount;
    public String itemName;
    public String callBackInfo;
    public String callBackUrl;
    public boolean isCharge;
    public SFOnlinePayResultListener payCallback;
}

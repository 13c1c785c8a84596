// Stand-in for the wap pay plugin's MainApplication: only the trade type constants PayActivity reads.
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_NEW_ZFB_WAP = "pay.zfb.wap";
    public static final String PAY_WX_WAP = "pay.wx.wap";
}

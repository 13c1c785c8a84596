/*
 * Turns a payment request into an order through the base Charger. It then builds an OrderDetail
 * from PayInfo, GameInfo and GameConfig and hands it to JmtFuseSdk.toPay. pay and charge differ
 * only in the isCharge flag, and both store the context and PayInfo that createDetailAndPay and
 * PayResultListener read later. The result of order creation comes back through the DoAfter
 * callbacks on this object.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import android.content.Context;

import com.galmevex.fusesdk.JmtFuseSdk;
import com.galmevex.fusesdk.OrderDetail;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.jimuta.config.GameConfig;

import java.math.BigDecimal;
import java.util.Locale;

public final class ChargerImpl extends Charger implements DoAfter {

    /**
     * This field is package-private so that PayResultListener can reach the current payCallback.
     * Every pay or charge call overwrites it.
     */
    PayInfo payInfo;
    private Context context;

    @Override
    public void pay(Context context, PayInfo payInfo) {
        this.context = context;
        payInfo.isCharge = false;
        this.payInfo = payInfo;
        super.createOrder(context, payInfo, this, null);
    }

    @Override
    public void charge(Context context, PayInfo payInfo) {
        this.context = context;
        payInfo.isCharge = true;
        this.payInfo = payInfo;
        super.createOrder(context, payInfo, this, null);

    }

    @Override
    public void afterFailed(String billingIndex, Exception error) {
        if (payInfo.payCallback != null) {
            payInfo.payCallback.onFailed(billingIndex);
        }
    }

    @Override
    public void afterSuccess(SFOrder order) {
        if (payInfo.isCharge) {
            createDetailAndPay(order);
        } else {
            createDetailAndPay(order);
        }
    }

    private void createDetailAndPay(final SFOrder order) {
        // The price times the count goes through SFMoney and a float, then is formatted with two
        // decimals. For example, a yuan value of 3 becomes "3.00", and Locale.US keeps a dot as
        // the separator.
        BigDecimal cost_bd = new BigDecimal(payInfo.unitPrice);
        BigDecimal count = new BigDecimal(payInfo.defaultCount);
        SFMoney cost = SFMoney.createFromRMBFen(cost_bd).multiply(count);
        BigDecimal cost_yuan_bd = cost.valueOfRMBYuan();
        float cost_yuan_f = cost_yuan_bd.floatValue();
        String cost_yuan_str = String.format(Locale.US, "%.2f", cost_yuan_f);

        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setAmount(cost_yuan_str);
        orderDetail.setCpOrder(order.orderId);
        orderDetail.setProductDesc(payInfo.itemName);
        orderDetail.setProductName(payInfo.itemName);
        orderDetail.setRole(GameInfo.getInstance().getRoleName());
        orderDetail.setRoleId(GameInfo.getInstance().getRoleId());
        orderDetail.setServerId(GameInfo.getInstance().getZoneId());
        orderDetail.setServerName(GameInfo.getInstance().getZoneName());
        orderDetail.setProductId("123412");
        // Integer.valueOf throws NumberFormatException unless the stored role level and vip
        // strings are plain integers.
        orderDetail.setLevel(Integer.valueOf(GameInfo.getInstance().getRoleLevel()));
        orderDetail.setVip(Integer.valueOf(GameInfo.getInstance().getVip()));
        orderDetail.setPartyName(GameInfo.getInstance().getPartyName());
        orderDetail.setBalance(GameInfo.getInstance().getBalance());
        // This may trigger the first GameConfig load; if that load failed, gameName is null.
        orderDetail.setGameName(GameConfig.getInstance().gameName);

        // The result arrives on PayResultListener, which reads payInfo from this object at that
        // later time.
        JmtFuseSdk.getInstance().toPay(context, orderDetail, new PayResultListener(this));
    }
}

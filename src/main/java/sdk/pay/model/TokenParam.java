/*
 * Holds the seven prefixed fields of one order request as Strings, each set and read through a
 * plain getter and setter with no checks or conversion. Money and order time are text too, so
 * their format is whatever the caller puts in, and a new instance has all seven null.
 */
package sdk.pay.model;

/**
 * The order that PayUtil.getToken sends to the pay gateway, signed by p7_sign.
 */
public class TokenParam {

    private String p1_usercode;
    private String p2_order;
    private String p3_money;
    private String p4_returnurl;
    private String p5_notifyurl;
    private String p6_ordertime;
    /**
     * p7_sign is stored like the rest: nothing here derives it from p1 to p6 or clears it when
     * they change later.
     */
    private String p7_sign;

    public String getP1_usercode() {
        return p1_usercode;
    }

    public void setP1_usercode(String p1_usercode) {
        this.p1_usercode = p1_usercode;
    }

    public String getP2_order() {
        return p2_order;
    }

    public void setP2_order(String p2_order) {
        this.p2_order = p2_order;
    }

    public String getP3_money() {
        return p3_money;
    }

    public void setP3_money(String p3_money) {
        this.p3_money = p3_money;
    }

    public String getP4_returnurl() {
        return p4_returnurl;
    }

    public void setP4_returnurl(String p4_returnurl) {
        this.p4_returnurl = p4_returnurl;
    }

    public String getP5_notifyurl() {
        return p5_notifyurl;
    }

    public void setP5_notifyurl(String p5_notifyurl) {
        this.p5_notifyurl = p5_notifyurl;
    }

    public String getP6_ordertime() {
        return p6_ordertime;
    }

    public void setP6_ordertime(String p6_ordertime) {
        this.p6_ordertime = p6_ordertime;
    }

    public String getP7_sign() {
        return p7_sign;
    }

    public void setP7_sign(String p7_sign) {
        this.p7_sign = p7_sign;
    }
}

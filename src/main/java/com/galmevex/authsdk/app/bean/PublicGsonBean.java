/*
 * Holds a response envelope of an int code, a message and a nested JsonData payload, exposed
 * through getters only. Nothing in these classes assigns a field, so each value keeps its default
 * (null, or 0 for the outer code) unless it is filled from outside the class. JsonData gathers
 * every payload field a caller may read: ids, tokens, several order fields, an html string and the
 * p1…p27 group. ParParams nests one level deeper for prepayId. Both nested types are non-static
 * inner classes, so each instance is tied to an instance of the class that encloses it.
 */
package com.galmevex.authsdk.app.bean;

import java.io.Serializable;

public class PublicGsonBean implements Serializable {

    /**
     * Outer status as a primitive, so it reads 0 when never set; it is separate from the String
     * code inside JsonData.
     */
    int code;
    String message;
    /**
     * Public as well as returned by getData, so callers may reach the payload either way; it is
     * null until assigned.
     */
    public JsonData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonData getData() {
        return data;
    }

    /**
     * As an inner class, each JsonData keeps a hidden reference to its PublicGsonBean, and Java
     * serialization of a JsonData writes that outer object too.
     */
    public class JsonData implements Serializable {
        String id;
        String token;
        String orderId;
        ParParams parParams;
        String appId;
        /**
         * A String, unlike the outer int code of the same name; getCode on each class returns only
         * its own field.
         */
        String code;
        String com_key;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getOrderId() {
            return orderId;
        }

        public ParParams getParParams() {
            return parParams;
        }

        public String getAppId() { return appId;}

        public String getVector() { return vector;}

        String vector;

        public String getCode() {
            return code;
        }

        public String getCom_key() {
            return com_key;
        }

        public String getKey() {
            return key;
        }

        String key;

        public String getP27_phonecharacter() {
            return P27_phonecharacter;
        }

        String P27_phonecharacter;

        public String getP10_paychannelnum() {
            return p10_paychannelnum;
        }

        public String getP11_cardtype() {
            return p11_cardtype;
        }

        public String getP12_channel() {
            return p12_channel;
        }

        public String getP13_orderfailertime() {
            return p13_orderfailertime;
        }

        public String getP14_customname() {
            return p14_customname;
        }

        public String getP15_customcontacttype() {
            return p15_customcontacttype;
        }

        public String getP16_customcontact() {
            return p16_customcontact;
        }

        public String getP17_customip() {
            return p17_customip;
        }

        public String getP18_product() {
            return p18_product;
        }

        public String getP19_productcat() {
            return p19_productcat;
        }

        public String getP1_usercode() {
            return p1_usercode;
        }

        public String getP20_productnum() {
            return p20_productnum;
        }

        public String getP21_pdesc() {
            return p21_pdesc;
        }

        public String getP22_version() {
            return p22_version;
        }

        public String getP23_charset() {
            return p23_charset;
        }

        public String getP24_remark() {
            return p24_remark;
        }

        public String getP25_terminal() {
            return p25_terminal;
        }

        public String getP26_iswappay() {
            return p26_iswappay;
        }

        public String getP2_order() {
            return p2_order;
        }

        public String getP3_money() {
            return p3_money;
        }

        public String getP4_returnurl() {
            return p4_returnurl;
        }

        public String getP5_notifyurl() {
            return p5_notifyurl;
        }

        public String getP6_ordertime() {
            return p6_ordertime;
        }

        public String getP7_sign() {
            return p7_sign;
        }

        public String getP8_signtype() {
            return p8_signtype;
        }

        public String getP9_paymethod() {
            return p9_paymethod;
        }

        /**
         * The p1…p26 fields share this one declaration, while P27_phonecharacter is declared on
         * its own with an upper-case P, and its getter keeps that spelling.
         */
        String p10_paychannelnum,p11_cardtype,p12_channel,p13_orderfailertime,p14_customname,p15_customcontacttype,
                p16_customcontact,p17_customip,p18_product,p19_productcat,p1_usercode,p20_productnum,p21_pdesc,p22_version
                ,p23_charset,p24_remark,p25_terminal,p26_iswappay,p2_order,p3_money,p4_returnurl,p5_notifyurl,p6_ordertime,
                p7_sign,p8_signtype,p9_paymethod;

        /**
         * order, orderId, order_id and pay_order are four separate fields; each getter returns
         * only its own, so reading the wrong one yields null.
         */
        public String getOrder() {
            return order;
        }

        String order;

        public String getHtml() {
            return html;
        }

        String html;

        public String getType() {
            return type;
        }


        String type;

        public String getOrderInfo() {
            return orderInfo;
        }

        String orderInfo;

        public String getPay_order() {
            return pay_order;
        }
        String pay_order;

        public String getUser_id() {
            return user_id;
        }
        String user_id;

        public String getOrder_id() {
            return order_id;
        }
        String order_id;

        /**
         * Nested inside JsonData, so a ParParams instance needs a JsonData to exist; getParParams
         * returns null when none was set.
         */
        public class ParParams implements Serializable {

            public String getPrepayId() {
                return prepayId;
            }

            String prepayId;
        }
    }
}

// Stand-in for the pay gateway that sdk.pay.PayUtil talks to: checks the signed token request, keeps
// the orders, answers the pay data encrypted with the shared key and vector, and answers the status
// question unpaid unless a test's own call marked the order paid (markPaid).
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayGateway extends StubServer {
    /** What the auth backend's wsf-wx recharge answer hands the pay screen, and what this gateway checks. */
    public static final String APP_ID = "wsf-demo-app";
    public static final String KEY = "k3Yf0rWsfDem0Pay";
    public static final String VECTOR = "v3ct0rWsfDem0Iv1";
    public static final String COM_KEY = "shared-merchant-key";
    public static final String USER_CODE = "880001";

    /** order -> paid */
    private final Map<String, Boolean> orders = new ConcurrentHashMap<String, Boolean>();

    public static void main(String[] args) throws Exception {
        serve(new PayGateway(), args, System.getProperty("paygateway.website", "http://127.0.0.1:5050"));
    }

    /** A test's own call: the order counts as paid from now on. */
    public void markPaid(String order) {
        orders.put(order, true);
    }

    /** The sign that PayActivity puts in p7_sign. */
    public static String sign(String usercode, String order, String money, String returnUrl, String notifyUrl,
                              String orderTime) throws Exception {
        String text = usercode + "&" + order + "&" + money + "&" + returnUrl + "&" + notifyUrl + "&" + orderTime + COM_KEY;
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** AES/CBC with KEY and VECTOR, Base64 with "+/=" written "-_~", as WeixinShare reads it. */
    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(VECTOR.getBytes(StandardCharsets.UTF_8)));
        String base64 = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return base64.replace('+', '-').replace('/', '_').replace('=', '~');
    }

    /** The share data: {"paramList": "{\"url\": ..., \"type\": ...}"}, encrypted. */
    public static String shareData(String url, String type) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("url", url);
        params.put("type", type);
        Map<String, String> outer = new LinkedHashMap<String, String>();
        outer.put("paramList", GSON.toJson(params));
        return encrypt(GSON.toJson(outer));
    }

    @Override
    protected String answer(String path, Map<String, String> form, String body) throws Exception {
        if (!APP_ID.equals(form.get("appId"))) {
            return reply(101, "unknown appId", null);
        }
        String order = form.get("p2_order");
        if ("/token".equals(path)) {
            if (!USER_CODE.equals(form.get("p1_usercode"))) {
                return reply(102, "unknown usercode", null);
            }
            String expected = sign(form.get("p1_usercode"), order, form.get("p3_money"), form.get("p4_returnurl"),
                    form.get("p5_notifyurl"), form.get("p6_ordertime"));
            if (!expected.equals(form.get("p7_sign"))) {
                return reply(103, "bad sign", null);
            }
            String payPage = website() + "/pay?order=" + URLEncoder.encode(order, StandardCharsets.UTF_8)
                    + "&money=" + URLEncoder.encode(form.get("p3_money"), StandardCharsets.UTF_8);
            Map<String, String> data = new LinkedHashMap<String, String>();
            String typeId = form.get("typeId");
            if ("1".equals(typeId)) {
                // wap: an intent URI for the pay page
                data.put("action", "wap");
                data.put("payData", encrypt("intent:" + payPage.substring("http:".length()) + "#Intent;scheme=http;end"));
            } else if ("3".equals(typeId) || "4".equals(typeId)) {
                // 3 a QR code in the gallery and the messenger opened, 4 the QR image shared
                data.put("action", "share");
                data.put("payData", shareData(payPage, typeId));
            } else if ("5".equals(typeId)) {
                // the link shared as text, percent-encoded
                data.put("action", "share");
                data.put("payData", shareData(URLEncoder.encode(payPage, StandardCharsets.UTF_8), typeId));
            } else {
                return reply(104, "unknown typeId " + typeId, null);
            }
            orders.putIfAbsent(order, false);
            data.put("token", UUID.randomUUID().toString());
            return reply(100, "ok", data);
        }
        if ("/status".equals(path)) {
            Boolean paid = order == null ? null : orders.get(order);
            if (paid == null) {
                return reply(105, "unknown order", null);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("p2_order", order);
            data.put("payStatus", paid ? 1 : 0);
            return reply(100, "ok", data);
        }
        return reply(404, "no such path " + path, null);
    }
}

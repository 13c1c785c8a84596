// Stand-in for the auth SDK's backend (MyConfig.WEBSITE): the form POSTs of SdkImpl on /register,
// /message, /login, /pay-config, /recharge and /order. It keeps the accounts with their passwords,
// gives a new token at each login or register, issues SMS codes per mobile (printed, since no SMS is
// sent) and checks them at phone register, and gives order ids at recharge. /order answers unpaid
// unless a test's own call to markPaid(orderId) marked that order paid.
// By hand: AuthBackend [port]
package backend;

import com.galmevex.authsdk.app.config.MyConfig;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AuthBackend extends StubServer {
    /** The pay types the pay screen knows: mark, then the name it shows. */
    static final String[][] PAY_TYPES = {
            {"zfb", "支付宝"}, {"wft-zfb", "支付宝H5"}, {"wft-wx", "微信H5"},
            {"wsf-wx", "微信支付"}, {"wsf-wx-wap", "微信WAP支付"}};

    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> orderMoney = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> queries = new ConcurrentHashMap<String, Integer>();
    private final Set<String> paid = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private volatile String lastOrderId;

    /** A test's call: an account that exists from the start. */
    public void addAccount(String account, String password) {
        passwords.put(account, password);
    }

    /** How often /order was asked about the order. */
    public int orderQueries(String orderId) {
        Integer n = queries.get(orderId);
        return n == null ? 0 : n;
    }

    /** A test's call: the order now counts as paid. */
    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    /** The order id that the last recharge gave. */
    public String lastOrderId() {
        return lastOrderId;
    }

    /** The SMS code last issued to the mobile (the stand-in's SMS). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    @Override
    protected String answer(String path, Map<String, String> form, String body) {
        switch (path) {
            case "/message":
                return message(form.get("mobile"));
            case "/register":
                return register(form);
            case "/login":
                return login(form.get("account"), form.get("password"));
            case "/pay-config":
                return payConfig();
            case "/recharge":
                return recharge(form);
            case "/order":
                return order(form);
            default:
                return reply(404, "unknown path " + path, null);
        }
    }

    private String message(String mobile) {
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            return reply(101, "手机号格式有误", null);
        }
        if (passwords.containsKey(mobile)) {
            return reply(102, "该手机号已注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("AuthBackend: SMS code for " + mobile + ": " + code);
        return reply(100, "验证码已发送", null);
    }

    private String register(Map<String, String> form) {
        String account = form.get("account");
        String password = form.get("password");
        if (isEmpty(account) || isEmpty(password)) {
            return reply(101, "账号或密码为空", null);
        }
        if ("mobile".equals(form.get("type"))) {
            String code = smsCodes.get(account);
            if (code == null || !code.equals(form.get("code"))) {
                return reply(103, "验证码错误", null);
            }
        } else if (account.length() < 3 || password.length() < 6 || password.length() > 20) {
            return reply(104, "账号至少3位，密码6-20位", null);
        }
        if (passwords.putIfAbsent(account, password) != null) {
            return reply(102, "账号已存在", null);
        }
        smsCodes.remove(account);
        return signedIn(account, "注册成功");
    }

    private String login(String account, String password) {
        if (isEmpty(account) || isEmpty(password)) {
            return reply(101, "账号或密码为空", null);
        }
        String known = passwords.get(account);
        if (known == null) {
            return reply(105, "账号不存在", null);
        }
        if (!known.equals(password)) {
            return reply(106, "密码错误", null);
        }
        return signedIn(account, "登录成功");
    }

    private String signedIn(String account, String message) {
        String token = "T" + ids.incrementAndGet() + "-" + Long.toHexString(random.nextLong());
        tokens.put(token, account);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("id", account);
        data.put("token", token);
        return reply(100, message, data);
    }

    private String payConfig() {
        List<Map<String, String>> types = new ArrayList<Map<String, String>>();
        for (int i = 0; i < PAY_TYPES.length; i++) {
            Map<String, String> type = new LinkedHashMap<String, String>();
            type.put("name", PAY_TYPES[i][1]);
            type.put("mark", PAY_TYPES[i][0]);
            type.put("pid", String.valueOf(i + 1));
            types.add(type);
        }
        return reply(100, "ok", types);
    }

    private String recharge(Map<String, String> form) {
        if (!tokens.containsKey(String.valueOf(form.get("token")))) {
            return reply(107, "请先登录", null);
        }
        String money = form.get("money");
        try {
            if (Double.parseDouble(money) <= 0) {
                return reply(108, "金额有误", null);
            }
        } catch (RuntimeException e) {
            return reply(108, "金额有误", null);
        }
        String type = String.valueOf(form.get("type"));
        String orderId = "R" + ids.incrementAndGet();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        switch (type) {
            case "zfb":
                data.put("orderId", orderId);
                data.put("orderInfo", "out_trade_no=" + orderId + "&total_amount=" + money + "&subject=" + form.get("role"));
                break;
            case "wft-zfb":
            case "wft-wx":
                data.put("orderId", orderId);
                data.put("parParams", Collections.singletonMap("prepayId", "P" + orderId));
                break;
            case "wsf-wx":
                data.put("appId", PayGateway.APP_ID);
                data.put("key", PayGateway.KEY);
                data.put("vector", PayGateway.VECTOR);
                data.put("com_key", PayGateway.COM_KEY);
                data.put("code", PayGateway.USER_CODE);
                data.put("p2_order", orderId);
                data.put("p3_money", money);
                data.put("p4_returnurl", website() + "/pay-return");
                data.put("p5_notifyurl", website() + "/pay-notify");
                data.put("p6_ordertime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                break;
            case "wsf-wx-wap":
                data.put("order", orderId);
                String link = "weixin://wap/pay?prepayid=P" + orderId;
                data.put("html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + link + "\"></head>"
                        + "<body><a id=\"pay\" href=\"" + link + "\">pay " + money + "</a></body></html>");
                break;
            default:
                return reply(109, "不支持的支付方式 " + type, null);
        }
        orderMoney.put(orderId, money);
        lastOrderId = orderId;
        return reply(100, "ok", data);
    }

    private String order(Map<String, String> form) {
        String orderId = String.valueOf(form.get("order_id"));
        if (!tokens.containsKey(String.valueOf(form.get("token")))) {
            return reply(107, "请先登录", null);
        }
        if (!orderMoney.containsKey(orderId)) {
            return reply(110, "订单不存在", null);
        }
        queries.merge(orderId, 1, Integer::sum);
        if (!paid.contains(orderId)) {
            return reply(111, "订单未支付", null);
        }
        return reply(100, "支付成功", Collections.singletonMap("pay_order", orderId));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static void main(String[] args) throws Exception {
        serve(new AuthBackend(), args, MyConfig.WEBSITE);
    }
}

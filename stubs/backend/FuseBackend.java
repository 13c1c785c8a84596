// Stand-in for the fuse SDK's backend (SdkConfig.WEBSITE): one address that takes the form POSTs of
// FuseSdkImpl and tells them apart by opCode. It knows the games it was started for, keeps the
// channel accounts with the user ids it gave them, and gives order ids for their pay requests.
// By hand: FuseBackend <port> <gameId>...
package backend;

import com.galmevex.fusesdk.SdkConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FuseBackend extends StubServer {
    private final Set<String> games;
    private final Map<String, String> userIds = new ConcurrentHashMap<String, String>();
    /** Every order given, by its id: the money asked for it. */
    public final Map<String, String> orders = new ConcurrentHashMap<String, String>();
    private final AtomicLong ids = new AtomicLong(1000);

    public FuseBackend(String... gameIds) {
        games = new HashSet<String>(Arrays.asList(gameIds));
    }

    @Override
    protected String answer(String path, Map<String, String> form, String body) {
        String op = String.valueOf(form.get("opCode"));
        if (!games.contains(form.get("gameId"))) {
            return reply(101, "unknown game " + form.get("gameId"), null);
        }
        String account = form.get("channelId") + "/" + form.get("account");
        switch (op) {
            case "check":
                return reply(100, "ok", null);
            case "register":
                if (userIds.containsKey(account)) {
                    return reply(102, "account exists", null);
                }
                // falls through: a new account is signed in at once
            case "login":
                if (form.get("account") == null || form.get("account").isEmpty()) {
                    return reply(103, "no account", null);
                }
                String userId = userIds.computeIfAbsent(account, k -> "U" + ids.incrementAndGet());
                return reply(100, "ok", Collections.singletonMap("user_id", userId));
            case "pay":
                if (!userIds.containsValue(String.valueOf(form.get("userId")))) {
                    return reply(104, "unknown user", null);
                }
                double money;
                try {
                    money = Double.parseDouble(form.get("money"));
                } catch (RuntimeException e) {
                    money = 0;
                }
                if (money <= 0) {
                    return reply(105, "bad amount " + form.get("money"), null);
                }
                String orderId = "F" + ids.incrementAndGet();
                orders.put(orderId, form.get("money"));
                return reply(100, "ok", Collections.singletonMap("order_id", orderId));
            default:
                return reply(400, "unknown opCode " + op, null);
        }
    }

    public static void main(String[] args) throws Exception {
        serve(new FuseBackend(Arrays.copyOfRange(args, Math.min(1, args.length), args.length)), args,
                SdkConfig.WEBSITE);
    }
}

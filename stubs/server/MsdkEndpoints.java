package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the msdk server's endpoints, registered on SdkServer: the UC channel login (a UC
 * session id gives an access token and the UC account), the pay order with the UC pay data signed
 * with the server's channel key, the daily statistics report and the customer-service page.
 */
public class MsdkEndpoints {

    /** The channel's pay key, known to the server only. */
    private static final String PAY_KEY = "msdk-uc-pay-key";

    /** The statistics reports received, oldest first. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    static void register(SdkServer server) {
        Map<String, String> accounts = new HashMap<>(); // access token -> UC account id
        int[] nextOrder = {1};
        server.route("/msdk/login", p -> {
            String sid = params(p).optString("sid");
            if (sid.isEmpty()) {
                throw new SdkServer.Refusal(2001, "sid无效");
            }
            String accountId = "uc" + (sid.hashCode() & 0x7fffffff);
            String token = UUID.randomUUID().toString().replace("-", "");
            accounts.put(token, accountId);
            return SdkServer.json("accessToken", token, "userId", accountId, "userName", accountId,
                    "mdId", p.getOrDefault("md_id", ""), "cchId", p.getOrDefault("cch_id", ""), "nUrl", "");
        });
        server.route("/msdk/pay/order", p -> {
            JSONObject pay = params(p);
            String amount;
            try {
                amount = String.format(Locale.US, "%.2f", Double.parseDouble(pay.optString("money")));
            } catch (NumberFormatException e) {
                throw new SdkServer.Refusal(2002, "金额无效");
            }
            String orderNo = "M" + System.currentTimeMillis() + nextOrder[0]++;
            String accountId = accounts.getOrDefault(p.get("token"), "");
            String sign = md5("accountId=" + accountId + "amount=" + amount + "cpOrderId=" + orderNo + PAY_KEY);
            return SdkServer.json("order_no_m", orderNo, "order_ext_m", pay.optString("order_ext"),
                    "order_cch_data", SdkServer.json("cpOrderId", orderNo, "amount", amount, "accountId", accountId,
                            "signType", "MD5", "sign", sign));
        });
        server.route("/msdk/statistics", p -> {
            reports.add(new HashMap<>(p));
            return new JSONObject();
        });
        server.page("/msdk/service", "<!DOCTYPE html><html><head><meta charset='utf-8'><title>客服中心</title></head>"
                + "<body><h3>客服中心</h3><p id='role'></p><script>document.getElementById('role').textContent="
                + "'角色 '+(new URLSearchParams(location.search).get('role_id')||'')</script></body></html>");
    }

    /** The request's "params" JSON. */
    private static JSONObject params(Map<String, String> p) throws SdkServer.Refusal {
        try {
            return new JSONObject(p.getOrDefault("params", "{}"));
        } catch (JSONException e) {
            throw new SdkServer.Refusal(2000, "参数无效");
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for the SDK maker's account and billing server (sign-in, registration, SMS codes,
 * orders, pay state, float-window config, running reports and the SDK's web pages). A small HTTP
 * server on loopback, at the port that src/main/assets/sjoys_app.ini's host names; accounts,
 * sessions and orders live in memory. Every JSON reply is {"code":0,"msg":"ok","data":{…}}, or
 * {"code":c,"msg":m} for a refusal. As a billing stand-in it answers unpaid: an order is paid only
 * when a test calls markPaid. The SMS code is not sent anywhere; it is printed and kept.
 * Command line: java -cp <classes>:<android-all jar, for org.json> server.SdkServer
 */
public class SdkServer {

    public interface Endpoint {
        JSONObject handle(Map<String, String> params) throws Refusal;
    }

    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Account {
        String uid, name, pwd;
    }

    static class Order {
        String no, money, subject;
        boolean paid;
    }

    private final HttpServer http;
    private final String base;
    private final String gameKey;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    private int nextUid = 10000;
    private int nextOrder = 1;
    private final Map<String, byte[]> images = new HashMap<>();

    private SdkServer(String host, String gameKey) throws IOException {
        int port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
        this.base = "http://" + host;
        this.gameKey = gameKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts on the port of sjoys_app.ini's host (read relative to the project root). */
    public static SdkServer start() {
        try {
            Properties ini = new Properties();
            try (InputStream in = new FileInputStream("src/main/assets/sjoys_app.ini")) {
                ini.load(in);
            }
            SdkServer server = new SdkServer(ini.getProperty("host"), ini.getProperty("game_key", ""));
            server.registerSdk();
            MsdkEndpoints.register(server);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void markPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    /** The last SMS code issued for this mobile number (what the user would read on the phone). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public void page(String path, String html) {
        pages.put(path, html);
    }

    private void registerSdk() throws IOException {
        route("/user/reg_visitor", p -> {
            Account a = newAccount("guest" + (nextUid + 1), Long.toString(random.nextLong() & 0xffffffffL, 36));
            return session(a, true);
        });
        route("/user/login", p -> {
            JSONObject u = uinfo(p);
            Account a = accounts.get(u.optString("vname"));
            if (a == null || !a.pwd.equals(u.optString("pwd"))) {
                throw new Refusal(1001, "用户名或密码错误");
            }
            return session(a, false);
        });
        route("/user/reg_name", p -> {
            JSONObject u = uinfo(p);
            return session(register(u.optString("vname"), u.optString("pwd")), false);
        });
        route("/user/vcode", p -> {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(p.get("mobile"), code);
            System.out.println("[SdkServer] SMS code for " + p.get("mobile") + ": " + code);
            return new JSONObject();
        });
        route("/user/reg_phone", p -> {
            JSONObject u = uinfo(p);
            String mobile = u.optString("vname");
            if (smsCodes.get(mobile) == null || !smsCodes.get(mobile).equals(p.get("vcode"))) {
                throw new Refusal(1003, "验证码错误");
            }
            Account a = register(mobile, u.optString("pwd"));
            smsCodes.remove(mobile);
            return session(a, false);
        });
        route("/user/suggest_name", p -> {
            String name;
            do {
                name = "sj" + String.format("%06d", random.nextInt(1000000));
            } while (accounts.containsKey(name));
            return json("vname", name);
        });
        route("/pay/order", p -> {
            if (sessions.get(p.get("access_token")) == null) {
                throw new Refusal(1004, "登录已失效，请重新登录");
            }
            Order o = new Order();
            o.no = "SJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextOrder++);
            o.money = p.get("order_money");
            o.subject = p.get("app_subject");
            orders.put(o.no, o);
            return json("no", o.no, "ext", p.getOrDefault("app_ext", ""), "url", base + "/pay/page");
        });
        route("/pay/query", p -> {
            Order o = order(p);
            return json("trans_info", json("order_no", o.no, "amt", o.money, "app_subject", o.subject,
                    "notify_state", o.paid ? 1 : 0));
        });
        // The pay page's own query address (payUtils.payQuery): code 0 only for a paid order.
        route("/pay/check", p -> {
            Order o = order(p);
            if (!o.paid) {
                throw new Refusal(1006, "订单未支付");
            }
            return json("order_no", o.no);
        });
        route("/collect/running", p -> new JSONObject());
        route("/float/config", p -> {
            Map<String, Object> d = new HashMap<>();
            for (String s : new String[] {"uc", "lt", "gf", "kf", "ext1", "ext2"}) {
                d.put(s, 1);
                d.put(s + "_display", s.equals("gf"));
                d.put(s + "_display_time", startTime);
            }
            // The menu reads the extra entries' icons and pages from these: ext1's icon and page
            // from uc_ and lt_message, ext2's from gf_ and kf_message.
            d.put("uc_message", base + "/web/ext1.png");
            d.put("lt_message", base + "/web/ext1");
            d.put("gf_message", base + "/web/ext2.png");
            d.put("kf_message", base + "/web/ext2");
            d.put("IsShowMessage", "您有一条新消息");
            return new JSONObject(d);
        });

        page("/pay/page", html("支付", "<p id='info'></p>"
                + "<button onclick=\"payUtils.payUpomp('upomp:'+q('order_no'))\">银联支付</button> "
                + "<button onclick=\"payUtils.payWeixin(JSON.stringify({payUrl:'weixin://wxpay/bizpayurl?pr='+q('order_no'),"
                + "queryUrl:check()}))\">微信支付</button> "
                + "<button onclick=\"payUtils.payQuery(check())\">查询支付结果</button> "
                + "<button onclick=\"payUtils.payClose()\">关闭</button>"
                + "<script>function q(k){return new URLSearchParams(location.search).get(k)||''}"
                + "function check(){return location.origin+'/pay/check?order_no='+q('order_no')}"
                + "document.getElementById('info').textContent='订单 '+q('order_no')+'  金额 '+q('money')</script>"));
        String close = "<button onclick='webUtils.enClose()'>关闭</button>";
        page("/web/user_center", html("用户中心", close));
        page("/web/bbs", html("论坛", close));
        page("/web/gift", html("礼包", close));
        page("/web/kefu", html("客服", close));
        page("/web/forget_password", html("找回密码", close));
        page("/web/agreement", html("用户协议", "<p>注册即表示同意本协议。</p>" + close));
        page("/web/visitor_setting", html("游客账号设置", close));
        page("/web/notice", html("公告", close));
        page("/web/exit_ad", html("精彩推荐", close));
        page("/web/ext1", html("活动", close));
        page("/web/ext2", html("更多", close));
        image("/web/exit_ad.png", 320, 120, 0x3366cc);
        image("/web/ext1.png", 40, 40, 0xe08a00);
        image("/web/ext2.png", 40, 40, 0x2e9e4f);
    }

    /** A plain PNG of one colour, served at the path. */
    private void image(String path, int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, new Color(rgb).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        images.put(path, png.toByteArray());
    }

    private Account newAccount(String name, String pwd) {
        Account a = new Account();
        a.uid = Integer.toString(++nextUid);
        a.name = name;
        a.pwd = pwd;
        accounts.put(name, a);
        return a;
    }

    private Account register(String name, String pwd) throws Refusal {
        if (name.isEmpty() || pwd.isEmpty()) {
            throw new Refusal(1000, "用户名和密码不能为空");
        }
        if (accounts.containsKey(name)) {
            throw new Refusal(1002, "用户名已被注册");
        }
        return newAccount(name, pwd);
    }

    /** A new login session: uid, uname, vname and token (and a visitor's generated password). */
    private JSONObject session(Account a, boolean withPwd) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, a);
        Map<String, Object> data = new HashMap<>(Map.of("uid", a.uid, "uname", a.name, "vname", a.name, "token", token));
        if (withPwd) {
            data.put("pwd", a.pwd);
        }
        return new JSONObject(data);
    }

    /** A JSON object from keys and values (org.json's put declares a checked exception). */
    public static JSONObject json(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }

    private Order order(Map<String, String> p) throws Refusal {
        Order o = orders.get(p.get("order_no"));
        if (o == null) {
            throw new Refusal(1005, "订单不存在");
        }
        return o;
    }

    /** "uinfo": the app's EncryptUtil (AES/ECB/PKCS5, key = MD5 of the game key), url-safe Base64. */
    private JSONObject uinfo(Map<String, String> p) throws Refusal {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(gameKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] plain = cipher.doFinal(Base64.getUrlDecoder().decode(p.get("uinfo")));
            return new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Refusal(1000, "账号信息无效");
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        form(params, ex.getRequestURI().getRawQuery());
        form(params, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Endpoint endpoint = routes.get(path);
        if (endpoint != null) {
            JSONObject reply;
            synchronized (this) {
                try {
                    reply = json("code", 0, "msg", "ok", "data", endpoint.handle(params));
                } catch (Refusal r) {
                    reply = json("code", r.code, "msg", r.getMessage());
                } catch (Exception e) {
                    reply = json("code", 500, "msg", e.toString());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (pages.containsKey(path)) {
            send(ex, 200, "text/html; charset=utf-8", pages.get(path).getBytes(StandardCharsets.UTF_8));
        } else if (images.containsKey(path)) {
            send(ex, 200, "image/png", images.get(path));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public static void main(String[] args) {
        SdkServer server = start();
        System.out.println("SdkServer listening on " + server.base);
    }
}

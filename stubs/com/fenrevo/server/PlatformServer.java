/*
 * Stand-in for the SDK's platform server (accounts and payments), which can't be had here. It
 * serves every endpoint of HcplayDomain under /hcsdk/ on 127.0.0.1, at the port of the
 * "ipAddress" in hcplaysettings.json, and reads its AES key ("a1e") and sign key ("signKey") from
 * the same file. Each request body {"fgame_id", "data", "sign"} is decrypted (AES-GCM, 12-byte IV
 * in front, "version:2" behind) and its MD5 sign checked as the SDK makes them. It keeps its state
 * in memory (accounts, passwords, tokens, mails and mail codes, orders, purchase tokens, purchase
 * records, start reports) and answers plain JSON with "state" (1 = ok) and "msg".
 */
package com.fenrevo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {
    /** Keys the SDK puts in every request, even when their value is null (then "null" is signed). */
    private static final List<String> COMMON_KEYS = Arrays.asList("fgame_id", "fgame_name", "UID", "app_channel",
            "platform", "sdk_version", "emulator", "gaid", "adjust", "lang_code", "locale");
    private static final Map<String, List<String>> ENDPOINT_KEYS = new HashMap<>();

    static {
        ENDPOINT_KEYS.put("Paycheck/generate", Arrays.asList("price", "game_orderId", "extension", "pay_type",
                "product_id", "account", "product_name", "country", "currency", "register_type"));
        ENDPOINT_KEYS.put("Paycheck/google_pay", Arrays.asList("purchase_data", "data_signature", "order_id",
                "country", "currency"));
    }

    /** One account of the platform. */
    public static class Account {
        public String account;
        public String password;
        public String openid;
        public String token;
        public int type;
        public String thirdId;
        public String mail = "";
        public String accountId;
    }

    /** An order placed through Paycheck/generate. */
    public static class Order {
        public String orderId;
        public String productId;
        public String gameOrderId;
        public String openid;
        public int price;
        public String purchaseToken;
    }

    private final int port;
    private HttpServer server;
    private final byte[] aesKey;
    private final String signKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<String>> mailbox = new HashMap<>();
    private final Map<String, String> mailCodes = new HashMap<>();
    private final Map<String, List<JSONObject>> requests = new HashMap<>();
    private final List<JSONObject> purchaseRecords = new ArrayList<>();
    private int nextId = 100001;

    public PlatformServer(File settingsFile) throws Exception {
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8));
        aesKey = settings.getString("a1e").getBytes(StandardCharsets.UTF_8);
        signKey = settings.getString("signKey");
        port = URI.create(settings.getString("ipAddress")).getPort();
    }

    /** Starts listening; after a stop it starts again with the same accounts and orders. */
    public PlatformServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/hcsdk/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- what a test or the example sets up or reads back, as a user reads their mail ----

    /** An account made earlier on another device. */
    public synchronized Account addAccount(String name, String password) {
        return create(name, password, 2);
    }

    public synchronized Account account(String name) {
        for (Account a : accounts.values()) {
            if (name.equals(a.account)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<String> mails(String address) {
        List<String> list = mailbox.get(address);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** The verification code last mailed to this address, or null. */
    public synchronized String mailCode(String address) {
        return mailCodes.get(address);
    }

    public synchronized List<JSONObject> requests(String path) {
        List<JSONObject> list = requests.get(path);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized List<JSONObject> purchaseRecords() {
        return new ArrayList<>(purchaseRecords);
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/hcsdk/".length());
        JSONObject reply;
        try {
            reply = dispatch(path, exchange);
        } catch (Exception e) {
            reply = fail(3, "bad request: " + e.getMessage());
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject dispatch(String path, HttpExchange exchange) throws Exception {
        if ("GET".equals(exchange.getRequestMethod())) {
            if (!path.equals("Login/facility")) {
                return null;
            }
            record(path, new JSONObject().put("query", exchange.getRequestURI().getQuery()));
            return ok();
        }
        JSONObject envelope = new JSONObject(read(exchange.getRequestBody()));
        String plain = decrypt(envelope.getString("data"));
        if (plain.startsWith("[")) {
            if (!md5(plain).equalsIgnoreCase(envelope.getString("sign"))) {
                return fail(3, "sign error");
            }
            return path.equals("Paycheck/client_log") ? clientLog(new JSONArray(plain)) : null;
        }
        JSONObject p = new JSONObject(plain);
        if (!checkSign(path, p, envelope.getString("sign"))) {
            return fail(3, "sign error");
        }
        if (!p.optString("fgame_id").equals(envelope.optString("fgame_id"))) {
            return fail(3, "game id mismatch");
        }
        synchronized (this) {
            record(path, p);
            switch (path) {
                case "Register/hcregister": return register(p);
                case "Login/hclogin": return login(p);
                case "Register/check_info": return checkInfo(p);
                case "Retrieve/SendCode": return sendCode(p);
                case "Retrieve/hcretrieve": return bindMail(p);
                case "Retrieve/Reset": return resetPassword(p);
                case "Retrieve/CheckAccount": return findAccount(p);
                case "Register/positive_official": return bindAccount(p);
                case "Register/positive_party": return bindThird(p);
                case "Paycheck/generate": return placeOrder(p);
                case "Paycheck/google_pay": return googlePay(p);
                case "Login/facility2": return ok();
                default: return null;
            }
        }
    }

    private synchronized void record(String path, JSONObject params) {
        List<JSONObject> list = requests.get(path);
        if (list == null) {
            list = new ArrayList<>();
            requests.put(path, list);
        }
        list.add(params);
    }

    private String decrypt(String data) throws Exception {
        String b64 = data.substring(0, data.lastIndexOf("version:")).trim();
        byte[] blob = Base64.getMimeDecoder().decode(b64);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, blob, 0, 12));
        return new String(cipher.doFinal(blob, 12, blob.length - 12), StandardCharsets.UTF_8);
    }

    /** MD5 of the values in key order (a key the SDK always puts counts as "null" when absent) and the sign key. */
    private boolean checkSign(String path, JSONObject p, String sign) throws Exception {
        TreeSet<String> keys = new TreeSet<>(COMMON_KEYS);
        if (ENDPOINT_KEYS.containsKey(path)) {
            keys.addAll(ENDPOINT_KEYS.get(path));
        }
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(p.has(key) ? p.getString(key) : "null");
        }
        return md5(values.toString().trim() + signKey).equalsIgnoreCase(sign);
    }

    // ---- accounts ----

    private Account create(String name, String password, int type) {
        Account a = new Account();
        a.account = name;
        a.password = password;
        a.type = type;
        a.openid = hex(16);
        a.token = hex(16);
        a.accountId = String.valueOf(nextId++);
        accounts.put(a.openid, a);
        return a;
    }

    private Account third(int type, String thirdId) {
        for (Account a : accounts.values()) {
            if (a.type == type && thirdId.equals(a.thirdId)) {
                return a;
            }
        }
        return null;
    }

    /** The logged-in account that openid and token name, or null. */
    private Account session(JSONObject p) {
        Account a = accounts.get(p.optString("openid"));
        return a != null && a.token.equals(p.optString("token")) ? a : null;
    }

    private JSONObject register(JSONObject p) throws Exception {
        String name = p.getString("account");
        if (name.isEmpty() || p.optString("password").isEmpty()) {
            return fail(3, "account and password are required");
        }
        if (account(name) != null) {
            return fail(2, "This account name is already taken");
        }
        Account a = create(name, p.getString("password"), Integer.parseInt(p.getString("register_type")));
        return ok().put("openid", a.openid).put("token", a.token);
    }

    private JSONObject login(JSONObject p) throws Exception {
        int type = Integer.parseInt(p.optString("register_type", "2"));
        String name = p.optString("account");
        Account a;
        int flogin = 0;
        if (type == 3 || type == 4) {
            if (p.has("third_token")) {
                a = third(type, name);
                if (a == null) {
                    a = create(name, "", type);
                    a.thirdId = name;
                    flogin = 1;
                } else {
                    a.token = hex(16);
                }
            } else {
                if (!p.has("token")) {
                    return fail(4, "Wrong account or password");
                }
                a = accounts.get(p.optString("openid"));
                if (a == null || !a.token.equals(p.getString("token"))) {
                    return fail(6, "Login expired, please log in again");
                }
            }
        } else {
            a = account(name);
            if (a == null) {
                return type == 1 ? fail(2, "Unknown guest account") : fail(4, "Wrong account or password");
            }
            if (p.has("token")) {
                if (!a.token.equals(p.getString("token"))) {
                    return fail(6, "Login expired, please log in again");
                }
            } else if (p.has("password") && a.password.equals(p.getString("password"))) {
                a.token = hex(16);
            } else {
                return fail(4, "Wrong account or password");
            }
        }
        return ok().put("openid", a.openid).put("token", a.token).put("userType", a.type)
                .put("account", a.account).put("flogin", flogin);
    }

    private JSONObject checkInfo(JSONObject p) throws Exception {
        Account a = session(p);
        if (a == null) {
            return fail(6, "Login expired, please log in again");
        }
        return ok().put("info", new JSONObject().put("email", a.mail).put("account_id", a.accountId));
    }

    private JSONObject sendCode(JSONObject p) throws Exception {
        String mail = p.getString("email");
        Account a = "2".equals(p.optString("send_type")) ? accounts.get(p.optString("openid")) : account(p.optString("account"));
        if (a == null) {
            return fail(2, "Unknown account");
        }
        if ("1".equals(p.optString("send_type")) && !mail.equalsIgnoreCase(a.mail)) {
            return fail(2, "This e-mail is not linked to the account");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        mailCodes.put(mail, code);
        mail(mail, "Your verification code is " + code);
        return ok();
    }

    private boolean codeMatches(JSONObject p) {
        String code = mailCodes.get(p.optString("email"));
        return code != null && code.equals(p.optString("ekey"));
    }

    private JSONObject bindMail(JSONObject p) throws Exception {
        Account a = accounts.get(p.optString("openid"));
        if (a == null) {
            return fail(2, "Unknown account");
        }
        if (!codeMatches(p)) {
            return fail(3, "Wrong verification code");
        }
        mailCodes.remove(p.getString("email"));
        a.mail = p.getString("email");
        return ok();
    }

    private JSONObject resetPassword(JSONObject p) throws Exception {
        Account a = account(p.optString("account"));
        if (a == null || !p.getString("email").equalsIgnoreCase(a.mail)) {
            return fail(2, "This e-mail is not linked to the account");
        }
        if (!codeMatches(p)) {
            return fail(3, "Wrong verification code");
        }
        mailCodes.remove(p.getString("email"));
        a.password = p.getString("NewPassword");
        a.token = hex(16);
        return ok();
    }

    private JSONObject findAccount(JSONObject p) throws Exception {
        String mail = p.getString("email");
        List<String> names = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (mail.equalsIgnoreCase(a.mail)) {
                names.add(a.account);
            }
        }
        if (names.isEmpty()) {
            return fail(2, "No account is linked to this e-mail");
        }
        mail(mail, "Your accounts: " + String.join(", ", names));
        return ok();
    }

    private JSONObject bindAccount(JSONObject p) throws Exception {
        Account guest = accounts.get(p.optString("openid"));
        if (guest == null || guest.type != 1 || !guest.account.equals(p.optString("old_account"))) {
            return fail(2, "Unknown guest account");
        }
        if (account(p.getString("account")) != null) {
            return fail(2, "This account name is already taken");
        }
        guest.account = p.getString("account");
        guest.password = p.getString("new_password");
        guest.type = 2;
        return ok();
    }

    private JSONObject bindThird(JSONObject p) throws Exception {
        Account guest = session(p);
        if (guest == null || guest.type != 1 || !guest.account.equals(p.optString("old_account"))) {
            return fail(2, "Unknown guest account");
        }
        int type = Integer.parseInt(p.getString("register_type"));
        if (p.optString("thrid_token").isEmpty() || third(type, p.getString("account")) != null) {
            return fail(2, "This account is already linked");
        }
        guest.type = type;
        guest.thirdId = p.getString("account");
        guest.account = p.getString("account");
        return ok();
    }

    private void mail(String address, String text) {
        List<String> list = mailbox.get(address);
        if (list == null) {
            list = new ArrayList<>();
            mailbox.put(address, list);
        }
        list.add(text);
    }

    // ---- payments ----

    private JSONObject placeOrder(JSONObject p) throws Exception {
        Account a = session(p);
        if (a == null) {
            return fail(6, "Please log in first");
        }
        Order o = new Order();
        o.orderId = "HC" + System.currentTimeMillis() + (orders.size() + 1);
        o.productId = p.getString("product_id");
        o.gameOrderId = p.optString("game_orderId");
        o.price = Integer.parseInt(p.optString("price", "0"));
        o.openid = a.openid;
        orders.put(o.orderId, o);
        return ok().put("order_id", o.orderId);
    }

    private JSONObject googlePay(JSONObject p) throws Exception {
        JSONObject purchase = new JSONObject(p.getString("purchase_data"));
        Order o = orders.get(p.optString("order_id"));
        if (o == null || !o.orderId.equals(purchase.optString("obfuscatedAccountId"))) {
            return fail(-3, "Unknown order");
        }
        if (!o.productId.equals(purchase.optString("productId"))) {
            return fail(-3, "The purchase does not match the order");
        }
        String token = purchase.getString("purchaseToken");
        if (o.purchaseToken != null) {
            return token.equals(o.purchaseToken) ? ok() : fail(-3, "The order was paid already");
        }
        o.purchaseToken = token;
        return ok();
    }

    private synchronized JSONObject clientLog(JSONArray records) throws Exception {
        record("Paycheck/client_log", new JSONObject().put("count", records.length()));
        for (int i = 0; i < records.length(); i++) {
            purchaseRecords.add(records.getJSONObject(i));
        }
        return ok();
    }

    // ---- helpers ----

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("state", 1).put("msg", "ok");
    }

    private static JSONObject fail(int state, String msg) {
        try {
            return new JSONObject().put("state", state).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format(Locale.ROOT, "%02x", x));
        }
        return s.toString();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte x : d) {
            hex.append(String.format(Locale.ROOT, "%02x", x));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}

// A plain stand-in for the platform's sign-in and billing server, not the real service (see the class comment).
package com.landeza.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * A plain stand-in for the platform's sign-in and billing server, for running the demo and the
 * tests on this machine. It listens on 127.0.0.1 only and keeps everything in memory: accounts,
 * sign-in tokens, the verification codes it issues (printed to stdout as its "SMS" and readable
 * through {@link #lastCode}), password-reset tickets, real-name results, roles, orders and the
 * integration logins. Every answer is computed from the request and that state.
 *
 * Settings come from stubs/platform.properties (relative to the working directory): port,
 * app.&lt;appKey&gt;.appId / .apiKey, latestVersion, openRealName and privateKey.
 *
 * Billing never takes money: orders stay unpaid until a test calls {@link #markPaid}.
 */
public class PlatformServer {

    public static final String SETTINGS = "stubs/platform.properties";

    /** How long an issued verification code stays valid. */
    private static final long CODE_TTL_MS = 5 * 60 * 1000L;

    private static final String PHONE_PATTERN = "^1[3-8]\\d{9}$";

    private static PlatformServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final int port;
    /** appKey -> {appId, apiKey} */
    private final Map<String, String[]> apps = new HashMap<>();
    private final int openRealName;
    private final PrivateKey privateKey;
    private String latestVersion;

    private int nextUserId = 10001;
    private long nextOrder = 1;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<Code> outbox = new ArrayList<>();
    private final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> integrationSeen = new HashSet<>();

    private static class Account {
        int userId;
        String userName;
        String password;
        int userType;
        int accountType;
        String phone;
        String email = "";
        String thirdPartyId = "";
        String realName;
        String idCard;
        LocalDate birthDate;
        boolean online;
        String onlineTime;
    }

    /** An issued code; purpose is login, register, bind or reset (reset codes carry a key). */
    private static class Code {
        String purpose;
        String destination;
        int userId;
        String key;
        String code;
        long expires;
        boolean used;
    }

    private static class Order {
        Map<String, String> fields = new LinkedHashMap<>();
        boolean paid;
    }

    /** Thrown by the checks; becomes the answer {code, error_msg, data:{}}. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private PlatformServer(Properties settings) throws Exception {
        port = Integer.parseInt(settings.getProperty("port", "18790").trim());
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("app.") && name.endsWith(".appId")) {
                String appKey = name.substring(4, name.length() - ".appId".length());
                apps.put(appKey, new String[]{settings.getProperty(name).trim(),
                        settings.getProperty("app." + appKey + ".apiKey", "").trim()});
            }
        }
        latestVersion = settings.getProperty("latestVersion", "").trim();
        openRealName = Integer.parseInt(settings.getProperty("openRealName", "1").trim());
        byte[] der = Base64.getMimeDecoder().decode(settings.getProperty("privateKey", "").trim());
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Reads stubs/platform.properties and starts listening; returns the running one if already started. */
    public static synchronized PlatformServer start() {
        if (running != null) {
            return running;
        }
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SETTINGS)), StandardCharsets.UTF_8)) {
            settings.load(in);
            PlatformServer platform = new PlatformServer(settings);
            platform.server.start();
            System.out.println("[platform] listening on http://127.0.0.1:" + platform.port + "/");
            running = platform;
            return platform;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the platform stand-in", e);
        }
    }

    public static void main(String[] args) {
        start();
    }

    // ---- API for tests and the launcher ----

    /** The latest code issued to a phone number or e-mail address, or null. */
    public synchronized String lastCode(String destination) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).destination.equals(destination)) {
                return outbox.get(i).code;
            }
        }
        return null;
    }

    /** Marks an order paid (the only way an order becomes paid). */
    public synchronized void markPaid(String transactionId) {
        Order order = orders.get(transactionId);
        if (order == null) {
            throw new IllegalArgumentException("unknown transactionId " + transactionId);
        }
        order.paid = true;
    }

    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** The account with this userName, or null: userId, userName, password, userType, accountType,
     * phoneNumber, email, thirdPartyId, realName, identityCard, online, onlineTime. */
    public synchronized Map<String, String> account(String userName) {
        Account a = byName(userName);
        if (a == null) {
            return null;
        }
        Map<String, String> view = new LinkedHashMap<>();
        view.put("userId", String.valueOf(a.userId));
        view.put("userName", a.userName);
        view.put("password", a.password);
        view.put("userType", String.valueOf(a.userType));
        view.put("accountType", String.valueOf(a.accountType));
        view.put("phoneNumber", a.phone);
        view.put("email", a.email);
        view.put("thirdPartyId", a.thirdPartyId);
        view.put("realName", a.realName);
        view.put("identityCard", a.idCard);
        view.put("online", String.valueOf(a.online));
        view.put("onlineTime", a.onlineTime);
        return view;
    }

    /** The latest order with this gameOrderId, or null: the sent fields, transactionId,
     * notifyUrl (decrypted) and status (UNPAID or PAID). */
    public synchronized Map<String, String> order(String gameOrderId) {
        Map<String, String> view = null;
        for (Order o : orders.values()) {
            if (o.fields.get("gameOrderId").equals(gameOrderId)) {
                view = new LinkedHashMap<>(o.fields);
                view.put("status", o.paid ? "PAID" : "UNPAID");
            }
        }
        return view;
    }

    /** The last fields submitted for this roleId (submitGameUserInfo or bindZone, see "path"), or null. */
    public synchronized Map<String, String> role(String roleId) {
        Map<String, String> view = null;
        for (Map<String, String> r : roles.values()) {
            if (roleId.equals(r.get("roleId"))) {
                view = new LinkedHashMap<>(r);
            }
        }
        return view;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = params(ex);
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port) + "/";
            if (path.equals("ip")) {
                Map<String, Object> ip = new LinkedHashMap<>();
                ip.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                send(ex, 200, "application/json", gson.toJson(ip));
            } else if (path.equals("userProtocol.html")) {
                send(ex, 200, "text/html", page("User Agreement", "<p>By creating an account you agree to use"
                        + " the game and its account service lawfully and to keep your password to yourself.</p>"
                        + "<p>The account, its purchases and its play records may be suspended if these terms are"
                        + " broken.</p>"));
            } else if (path.equals("privacyProtocol.html")) {
                send(ex, 200, "text/html", page("Privacy Policy", "<p>We keep your account name, bound phone number,"
                        + " real-name result, device model and network address to run sign-in, billing and play-time"
                        + " limits.</p><p>They are not shared for any other purpose.</p>"));
            } else if (path.equals("center/index")) {
                send(ex, 200, "text/html", center(p));
            } else if (path.equals("pay")) {
                Order order = orders.get(p.get("transactionId"));
                send(ex, order == null ? 404 : 200, "text/html", payPage(order));
            } else {
                Map<String, Object> data;
                int code = 200;
                String msg = "";
                try {
                    data = api(path, p, base);
                } catch (Refusal r) {
                    code = r.code;
                    msg = r.getMessage();
                    data = new LinkedHashMap<>();
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("code", code);
                answer.put("error_msg", msg);
                answer.put("data", data);
                System.out.println("[platform] " + path + " -> " + code + (msg.isEmpty() ? "" : " " + msg));
                send(ex, 200, "application/json", gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private Map<String, Object> api(String path, Map<String, String> p, String base) {
        switch (path) {
            case "user/submitInit": {
                String[] app = app(p.get("appKey"));
                checkSign(p, app[0], p.get("source"), p.get("advChannel"), p.get("appKey"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("redPacketCheck", false);
                data.put("isAbroad", "false");
                data.put("thirdArr", "");
                return data;
            }
            case "user/arouseTapTap": {
                app(p.get("appKey"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("version", latestVersion);
                return data;
            }
            case "user/login": {
                checkUserForm(p);
                Account a = byName(p.get("userName"));
                if (a == null || "2".equals(p.get("accountType"))) {
                    Account byPhone = byPhone(p.get("userName"));
                    a = byPhone != null ? byPhone : a;
                }
                if (a == null || !a.password.equalsIgnoreCase(String.valueOf(p.get("password")))) {
                    throw new Refusal(102, "wrong account or password");
                }
                return userData(a, false);
            }
            case "user/register": {
                checkUserForm(p);
                String password = required(p, "password");
                Account a;
                if ("0".equals(p.get("userType"))) {
                    String name;
                    do {
                        name = "guest" + digits(8);
                    } while (byName(name) != null);
                    a = newAccount(name, password, 0, 0);
                } else {
                    String name = String.valueOf(p.get("userName"));
                    if (!name.matches("[a-zA-Z0-9@._]{4,50}")) {
                        throw new Refusal(103, "invalid account name");
                    }
                    if (byName(name) != null) {
                        throw new Refusal(101, "account already exists");
                    }
                    int accountType = intParam(p, "accountType");
                    a = newAccount(name, password, 1, accountType);
                    if (accountType == 1) {
                        a.email = name;
                    }
                }
                return userData(a, false);
            }
            case "user/thirdPlatformLogin": {
                String[] app = app(p.get("appKey"));
                checkSign(p, "1", p.get("email"), "1", p.get("userChannel"), p.get("appKey"), app[0]);
                String name = required(p, "userName");
                String password = required(p, "password");
                Account a = byName(name);
                if (a == null) {
                    a = newAccount(name, password, 1, intParam(p, "accountType"));
                } else if (!a.password.equalsIgnoreCase(password)) {
                    throw new Refusal(102, "wrong account or password");
                }
                a.thirdPartyId = p.get("thirdPartyId") == null ? "" : p.get("thirdPartyId");
                return userData(a, true);
            }
            case "user/sendVerifyNumAndroid": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("phone"), p.get("appKey"), app[0]);
                issue("login", phone(p), 0, null);
                return new LinkedHashMap<>();
            }
            case "user/verifyCodeLoginAndroid": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("phone"), p.get("verifyNum"), p.get("appKey"), app[0]);
                String phone = phone(p);
                useCode("login", phone, 0, null, p.get("verifyNum"));
                Account a = byPhone(phone);
                if (a == null) {
                    if (byName(phone) != null) {
                        throw new Refusal(101, "account already exists");
                    }
                    a = newAccount(phone, md5(digits(12)), 1, 2);
                    a.phone = phone;
                }
                return userData(a, true);
            }
            case "user/getRegisterVerifyNum": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("phone"), p.get("appKey"), app[0]);
                String phone = phone(p);
                if (byPhone(phone) != null || byName(phone) != null) {
                    throw new Refusal(101, "this phone number already has an account");
                }
                issue("register", phone, 0, null);
                return new LinkedHashMap<>();
            }
            case "user/verifyPhoneLogin": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("phone"), p.get("verifyNum"), p.get("appKey"), app[0]);
                String phone = phone(p);
                String password = required(p, "password");
                if (byPhone(phone) != null || byName(phone) != null) {
                    throw new Refusal(101, "this phone number already has an account");
                }
                useCode("register", phone, 0, null, p.get("verifyNum"));
                Account a = newAccount(phone, password, 1, 2);
                a.phone = phone;
                return userData(a, false);
            }
            case "user/forgetPwd": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("userName"), p.get("appKey"), app[0]);
                Account a = byName(p.get("userName"));
                if (a == null) {
                    throw new Refusal(105, "account does not exist");
                }
                if (a.phone == null && a.email.isEmpty()) {
                    throw new Refusal(106, "no phone number or e-mail is bound to this account");
                }
                String key = hex(16);
                issue("reset", a.phone != null ? a.phone : a.email, a.userId, key);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("email", a.email);
                data.put("phoneNumber", a.phone == null ? "" : a.phone);
                data.put("userId", a.userId);
                data.put("key", key);
                return data;
            }
            case "user/resetPassword": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("password"), p.get("userId"), p.get("appKey"), app[0]);
                Account a = account(p);
                String password = required(p, "password");
                useCode("reset", null, a.userId, p.get("key"), p.get("verifyCode"));
                a.password = password;
                tokens.values().removeIf(id -> id == a.userId);
                return userData(a, false);
            }
            case "user/sendSMS": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("phone"), p.get("userId"), p.get("appKey"), app[0]);
                Account a = account(p);
                String phone = freePhone(p, a);
                issue("bind", phone, a.userId, null);
                return new LinkedHashMap<>();
            }
            case "user/safeSetting": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("userId"), p.get("verifyCode"), p.get("phone"), p.get("appKey"), app[0]);
                Account a = account(p);
                String phone = freePhone(p, a);
                useCode("bind", phone, a.userId, null, p.get("verifyCode"));
                a.phone = phone;
                return new LinkedHashMap<>();
            }
            case "user/verified2": {
                checkApiSign(p);
                Account a = account(p);
                String name = required(p, "userName");
                String idCard = String.valueOf(p.get("identityCard")).toUpperCase();
                LocalDate birth = birthDate(idCard);
                if (a.idCard != null && !(a.idCard.equals(idCard) && a.realName.equals(name))) {
                    throw new Refusal(110, "this account is already verified with another identity");
                }
                a.realName = name;
                a.idCard = idCard;
                a.birthDate = birth;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userType", realNameType(a));
                return data;
            }
            case "user/getLoginTime2": {
                checkApiSign(p);
                return playTime(account(p));
            }
            case "user/antiAddiction2": {
                app(p.get("appKey"));
                return playTime(account(p));
            }
            case "user/changeUserType2": {
                checkApiSign(p);
                account(p).online = "1".equals(p.get("type"));
                return new LinkedHashMap<>();
            }
            case "user/reportOnline2": {
                checkApiSign(p);
                account(p).onlineTime = p.get("seconds");
                return new LinkedHashMap<>();
            }
            case "user/loginOut": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("userId"), p.get("appKey"), app[0]);
                Account a = account(p);
                a.online = false;
                a.onlineTime = p.get("onlineTime");
                tokens.values().removeIf(id -> id == a.userId);
                return new LinkedHashMap<>();
            }
            case "user/submitGameUserInfo": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("userId"), app[0], p.get("gameZoneId"), p.get("appKey"));
                recordRole(path, account(p), p);
                return new LinkedHashMap<>();
            }
            case "user/bindZone": {
                String[] app = app(p.get("appKey"));
                checkSign(p, p.get("userId"), p.get("gameZoneId"), p.get("source"), p.get("appKey"), app[0]);
                recordRole(path, account(p), p);
                return new LinkedHashMap<>();
            }
            case "order/create":
                return createOrder(p, base);
            case "order/isOrderPay": {
                Order order = orders.get(p.get("transactionId"));
                if (order == null) {
                    throw new Refusal(203, "order not found");
                }
                if (!order.paid) {
                    throw new Refusal(206, "order not paid");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("transactionId", p.get("transactionId"));
                return data;
            }
            case "api/login":
                return integrationLogin(p);
            default:
                throw new Refusal(404, "unknown path " + path);
        }
    }

    private Map<String, Object> createOrder(Map<String, String> p, String base) {
        String appKey = p.get("AppKey");
        app(appKey);
        checkSign(p, p.get("userId"), p.get("productId"), p.get("gameZoneId"), p.get("roleId"), "1", "1",
                p.get("gameOrderId"), p.get("money"), appKey);
        Account a = account(p);
        String gameOrderId = required(p, "gameOrderId");
        try {
            if (new BigDecimal(String.valueOf(p.get("money"))).signum() <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw new Refusal(103, "invalid money");
        }
        for (Order o : orders.values()) {
            if (o.fields.get("appKey").equals(appKey) && o.fields.get("gameOrderId").equals(gameOrderId)) {
                throw new Refusal(201, "repeated order id");
            }
        }
        String notifyUrl = "";
        if (p.get("notifyUrl") != null && !p.get("notifyUrl").isEmpty()) {
            try {
                notifyUrl = decrypt(p.get("notifyUrl"));
            } catch (Exception e) {
                throw new Refusal(103, "notifyUrl cannot be decrypted");
            }
        }
        String transactionId = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now())
                + String.format("%06d", nextOrder++);
        Order order = new Order();
        order.fields.put("transactionId", transactionId);
        order.fields.put("appKey", appKey);
        order.fields.put("userId", String.valueOf(a.userId));
        for (String name : new String[]{"gameOrderId", "gameZoneId", "productId", "money", "roleId", "level",
                "cpPrivateInfo", "language"}) {
            order.fields.put(name, p.get(name));
        }
        order.fields.put("notifyUrl", notifyUrl);
        orders.put(transactionId, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transactionId", transactionId);
        data.put("url", base + "pay?transactionId=" + transactionId);
        return data;
    }

    private Map<String, Object> integrationLogin(Map<String, String> p) {
        app(p.get("appKey"));
        checkSign(p, p.get("token"), p.get("advChannel"), p.get("appKey"));
        Integer userId = null;
        try {
            JsonObject token = gson.fromJson(p.get("token"), JsonObject.class);
            userId = tokens.get(token.get("token").getAsString());
        } catch (RuntimeException e) {
            // not a token of this platform
        }
        if (userId == null) {
            throw new Refusal(104, "token invalid");
        }
        String thirdId = String.valueOf(userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", thirdId);
        data.put("token", hex(16));
        data.put("thirdId", thirdId);
        data.put("isRegister", integrationSeen.add(p.get("appKey") + "/" + thirdId));
        return data;
    }

    // ---- checks ----

    private String[] app(String appKey) {
        String[] app = appKey == null ? null : apps.get(appKey);
        if (app == null) {
            throw new Refusal(100, "unknown appKey");
        }
        return app;
    }

    /** sign = MD5(the parts joined) with Java append semantics (null -> "null"). */
    private void checkSign(Map<String, String> p, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        if (!md5(sb.toString()).equalsIgnoreCase(String.valueOf(p.get("sign")))) {
            throw new Refusal(103, "sign error");
        }
    }

    /** UserFormBean: MD5(source + email + userType + userChannel + appKey + appId). */
    private void checkUserForm(Map<String, String> p) {
        String[] app = app(p.get("appKey"));
        checkSign(p, p.get("source"), p.get("email"), p.get("userType"), p.get("userChannel"),
                p.get("appKey"), app[0]);
    }

    /** ApiSignUtil: MD5(values in ascending key order, without sign, then apiKey). */
    private void checkApiSign(Map<String, String> p) {
        String[] app = app(p.get("appKey"));
        TreeMap<String, String> sorted = new TreeMap<>(p);
        sorted.remove("sign");
        List<String> parts = new ArrayList<>(sorted.values());
        parts.add(app[1]);
        checkSign(p, parts.toArray(new String[0]));
    }

    private String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(103, "missing " + name);
        }
        return value;
    }

    private int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(String.valueOf(p.get(name)));
        } catch (NumberFormatException e) {
            throw new Refusal(103, "invalid " + name);
        }
    }

    /** The account named by the userId parameter. */
    private Account account(Map<String, String> p) {
        Account a = accounts.get(intParam(p, "userId"));
        if (a == null) {
            throw new Refusal(105, "account does not exist");
        }
        return a;
    }

    private String phone(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches(PHONE_PATTERN)) {
            throw new Refusal(113, "invalid phone number");
        }
        return phone;
    }

    /** A well-formed phone that no other account has. */
    private String freePhone(Map<String, String> p, Account a) {
        String phone = phone(p);
        Account owner = byPhone(phone);
        if (owner != null && owner != a) {
            throw new Refusal(108, "this phone number is bound to another account");
        }
        return phone;
    }

    /** The birth date of a valid 18-digit ID number (MOD 11-2 check digit, a real past date). */
    private LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            throw new Refusal(109, "invalid ID number");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            throw new Refusal(109, "invalid ID number");
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) {
                throw new Refusal(109, "invalid ID number");
            }
            return birth;
        } catch (java.time.DateTimeException e) {
            throw new Refusal(109, "invalid ID number");
        }
    }

    // ---- state helpers ----

    private Account byName(String userName) {
        for (Account a : accounts.values()) {
            if (a.userName.equals(userName)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone != null && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String userName, String password, int userType, int accountType) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.userName = userName;
        a.password = password;
        a.userType = userType;
        a.accountType = accountType;
        accounts.put(a.userId, a);
        return a;
    }

    /** The user object of a login-type answer, with a new token. */
    private Map<String, Object> userData(Account a, boolean withPassword) {
        String token = hex(16);
        tokens.put(token, a.userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", a.userId);
        data.put("userName", a.userName);
        data.put("token", token);
        data.put("userType", a.userType);
        data.put("accountType", a.accountType);
        data.put("thirdPartyId", a.thirdPartyId);
        data.put("email", a.email);
        data.put("phoneNumber", a.phone == null ? "" : a.phone);
        if (withPassword) {
            data.put("password", a.password);
        }
        return data;
    }

    private void issue(String purpose, String destination, int userId, String key) {
        Code c = new Code();
        c.purpose = purpose;
        c.destination = destination;
        c.userId = userId;
        c.key = key;
        c.code = digits(6);
        c.expires = System.currentTimeMillis() + CODE_TTL_MS;
        outbox.add(c);
        System.out.println("[platform] SMS to " + destination + ": your " + purpose + " code is " + c.code);
    }

    /** Uses up the latest code of this purpose for the destination (or the reset key). */
    private void useCode(String purpose, String destination, int userId, String key, String code) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Code c = outbox.get(i);
            boolean match = c.purpose.equals(purpose) && (key != null ? key.equals(c.key)
                    : c.destination.equals(destination) && (userId == 0 || c.userId == userId));
            if (match) {
                if (c.userId != userId && userId != 0 || c.used || c.expires < System.currentTimeMillis()
                        || !c.code.equals(code)) {
                    break;
                }
                c.used = true;
                return;
            }
        }
        throw new Refusal(107, "verification code wrong or expired");
    }

    /** 0 not verified, 1 adult, 2 minor. */
    private int realNameType(Account a) {
        if (a.birthDate == null) {
            return 0;
        }
        return Period.between(a.birthDate, LocalDate.now()).getYears() >= 18 ? 1 : 2;
    }

    /** Minors may play Friday to Sunday, 20:00 to 21:00; onlineTime is the minutes left (-1: no limit). */
    private Map<String, Object> playTime(Account a) {
        int type = realNameType(a);
        int onlineTime = -1;
        String msg = "";
        if (type == 0) {
            msg = "real-name verification required";
        } else if (type == 2) {
            LocalDateTime now = LocalDateTime.now();
            DayOfWeek day = now.getDayOfWeek();
            LocalDateTime end = now.toLocalDate().atTime(21, 0);
            boolean weekend = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
            if (weekend && now.getHour() == 20) {
                onlineTime = (int) ((java.time.Duration.between(now, end).getSeconds() + 59) / 60);
            } else {
                onlineTime = 0;
                msg = "Minors may play only on Friday, Saturday and Sunday from 20:00 to 21:00.";
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userType", type);
        data.put("onlineTime", onlineTime);
        data.put("openRealName", openRealName);
        data.put("msg", msg);
        return data;
    }

    private void recordRole(String path, Account a, Map<String, String> p) {
        Map<String, String> role = new LinkedHashMap<>(p);
        role.remove("sign");
        role.put("path", path);
        String key = a.userId + "/" + p.get("gameZoneId") + "/" + p.get("roleId");
        roles.remove(key);
        roles.put(key, role);
    }

    /** notifyUrl as sent: URL-encoded Base64 of RSA blocks made with the platform's public key. */
    private String decrypt(String value) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(URLDecoder.decode(value, "UTF-8"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 256) {
            out.write(cipher.doFinal(data, i, Math.min(256, data.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- pages ----

    private String center(Map<String, String> p) {
        Account a = null;
        try {
            a = accounts.get(Integer.parseInt(String.valueOf(p.get("userId"))));
        } catch (NumberFormatException e) {
            // no such account
        }
        String[] app = p.get("appKey") == null ? null : apps.get(p.get("appKey"));
        if (a == null || !a.userName.equals(p.get("userName")) || app == null || !app[0].equals(p.get("appId"))) {
            return page("User Center", "<p>Account not found. Please sign in again.</p>");
        }
        String phone = a.phone == null ? "not bound" : a.phone.substring(0, 3) + "****" + a.phone.substring(7);
        String[] realName = {"not verified", "verified (adult)", "verified (minor)"};
        return page("User Center", "<table><tr><td>Account</td><td>" + esc(a.userName) + "</td></tr>"
                + "<tr><td>Account type</td><td>" + (a.userType == 0 ? "guest" : "registered") + "</td></tr>"
                + "<tr><td>Phone</td><td>" + phone + "</td></tr>"
                + "<tr><td>Real name</td><td>" + realName[realNameType(a)] + "</td></tr></table>");
    }

    private String payPage(Order order) {
        if (order == null) {
            return page("Payment", "<p>Order not found.</p>");
        }
        Map<String, String> f = order.fields;
        return page("Payment", "<table><tr><td>Order</td><td>" + esc(f.get("gameOrderId")) + "</td></tr>"
                + "<tr><td>Product</td><td>" + esc(f.get("productId")) + "</td></tr>"
                + "<tr><td>Amount</td><td>" + esc(f.get("money")) + "</td></tr>"
                + "<tr><td>Transaction</td><td>" + esc(f.get("transactionId")) + "</td></tr>"
                + "<tr><td>Status</td><td>" + (order.paid ? "paid" : "unpaid") + "</td></tr></table>"
                + "<p><button id=\"done\" onclick=\"window.zhangyu.onResult('0')\">Done</button></p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                + " content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    // ---- plumbing ----

    /** Query string plus form body, UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}

// Stands in for the camera cloud service (BtvApiService's www.camera-cloud.example and the hosts it switches to): JDK HTTP server, Gson, state in memory.
package com.taltator.ibpct.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud service as the app's client (OwnOkHttpClientIml) speaks to it: every POST carries the
 * envelope {requestNo, liveTime, type, appVersion, clientId, appId, param} and a Cookie header
 * "language=..;PHPSESSID=<session>;AliluyaID=<session>"; every answer is {code, msg, data}.
 * Code 15 answers a call that needs a session when its cookie is unknown or expired.
 * <p>
 * Passwords travel as the lower-case hex md5 the app computes (LoginWork) and are kept that way.
 * Verification codes for sign-up and password reset are "sent" by printing them and are readable
 * through {@link #lastCode(String)}.
 * <p>
 * Run: {@code mvn -q compile exec:java -Dexec.mainClass=com.taltator.ibpct.cloud.CloudStandIn -Dexec.args="8090 [user password]"}
 * and start the app with -Dibpct.cloud=http://127.0.0.1:8090.
 */
public class CloudStandIn {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 1;
    public static final int CODE_NO_ACCOUNT = 2;
    public static final int CODE_WRONG_PASSWORD = 3;
    public static final int CODE_ACCOUNT_EXISTS = 4;
    public static final int CODE_WRONG_CODE = 5;
    public static final int CODE_SESSION_EXPIRED = 15;

    /** One request as it reached the service: the host the app chose, the path, the Cookie header and the envelope. */
    public static class Received {
        public final String host;
        public final String path;
        public final String cookie;
        public final JsonObject envelope;

        Received(String host, String path, String cookie, JsonObject envelope) {
            this.host = host;
            this.path = path;
            this.cookie = cookie;
            this.envelope = envelope;
        }

        /** The PHPSESSID of the Cookie header, or null. */
        public String session() {
            return cookieValue(cookie, "PHPSESSID");
        }
    }

    static class Account {
        String userId;
        String userName;
        String md5Password;
        String country = "";
        String nickName = "";
        String btvHost = "";
        String userImg = "";
        byte[] avatar;
        final Map<String, String> fcmTokens = new HashMap<>();
    }

    static class Session {
        final Account account;
        boolean expired;

        Session(Account account) {
            this.account = account;
        }
    }

    /** A code sent to an account name: sign-up or password reset. */
    private static class Verification {
        String purpose;
        String userName;
        String md5Password;
        String country = "";
        String code;
        boolean checked;
    }

    static class Group {
        long cateId;
        String name;
        Account owner;
    }

    static class Device {
        String deviceId;
        String name;
        String model;
        long cateId;
        int channels;
        Account owner;
        boolean online = true;
        int armingSwitch = 0;
        /** Own cloud recording: -1 not supported, else 0 off / 1 recording (support_new_cs, use_new_cs). */
        int selfCloud = -1;
        String localUser = "admin";
        String localPwd = "";
        /** Channel names set by set-device-channel-name, by channel (1-based). */
        final Map<Integer, String> channelNames = new HashMap<>();
        /** The accounts the device is shared with. */
        final List<CloudDevices.Share> shares = new ArrayList<>();
    }

    interface Endpoint {
        Object[] answer(Session session, JsonObject param);
    }

    /** A call whose body is a raw multipart form (no envelope): the file part's bytes. */
    interface UploadEndpoint {
        Object[] answer(Session session, byte[] file);
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Map<String, Endpoint> sessionEndpoints = new HashMap<>();
    final Map<String, UploadEndpoint> uploadEndpoints = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Accounts made by Google sign-in, by the token's subject. */
    private final Map<String, Account> googleAccounts = new HashMap<>();
    private final Map<String, Account> avatars = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Verification> verifications = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Group> groups = new ArrayList<>();
    final List<Device> devices = new ArrayList<>();
    private final List<Received> received = new ArrayList<>();
    private long nextUserId = 10001;
    /** Group ids from 2: group 1 is the share group. */
    private long nextCateId = 2;
    private JsonObject appVersion = new JsonObject();

    private CloudStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);

        endpoints.put("/origin/account/login", this::login);
        endpoints.put("/origin/account/check-username", (s, p) -> accounts.containsKey(str(p, "user_name"))
                ? fail(CODE_ACCOUNT_EXISTS, "account exists") : ok(""));
        endpoints.put("/origin/account/get-register-code", (s, p) -> sendCode("register", str(p, "username"), null, ""));
        endpoints.put("/origin/account/sign-up-check-account", (s, p) -> sendCode("register", str(p, "user_name"), str(p, "password"), str(p, "country")));
        endpoints.put("/origin/account/check-register-info", (s, p) -> str(p, "password").equals(str(p, "confirm_password"))
                ? sendCode("register", str(p, "phone_number"), str(p, "password"), str(p, "district"))
                : fail(CODE_BAD_REQUEST, "passwords differ"));
        endpoints.put("/origin/account/register", this::register);
        endpoints.put("/origin/account/sign-up-confirm", (s, p) -> confirmSignUp(str(p, "token"), str(p, "captcha")));
        endpoints.put("/origin/account/register-by-phone-number", (s, p) -> confirmSignUp(str(p, "token"), str(p, "code")));
        endpoints.put("/origin/account/reset-password-check-account", (s, p) -> sendResetCode(str(p, "user_name")));
        endpoints.put("/origin/account/check-reset-info", (s, p) -> sendResetCode(str(p, "phone_number")));
        endpoints.put("/origin/account/reset-password-check-code", (s, p) -> checkResetCode(str(p, "token"), str(p, "captcha")));
        endpoints.put("/origin/account/check-auth-code", (s, p) -> checkResetCode(str(p, "token"), str(p, "code")));
        endpoints.put("/origin/account/reset-password-confirm", (s, p) -> resetPassword(str(p, "token"), str(p, "user_name"), str(p, "password")));
        endpoints.put("/origin/account/reset-by-phone-number", (s, p) -> resetPassword(str(p, "token"), null, str(p, "password")));
        endpoints.put("/origin/account/google", this::googleLogin);
        endpoints.put("/origin/account/get-user-form-by-user-names", this::userImages);

        sessionEndpoints.put("/origin/account/logout", this::logout);
        sessionEndpoints.put("/origin/user/get-user-info", (s, p) -> ok(userInfo(s.account, null)));
        sessionEndpoints.put("/origin/user/set-fcm-token", this::setFcmToken);
        sessionEndpoints.put("/origin/device/get-all-devices", this::deviceList);
        sessionEndpoints.put("/origin/device-cate/get-device-cates-list", this::groupList);
        sessionEndpoints.put("/origin/device-cate/save-device-cate", this::createGroup);
        sessionEndpoints.put("/origin/device-cate/update-device-cate", this::renameGroup);
        sessionEndpoints.put("/origin/device-cate/delete-device-cate", this::deleteGroup);
        sessionEndpoints.put("/origin/device/chang-device-cate", this::moveDevice);
        sessionEndpoints.put("/origin/device/save-device-settings", this::setArming);
        sessionEndpoints.put("/origin/device/set-device-name", this::setDeviceName);
        endpoints.put("/common/version/get-xml-content", (s, p) -> ok(appVersion));
        sessionEndpoints.put("/origin/user/set-nick-name", this::setNickName);
        sessionEndpoints.put("/origin/user/set-password", this::setPassword);
        sessionEndpoints.put("/origin/user/cancle-account", this::deleteAccount);
        uploadEndpoints.put("/origin/user/set-user-img", this::setUserImg);
        shop = new CloudShop(this);
        videos = new CloudVideos(this);
        registerMessages();
        deviceShares = new CloudDevices(this);
        user = new CloudUser(this);
    }

    /** Feedback, agreements, unbind requests and device passwords. */
    public final CloudUser user;

    /** Binding, unbinding and sharing devices. */
    public final CloudDevices deviceShares;

    /** Cloud videos, device plan status and removed devices' videos. */
    public final CloudVideos videos;

    /** Files served by GET, by path prefix: the bytes for a path, or null (404). */
    final Map<String, java.util.function.Function<String, byte[]>> files = new HashMap<>();

    /** Cloud storage packages, orders, codes, subscriptions and payments. */
    public final CloudShop shop;

    /** Starts the service on 127.0.0.1 at the port (0: a free one). */
    public static CloudStandIn start(int port) throws IOException {
        CloudStandIn standIn = new CloudStandIn(port);
        standIn.server.start();
        return standIn;
    }

    private static CloudStandIn shared;

    /** The stand-in of this process for tests: started on a free port on first use, with -Dibpct.cloud pointing at it. */
    public static synchronized CloudStandIn shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("ibpct.cloud", shared.getAddress());
        }
        return shared;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for -Dibpct.cloud. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Adds an account; btvHost (e.g. "https://eu.camera-cloud.example/") is the service host the login answer hands it, "" for none. Returns the user id. */
    public synchronized String addAccount(String userName, String password, String btvHost) {
        Account account = newAccount(userName, md5(password), "");
        account.btvHost = btvHost;
        return account.userId;
    }

    /** Adds a device group of the account; returns its cate_id. */
    public synchronized long addGroup(String userName, String groupName) {
        Group group = new Group();
        group.cateId = nextCateId++;
        group.name = groupName;
        group.owner = accounts.get(userName);
        groups.add(group);
        return group.cateId;
    }

    /** Binds a device with its channels (1 to n) to the account, in group cateId (0: none). */
    public synchronized void addDevice(String userName, String deviceId, String deviceName, String deviceModel, long cateId, int channels) {
        Device device = new Device();
        device.deviceId = deviceId;
        device.name = deviceName;
        device.model = deviceModel;
        device.cateId = cateId;
        device.channels = channels;
        device.owner = accounts.get(userName);
        devices.add(device);
    }

    /** Sets a device online or offline (devices start online). */
    public synchronized void setDeviceOnline(String deviceId, boolean online) {
        for (Device device : devices) {
            if (device.deviceId.equals(deviceId)) {
                device.online = online;
            }
        }
    }

    /** Gives a device the own cloud (support_new_cs 1) with recording on or off (use_new_cs). */
    public synchronized void setDeviceSelfCloud(String deviceId, boolean recording) {
        for (Device device : devices) {
            if (device.deviceId.equals(deviceId)) {
                device.selfCloud = recording ? 1 : 0;
            }
        }
    }

    /** The group (cate_id) a device is in, or -1 when there is no such device. */
    public synchronized long deviceGroup(String deviceId) {
        for (Device device : devices) {
            if (device.deviceId.equals(deviceId)) {
                return device.cateId;
            }
        }
        return -1;
    }

    /** The device's arming switch (0 off, 1 on), or -1 when there is no such device. */
    public synchronized int deviceArming(String deviceId) {
        for (Device device : devices) {
            if (device.deviceId.equals(deviceId)) {
                return device.armingSwitch;
            }
        }
        return -1;
    }

    /** The names of the account's groups, in creation order. */
    public synchronized List<String> groupNames(String userName) {
        List<String> names = new ArrayList<>();
        for (Group group : groups) {
            if (group.owner == accounts.get(userName)) {
                names.add(group.name);
            }
        }
        return names;
    }

    /** The latest app version that get-xml-content answers. */
    public synchronized void setAppVersion(int versionCode, String versionName, String content) {
        appVersion = new JsonObject();
        appVersion.addProperty("version_code", versionCode);
        appVersion.addProperty("version_name", versionName);
        appVersion.addProperty("content", content);
    }

    Account accountNamed(String userName) {
        return accounts.get(userName);
    }

    /** Expires every session of the account, so its next call is answered with code 15. */
    public synchronized void expireSessions(String userName) {
        for (Session session : sessions.values()) {
            if (session.account.userName.equals(userName)) {
                session.expired = true;
            }
        }
    }

    /** The last verification code sent to the account name (by "mail" or "SMS"), or null. */
    public synchronized String lastCode(String userName) {
        return lastCodes.get(userName);
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Received> getReceived() {
        return new ArrayList<>(received);
    }

    public static void main(String[] args) throws IOException {
        CloudStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        if (args.length > 2) {
            standIn.addAccount(args[1], args[2], "");
        }
        System.out.println("Cloud service stand-in on " + standIn.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/avatar/")) {
                byte[] image = avatar(path);
                if (image == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                for (Map.Entry<String, java.util.function.Function<String, byte[]>> entry : files.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        byte[] file;
                        synchronized (this) {
                            file = entry.getValue().apply(path);
                        }
                        if (file == null) {
                            exchange.sendResponseHeaders(404, -1);
                            exchange.close();
                            return;
                        }
                        exchange.sendResponseHeaders(200, file.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(file);
                        }
                        return;
                    }
                }
            }
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                JsonObject result = dispatchUpload(new Received(host == null ? "" : host.replaceFirst(":\\d+$", ""), path, cookie, null), contentType, raw);
                if (result == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            JsonObject envelope = null;
            try {
                JsonElement element = JsonParser.parseString(body);
                envelope = element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                envelope = null;
            }
            JsonObject result = dispatch(new Received(host == null ? "" : host.replaceFirst(":\\d+$", ""), path, cookie, envelope));
            if (result == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            answer = gson.toJson(result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject dispatch(Received request) {
        received.add(request);
        System.out.println("cloud stand-in: " + request.host + request.path);
        Endpoint open = endpoints.get(request.path);
        Endpoint withSession = sessionEndpoints.get(request.path);
        if (open == null && withSession == null) {
            return null;
        }
        if (request.envelope == null || !request.envelope.has("param")) {
            return result(fail(CODE_BAD_REQUEST, "no envelope"));
        }
        JsonElement paramElement = request.envelope.get("param");
        JsonObject param = paramElement.isJsonObject() ? paramElement.getAsJsonObject() : new JsonObject();
        if (open != null) {
            return result(open.answer(null, param));
        }
        Session session = sessions.get(request.session());
        if (session == null || session.expired) {
            return result(fail(CODE_SESSION_EXPIRED, "session expired"));
        }
        return result(withSession.answer(session, param));
    }

    private synchronized JsonObject dispatchUpload(Received request, String contentType, byte[] body) {
        received.add(request);
        System.out.println("cloud stand-in: " + request.host + request.path + " (multipart)");
        UploadEndpoint upload = uploadEndpoints.get(request.path);
        if (upload == null) {
            return null;
        }
        Session session = sessions.get(request.session());
        if (session == null || session.expired) {
            return result(fail(CODE_SESSION_EXPIRED, "session expired"));
        }
        byte[] file = multipartFile(contentType, body);
        if (file == null) {
            return result(fail(CODE_BAD_REQUEST, "no file"));
        }
        return result(upload.answer(session, file));
    }

    /** The body of the first part of a multipart form, or null. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        int headersEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
        int end = headersEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headersEnd);
        if (end < 0) {
            return null;
        }
        return text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private synchronized byte[] avatar(String path) {
        Account account = avatars.get(path);
        return account == null ? null : account.avatar;
    }

    /** A new avatar gets a new address, so that an image cache sees the change. */
    private Object[] setUserImg(Session session, byte[] file) {
        Account account = session.account;
        avatars.values().remove(account);
        String path = "/avatar/" + account.userId + "-" + newToken().substring(0, 8) + ".jpg";
        account.avatar = file;
        account.userImg = getAddress() + path;
        avatars.put(path, account);
        return ok("");
    }

    private Object[] setNickName(Session session, JsonObject p) {
        if (str(p, "nickname").isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no nick name");
        }
        session.account.nickName = str(p, "nickname");
        return ok("");
    }

    private Object[] setPassword(Session session, JsonObject p) {
        if (!session.account.md5Password.equals(str(p, "old_pwd"))) {
            return fail(CODE_WRONG_PASSWORD, "wrong password");
        }
        if (str(p, "new_pwd").isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no password");
        }
        session.account.md5Password = str(p, "new_pwd");
        return ok("");
    }

    /** Deletes the account of the session and ends all its sessions. */
    private Object[] deleteAccount(Session session, JsonObject p) {
        Account account = session.account;
        accounts.values().remove(account);
        googleAccounts.values().remove(account);
        avatars.values().remove(account);
        sessions.values().removeIf(s -> s.account == account);
        devices.removeIf(d -> d.owner == account);
        groups.removeIf(g -> g.owner == account);
        return ok("");
    }

    /** Avatar and nick name of each named account that exists. */
    private Object[] userImages(Session none, JsonObject p) {
        JsonArray list = new JsonArray();
        JsonElement names = p.get("user_names");
        if (names != null && names.isJsonArray()) {
            for (JsonElement name : names.getAsJsonArray()) {
                Account account = accounts.get(name.getAsString());
                if (account != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("userId", account.userId);
                    item.addProperty("userImg", account.userImg);
                    item.addProperty("nickName", account.nickName);
                    list.add(item);
                }
            }
        }
        return ok(list);
    }

    /**
     * id_token as the Google sign-in stand-in makes it: "payload.signature", payload the Base64
     * (URL-safe) of {"sub","email","name"}, signature the hex HMAC-SHA256 of the payload under
     * {@link #GOOGLE_TOKEN_KEY}. The first sign-in of a subject makes its account.
     */
    private Object[] googleLogin(Session none, JsonObject p) {
        String[] token = str(p, "id_token").split("\\.");
        // This stub accepts an id_token of exactly two dot-separated parts, with the signature
        // checked as hex HMAC-SHA256 under a fixed key held in this class. A Google ID token is
        // instead a three-part JWT (header, payload, signature) signed with Google's RSA keys. So
        // a token from real Google sign-in always fails here with code 3, and only tokens built
        // the way this stub expects get through.
        if (token.length != 2 || !hmacHex(token[0]).equals(token[1])) {
            return fail(CODE_WRONG_PASSWORD, "invalid Google token");
        }
        JsonObject claims;
        try {
            claims = JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(token[0]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(CODE_WRONG_PASSWORD, "invalid Google token");
        }
        Account account = googleAccounts.get(str(claims, "sub"));
        if (account == null) {
            account = new Account();
            account.userId = String.valueOf(nextUserId++);
            account.userName = str(claims, "email");
            account.md5Password = "";
            account.nickName = str(claims, "name");
            googleAccounts.put(str(claims, "sub"), account);
        }
        String cookie = newToken();
        sessions.put(cookie, new Session(account));
        return ok(userInfo(account, cookie));
    }

    /** Shared with the Google sign-in stand-in (page.user.GoogleLoginActivity). */
    static final String GOOGLE_TOKEN_KEY = "google-sign-in-stand-in";

    private static String hmacHex(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(GOOGLE_TOKEN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object[] login(Session none, JsonObject p) {
        Account account = accounts.get(str(p, "user_name"));
        if (account == null) {
            return fail(CODE_NO_ACCOUNT, "account does not exist");
        }
        if (!account.md5Password.equals(str(p, "password"))) {
            return fail(CODE_WRONG_PASSWORD, "wrong password");
        }
        String cookie = newToken();
        sessions.put(cookie, new Session(account));
        return ok(userInfo(account, cookie));
    }

    /** Ends the push registration of the uuid; the session stays, since LoginWork calls this right after a login. */
    private Object[] logout(Session session, JsonObject p) {
        session.account.fcmTokens.remove(str(p, "uuid"));
        return ok("");
    }

    private Object[] setFcmToken(Session session, JsonObject p) {
        if (str(p, "uuid").isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no uuid");
        }
        session.account.fcmTokens.put(str(p, "uuid"), str(p, "token"));
        return ok("");
    }

    private Object[] sendCode(String purpose, String userName, String md5Password, String country) {
        if (userName.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no account name");
        }
        if ("register".equals(purpose) && accounts.containsKey(userName)) {
            return fail(CODE_ACCOUNT_EXISTS, "account exists");
        }
        Verification verification = new Verification();
        verification.purpose = purpose;
        verification.userName = userName;
        verification.md5Password = md5Password;
        verification.country = country;
        verification.code = String.format("%06d", random.nextInt(1000000));
        String token = newToken();
        verifications.put(token, verification);
        lastCodes.put(userName, verification.code);
        System.out.println("cloud stand-in: code " + verification.code + " sent to " + userName);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("cookie", newToken());
        return ok(data);
    }

    /** account/register: the code sent by get-register-code to user_name. */
    private Object[] register(Session none, JsonObject p) {
        String userName = str(p, "user_name");
        for (Map.Entry<String, Verification> entry : verifications.entrySet()) {
            Verification v = entry.getValue();
            if ("register".equals(v.purpose) && v.userName.equals(userName) && v.code.equals(str(p, "captcha"))) {
                v.md5Password = str(p, "password");
                v.country = str(p, "country");
                return confirmSignUp(entry.getKey(), v.code);
            }
        }
        return fail(CODE_WRONG_CODE, "wrong verification code");
    }

    private Object[] confirmSignUp(String token, String code) {
        Verification v = verifications.get(token);
        if (v == null || !"register".equals(v.purpose) || !v.code.equals(code)) {
            return fail(CODE_WRONG_CODE, "wrong verification code");
        }
        if (accounts.containsKey(v.userName)) {
            return fail(CODE_ACCOUNT_EXISTS, "account exists");
        }
        if (v.md5Password == null || v.md5Password.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no password");
        }
        verifications.remove(token);
        return ok(newAccount(v.userName, v.md5Password, v.country).userId);
    }

    private Object[] sendResetCode(String userName) {
        if (!accounts.containsKey(userName)) {
            return fail(CODE_NO_ACCOUNT, "account does not exist");
        }
        return sendCode("reset", userName, null, "");
    }

    /** A right code marks the reset checked and hands a new token for the confirm step. */
    private Object[] checkResetCode(String token, String code) {
        Verification v = verifications.get(token);
        if (v == null || !"reset".equals(v.purpose) || !v.code.equals(code)) {
            return fail(CODE_WRONG_CODE, "wrong verification code");
        }
        verifications.remove(token);
        v.checked = true;
        String newToken = newToken();
        verifications.put(newToken, v);
        JsonObject data = new JsonObject();
        data.addProperty("token", newToken);
        return ok(data);
    }

    private Object[] resetPassword(String token, String userName, String md5Password) {
        Verification v = verifications.get(token);
        if (v == null || !v.checked || (userName != null && !v.userName.equals(userName))) {
            return fail(CODE_WRONG_CODE, "not verified");
        }
        if (md5Password.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no password");
        }
        verifications.remove(token);
        accounts.get(v.userName).md5Password = md5Password;
        return ok("");
    }

    private Object[] deviceList(Session session, JsonObject p) {
        JsonArray list = new JsonArray();
        for (Device device : devices) {
            CloudDevices.Share share = CloudDevices.shareOf(device, session.account);
            if (device.owner != session.account && share == null) {
                continue;
            }
            String name = share == null ? device.name : share.name;
            long cateId = share == null ? device.cateId : 1;
            JsonObject item = new JsonObject();
            item.addProperty("device_id", device.deviceId);
            item.addProperty("cate_id", cateId);
            item.addProperty("device_name", name);
            item.addProperty("user_id", session.account.userId);
            // The row's place in the account's list (the app puts offline ones last).
            item.addProperty("order_num", String.valueOf(list.size() + 1));
            item.addProperty("device_model", device.model);
            item.addProperty("device_status", device.online ? "1" : "0");
            item.addProperty("arming_switch", device.armingSwitch);
            if (device.selfCloud >= 0) {
                item.addProperty("support_new_cs", 1);
                item.addProperty("use_new_cs", device.selfCloud);
            }
            item.addProperty("bind_status", "1");
            item.addProperty("local_user", device.localUser);
            item.addProperty("local_pwd", device.localPwd);
            JsonArray channels = new JsonArray();
            // The camera's abilities as the device list carries them: talk, and talk and PTZ per channel.
            JsonObject capability = new JsonObject();
            JsonArray channelCapabilities = new JsonArray();
            capability.addProperty("itc", 1);
            capability.add("chs", channelCapabilities);
            item.add("capability_set", capability);
            for (int ch = 1; ch <= device.channels; ch++) {
                if (share != null && !share.channels.isEmpty() && !share.channels.contains(ch)) {
                    continue;
                }
                JsonObject channelCapability = new JsonObject();
                channelCapability.addProperty("channel", ch);
                channelCapability.addProperty("channelIntercomEnable", 1);
                channelCapability.addProperty("ptzEnable", 1);
                channelCapabilities.add(channelCapability);
                JsonObject channel = new JsonObject();
                channel.addProperty("device_id", device.deviceId);
                channel.addProperty("cate_id", cateId);
                channel.addProperty("channel", ch);
                channel.addProperty("channel_name", device.channelNames.getOrDefault(ch, name + " " + ch));
                channel.addProperty("channel_status", "1");
                channels.add(channel);
            }
            item.add("channelList", channels);
            list.add(item);
        }
        return ok(list);
    }

    Group ownGroup(Session session, long cateId) {
        for (Group group : groups) {
            if (group.cateId == cateId && group.owner == session.account) {
                return group;
            }
        }
        return null;
    }

    Device ownDevice(Session session, String deviceId) {
        for (Device device : devices) {
            if (device.deviceId.equals(deviceId) && device.owner == session.account) {
                return device;
            }
        }
        return null;
    }

    static long number(JsonObject p, String key) {
        try {
            return Long.parseLong(str(p, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A new group of the account; a name is needed and may not repeat. Answers the new cate_id. */
    private Object[] createGroup(Session session, JsonObject p) {
        String name = str(p, "cat_name").trim();
        if (name.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no group name");
        }
        for (Group group : groups) {
            if (group.owner == session.account && group.name.equals(name)) {
                return fail(CODE_BAD_REQUEST, "group name exists");
            }
        }
        Group group = new Group();
        group.cateId = nextCateId++;
        group.name = name;
        group.owner = session.account;
        groups.add(group);
        return ok(String.valueOf(group.cateId));
    }

    private Object[] renameGroup(Session session, JsonObject p) {
        Group group = ownGroup(session, number(p, "cate_id"));
        String name = str(p, "cate_name").trim();
        if (group == null) {
            return fail(CODE_BAD_REQUEST, "no such group");
        }
        if (name.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no group name");
        }
        group.name = name;
        return ok("");
    }

    /** Removes the group; its devices are left without a group (cate_id 0). */
    private Object[] deleteGroup(Session session, JsonObject p) {
        Group group = ownGroup(session, number(p, "cate_id"));
        if (group == null) {
            return fail(CODE_BAD_REQUEST, "no such group");
        }
        groups.remove(group);
        for (Device device : devices) {
            if (device.owner == session.account && device.cateId == group.cateId) {
                device.cateId = 0;
            }
        }
        return ok("");
    }

    /** Moves an own device into one of the account's groups, or out of any (cate_id 0). */
    private Object[] moveDevice(Session session, JsonObject p) {
        Device device = ownDevice(session, str(p, "device_id"));
        long cateId = number(p, "cate_id");
        if (device == null) {
            return fail(CODE_BAD_REQUEST, "no such device");
        }
        if (cateId != 0 && ownGroup(session, cateId) == null) {
            return fail(CODE_BAD_REQUEST, "no such group");
        }
        device.cateId = cateId;
        return ok("");
    }

    private Object[] setArming(Session session, JsonObject p) {
        Device device = ownDevice(session, str(p, "device_id"));
        // the app's interceptor nests the switch as dev_info.arming_switch
        JsonObject devInfo = p.has("dev_info") && p.get("dev_info").isJsonObject() ? p.getAsJsonObject("dev_info") : p;
        long value = number(devInfo, "arming_switch");
        if (device == null) {
            return fail(CODE_BAD_REQUEST, "no such device");
        }
        if (value != 0 && value != 1) {
            return fail(CODE_BAD_REQUEST, "arming_switch is 0 or 1");
        }
        device.armingSwitch = (int) value;
        return ok("");
    }

    /** Renames an own device, or the name a shared device has for the account it is shared with. */
    private Object[] setDeviceName(Session session, JsonObject p) {
        Device device = ownDevice(session, str(p, "device_id"));
        CloudDevices.Share share = device == null ? deviceShares.sharedTo(session, str(p, "device_id")) : null;
        String name = str(p, "device_name").trim();
        if (device == null && share == null) {
            return fail(CODE_BAD_REQUEST, "no such device");
        }
        if (name.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no device name");
        }
        if (share != null) {
            share.name = name;
        } else {
            device.name = name;
        }
        return ok("");
    }

    /**
     * Every group the account's devices can be in: the default group 0, the share group 1 (listed
     * whether or not a device is shared with the account), then the groups the account made.
     */
    private Object[] groupList(Session session, JsonObject p) {
        JsonArray list = new JsonArray();
        list.add(groupItem(0, "Default group", session.account));
        list.add(groupItem(1, "Shared devices", session.account));
        for (Group group : groups) {
            if (group.owner == session.account) {
                list.add(groupItem(group.cateId, group.name, group.owner));
            }
        }
        return ok(list);
    }

    /** DeviceGroup as the app reads it (keys are its field names). */
    private static JsonObject groupItem(long cateId, String name, Account owner) {
        JsonObject item = new JsonObject();
        item.addProperty("groupId", cateId);
        item.addProperty("groupName", name);
        item.addProperty("userId", owner.userId);
        return item;
    }

    // ---- Messages and push: alarm events, system notices, notification settings, pushes ----

    private static class AlarmMessage {
        long amId;
        Account owner;
        Device device;
        int channel;
        int type;
        String typeName;
        long alarmTime;
        String pic;
        String clipUrl;
        boolean read;
    }

    private static class SystemMessage {
        long usnId;
        Account owner;
        int type;
        boolean read;
        long addTime;
        String deviceId = "";
        String deviceName = "";
        int channel;
        String csoId = "";
        int days;
        String foNo = "";
        int foType;
    }

    /** Push settings of an account; devices and channels not listed are on. */
    private static class PushSettings {
        int master = 1;
        int system = 1;
        int minInterval = 1;
        final Map<String, Integer> devices = new HashMap<>();
        final Map<String, Integer> channels = new HashMap<>();
        final Map<String, Long> lastPush = new HashMap<>();
    }

    /** A push the service sent for an account: what FCM would hand MyFirebaseMessagingService. */
    public static class Push {
        public final String userName;
        public final String title;
        public final String body;
        public final Map<String, String> data;

        Push(String userName, String title, String body, Map<String, String> data) {
            this.userName = userName;
            this.title = title;
            this.body = body;
            this.data = data;
        }
    }

    private final List<AlarmMessage> alarmMessages = new ArrayList<>();
    private final List<SystemMessage> systemMessages = new ArrayList<>();
    private final Map<Account, PushSettings> pushSettings = new HashMap<>();
    private final List<Push> pushes = new ArrayList<>();
    private long nextAmId = 900001;
    private long nextUsnId = 700001;

    private void registerMessages() {
        sessionEndpoints.put("/origin/self-dev-alarm/get-alarm-list", this::alarmList);
        sessionEndpoints.put("/origin/self-dev-alarm/set-alarm-is-read", this::setAlarmsRead);
        sessionEndpoints.put("/as/device/deleteAlarmMessage", this::deleteAlarms);
        sessionEndpoints.put("/origin/self-dev-alarm/get-alarm-url", this::alarmClipUrl);
        sessionEndpoints.put("/origin/self-dev-alarm/get-alarm-info", this::alarmInfo);
        sessionEndpoints.put("/origin/notification/get-unread-count", this::unreadCount);
        sessionEndpoints.put("/origin/system-notification/get-list", this::systemList);
        sessionEndpoints.put("/origin/system-notification/get-detail", this::systemDetail);
        sessionEndpoints.put("/origin/system-notification/bulk-read", (s, p) -> setSystemRead(s, ids(p, "usn_ids")));
        sessionEndpoints.put("/origin/system-notification/read-all", (s, p) -> setSystemRead(s, null));
        sessionEndpoints.put("/origin/system-notification/bulk-delete", this::deleteSystem);
        sessionEndpoints.put("/origin/notification/get-settings", (s, p) -> ok(settingsJson(s.account)));
        sessionEndpoints.put("/origin/notification/save-settings", this::saveSettings);
        sessionEndpoints.put("/origin/device/get-device-notification-list", this::pushDeviceList);
    }

    /**
     * An alarm event of a device channel (1-based) at alarmTime (seconds); clipUrl "" for none.
     * Queues a push when the owner's settings let it through. Returns its am_id.
     */
    public synchronized long addEvent(String deviceId, int channel, int type, String typeName, long alarmTime, String pic, String clipUrl) {
        Device device = findDevice(deviceId);
        AlarmMessage m = new AlarmMessage();
        m.amId = nextAmId++;
        m.owner = device.owner;
        m.device = device;
        m.channel = channel;
        m.type = type;
        m.typeName = typeName;
        m.alarmTime = alarmTime;
        m.pic = pic;
        m.clipUrl = clipUrl;
        alarmMessages.add(m);
        PushSettings settings = settings(device.owner);
        String key = deviceId + "#" + channel;
        Long last = settings.lastPush.get(key);
        if (settings.master == 1 && settings.devices.getOrDefault(deviceId, 1) == 1
                && settings.channels.getOrDefault(key, 1) == 1
                && (last == null || alarmTime - last >= settings.minInterval * 60L)) {
            settings.lastPush.put(key, alarmTime);
            Map<String, String> data = new HashMap<>();
            data.put("am_id", String.valueOf(m.amId));
            data.put("device_id", deviceId);
            data.put("channel", String.valueOf(channel));
            pushes.add(new Push(device.owner.userName, device.name, typeName, data));
        }
        return m.amId;
    }

    /**
     * A system notice of the account: type 1 offline / 8 online (deviceId), 4 and 6 cloud service
     * (csoId), 7 feedback (foNo, foType). Queues a push when system notices are on. Returns its usn_id.
     */
    public synchronized long addSystemMessage(String userName, int type, String deviceId, long addTime, String csoId, String foNo, int foType) {
        SystemMessage m = new SystemMessage();
        m.usnId = nextUsnId++;
        m.owner = accounts.get(userName);
        m.type = type;
        m.addTime = addTime;
        if (deviceId != null) {
            Device device = findDevice(deviceId);
            m.deviceId = deviceId;
            m.deviceName = device.name;
            m.channel = 1;
        }
        m.csoId = csoId == null ? "" : csoId;
        m.foNo = foNo == null ? "" : foNo;
        m.foType = foType;
        systemMessages.add(m);
        PushSettings settings = settings(m.owner);
        if (settings.master == 1 && settings.system == 1) {
            Map<String, String> data = new HashMap<>();
            data.put("usn_id", String.valueOf(m.usnId));
            data.put("push_type", "2");
            data.put("type", String.valueOf(type));
            if (!m.foNo.isEmpty()) {
                data.put("fo_no", m.foNo);
            }
            pushes.add(new Push(userName, "System message", m.deviceName, data));
        }
        return m.usnId;
    }

    /** The pushes queued since the last call, oldest first. */
    public synchronized List<Push> takePushes() {
        List<Push> taken = new ArrayList<>(pushes);
        pushes.clear();
        return taken;
    }

    /** The account's push settings as get-settings answers them. */
    public synchronized JsonObject notificationSettings(String userName) {
        return settingsJson(accounts.get(userName));
    }

    /** Whether the event is marked read on the service. */
    public synchronized boolean isEventRead(long amId) {
        for (AlarmMessage m : alarmMessages) {
            if (m.amId == amId) {
                return m.read;
            }
        }
        return false;
    }

    /** The number of the account's alarm events and system notices kept on the service. */
    public synchronized int messageCount(String userName) {
        int count = 0;
        for (AlarmMessage m : alarmMessages) {
            count += m.owner.userName.equals(userName) ? 1 : 0;
        }
        for (SystemMessage m : systemMessages) {
            count += m.owner.userName.equals(userName) ? 1 : 0;
        }
        return count;
    }

    private Device findDevice(String deviceId) {
        for (Device device : devices) {
            if (device.deviceId.equals(deviceId)) {
                return device;
            }
        }
        throw new IllegalArgumentException("no device " + deviceId);
    }

    private PushSettings settings(Account account) {
        return pushSettings.computeIfAbsent(account, a -> new PushSettings());
    }

    /** self-dev-alarm/get-alarm-list: filters alarm_types, days (day starts, s), devices [{device_id, channel: [..]}], is_read (0 unread only); newest first; page from 1. */
    private Object[] alarmList(Session session, JsonObject p) {
        List<Long> types = longs(p, "alarm_types");
        List<Long> days = longs(p, "days");
        JsonArray deviceFilter = p.has("devices") && p.get("devices").isJsonArray() ? p.getAsJsonArray("devices") : new JsonArray();
        int unreadOnly = p.has("is_read") ? p.get("is_read").getAsInt() : -1;
        int page = Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1);
        int pageCount = Math.max(1, p.has("page_count") ? p.get("page_count").getAsInt() : 30);
        List<AlarmMessage> matching = new ArrayList<>();
        for (AlarmMessage m : alarmMessages) {
            if (m.owner != session.account || (unreadOnly == 0 && m.read)
                    || (!types.isEmpty() && !types.contains((long) m.type))) {
                continue;
            }
            boolean dayMatch = days.isEmpty();
            for (long day : days) {
                dayMatch |= m.alarmTime >= day && m.alarmTime < day + 86400;
            }
            boolean deviceMatch = deviceFilter.size() == 0;
            for (JsonElement e : deviceFilter) {
                JsonObject d = e.getAsJsonObject();
                deviceMatch |= str(d, "device_id").equals(m.device.deviceId) && longs(d, "channel").contains((long) m.channel);
            }
            if (dayMatch && deviceMatch) {
                matching.add(m);
            }
        }
        matching.sort((a, b) -> Long.compare(b.alarmTime, a.alarmTime));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageCount; i < Math.min(matching.size(), page * pageCount); i++) {
            AlarmMessage m = matching.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("am_id", String.valueOf(m.amId));
            item.addProperty("deviceId", m.device.deviceId);
            item.addProperty("channel", m.channel);
            item.addProperty("pic", m.pic);
            item.addProperty("type", m.type);
            item.addProperty("alarm_time", m.alarmTime);
            item.addProperty("is_read", m.read ? 1 : 0);
            item.addProperty("event_id", String.valueOf(m.amId));
            item.addProperty("type_name", m.typeName);
            item.addProperty("device_name", m.device.name);
            item.addProperty("device_model", m.device.model);
            item.addProperty("have_videotape", m.clipUrl.isEmpty() ? 0 : 1);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("have_next_page", matching.size() > page * pageCount ? 1 : 0);
        data.addProperty("current_page", page);
        data.add("list", list);
        return ok(data);
    }

    /** am_ids: the events to mark read; empty: all of the account's. */
    private Object[] setAlarmsRead(Session session, JsonObject p) {
        List<String> ids = ids(p, "am_ids");
        for (AlarmMessage m : alarmMessages) {
            if (m.owner == session.account && (ids.isEmpty() || ids.contains(String.valueOf(m.amId)))) {
                m.read = true;
            }
        }
        return ok("");
    }

    private Object[] deleteAlarms(Session session, JsonObject p) {
        List<String> ids = ids(p, "am_ids");
        if (ids.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no messages");
        }
        alarmMessages.removeIf(m -> m.owner == session.account && ids.contains(String.valueOf(m.amId)));
        return ok("");
    }

    private AlarmMessage ownAlarm(Session session, String amId) {
        for (AlarmMessage m : alarmMessages) {
            if (m.owner == session.account && String.valueOf(m.amId).equals(amId)) {
                return m;
            }
        }
        return null;
    }

    private Object[] alarmClipUrl(Session session, JsonObject p) {
        AlarmMessage m = ownAlarm(session, str(p, "am_id"));
        if (m == null || !m.device.deviceId.equals(str(p, "device_id"))) {
            return fail(CODE_BAD_REQUEST, "no such event");
        }
        return ok(m.clipUrl);
    }

    private Object[] alarmInfo(Session session, JsonObject p) {
        AlarmMessage m = ownAlarm(session, str(p, "am_id"));
        if (m == null) {
            return fail(CODE_BAD_REQUEST, "no such event");
        }
        JsonObject data = new JsonObject();
        data.addProperty("am_id", String.valueOf(m.amId));
        data.addProperty("device_id", m.device.deviceId);
        data.addProperty("device_name", m.device.name);
        data.addProperty("channel", m.channel);
        data.addProperty("type_name", m.typeName);
        data.addProperty("alarm_time", m.alarmTime);
        return ok(data);
    }

    private Object[] unreadCount(Session session, JsonObject p) {
        long alarms = alarmMessages.stream().filter(m -> m.owner == session.account && !m.read).count();
        long notices = systemMessages.stream().filter(m -> m.owner == session.account && !m.read).count();
        JsonObject data = new JsonObject();
        data.addProperty("unread_system_notice_count", notices);
        data.addProperty("unread_alarm_message_count", alarms);
        return ok(data);
    }

    private JsonObject systemJson(SystemMessage m) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("device_id", m.deviceId);
        attributes.addProperty("device_name", m.deviceName);
        attributes.addProperty("channel", m.channel);
        attributes.addProperty("cso_id", m.csoId);
        attributes.addProperty("days_until_expiration", m.days);
        attributes.addProperty("fo_no", m.foNo);
        attributes.addProperty("fo_type", m.foType);
        JsonObject item = attributes.deepCopy();
        item.addProperty("usn_id", String.valueOf(m.usnId));
        item.addProperty("type", m.type);
        item.addProperty("is_read", m.read ? 1 : 0);
        item.addProperty("add_time", m.addTime);
        item.add("attributes", attributes);
        return item;
    }

    /** system-notification/get-list: supported_types, is_read (0 unread only, else all), newest first; page from 1. */
    private Object[] systemList(Session session, JsonObject p) {
        List<Long> types = longs(p, "supported_types");
        int unreadOnly = p.has("is_read") ? p.get("is_read").getAsInt() : -1;
        int page = Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1);
        int pageCount = Math.max(1, p.has("page_count") ? p.get("page_count").getAsInt() : 30);
        List<SystemMessage> matching = new ArrayList<>();
        for (SystemMessage m : systemMessages) {
            if (m.owner == session.account && !(unreadOnly == 0 && m.read)
                    && (types.isEmpty() || types.contains((long) m.type))) {
                matching.add(m);
            }
        }
        matching.sort((a, b) -> Long.compare(b.addTime, a.addTime));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageCount; i < Math.min(matching.size(), page * pageCount); i++) {
            list.add(systemJson(matching.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("have_next_page", matching.size() > page * pageCount ? 1 : 0);
        data.addProperty("current_page", page);
        data.add("list", list);
        return ok(data);
    }

    private Object[] systemDetail(Session session, JsonObject p) {
        for (SystemMessage m : systemMessages) {
            if (m.owner == session.account && String.valueOf(m.usnId).equals(str(p, "usn_id"))) {
                JsonObject data = new JsonObject();
                data.add("notification_detail", systemJson(m));
                return ok(data);
            }
        }
        return fail(CODE_BAD_REQUEST, "no such message");
    }

    /** ids null: all of the account's. */
    private Object[] setSystemRead(Session session, List<String> ids) {
        if (ids != null && ids.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no messages");
        }
        for (SystemMessage m : systemMessages) {
            if (m.owner == session.account && (ids == null || ids.contains(String.valueOf(m.usnId)))) {
                m.read = true;
            }
        }
        return ok("");
    }

    private Object[] deleteSystem(Session session, JsonObject p) {
        List<String> ids = ids(p, "usn_ids");
        if (ids.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "no messages");
        }
        systemMessages.removeIf(m -> m.owner == session.account && ids.contains(String.valueOf(m.usnId)));
        return ok("");
    }

    /** AppNotificationSetting: user_level_configs and one device_level_configs entry per device of the account. */
    private JsonObject settingsJson(Account account) {
        PushSettings settings = settings(account);
        JsonObject user = new JsonObject();
        user.addProperty("master_switch", settings.master);
        user.addProperty("min_push_interval", settings.minInterval);
        user.addProperty("system_notice_switch", settings.system);
        JsonArray deviceConfigs = new JsonArray();
        for (Device device : devices) {
            if (device.owner != account) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("device_id", device.deviceId);
            d.addProperty("device_name", device.name);
            d.addProperty("push_switch", settings.devices.getOrDefault(device.deviceId, 1));
            d.addProperty("effective_switch", 1);
            d.addProperty("composition_type", device.channels > 1 ? 0 : 1);
            JsonArray channelConfigs = new JsonArray();
            for (int ch = 1; ch <= device.channels; ch++) {
                JsonObject c = new JsonObject();
                c.addProperty("channel", ch);
                c.addProperty("push_switch", settings.channels.getOrDefault(device.deviceId + "#" + ch, 1));
                c.addProperty("effective_switch", 1);
                c.addProperty("channel_name", device.name + " " + ch);
                channelConfigs.add(c);
            }
            d.add("channel_level_configs", channelConfigs);
            deviceConfigs.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("user_level_configs", user);
        data.add("device_level_configs", deviceConfigs);
        return data;
    }

    /** save-settings: user_level_configs and/or device_level_configs (a device's push_switch, its channels' push_switch). */
    private Object[] saveSettings(Session session, JsonObject p) {
        PushSettings settings = settings(session.account);
        if (p.has("user_level_configs") && p.get("user_level_configs").isJsonObject()) {
            JsonObject user = p.getAsJsonObject("user_level_configs");
            int interval = user.has("min_push_interval") ? user.get("min_push_interval").getAsInt() : settings.minInterval;
            if (interval <= 0) {
                return fail(CODE_BAD_REQUEST, "bad push interval");
            }
            settings.master = user.has("master_switch") ? user.get("master_switch").getAsInt() : settings.master;
            settings.system = user.has("system_notice_switch") ? user.get("system_notice_switch").getAsInt() : settings.system;
            settings.minInterval = interval;
        }
        if (p.has("device_level_configs") && p.get("device_level_configs").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("device_level_configs")) {
                JsonObject d = e.getAsJsonObject();
                String deviceId = str(d, "device_id");
                Device device = devices.stream().filter(x -> x.deviceId.equals(deviceId) && x.owner == session.account).findFirst().orElse(null);
                if (device == null) {
                    return fail(CODE_BAD_REQUEST, "no such device");
                }
                if (d.has("push_switch")) {
                    settings.devices.put(deviceId, d.get("push_switch").getAsInt());
                }
                if (d.has("channel_level_configs") && d.get("channel_level_configs").isJsonArray()) {
                    for (JsonElement ce : d.getAsJsonArray("channel_level_configs")) {
                        JsonObject c = ce.getAsJsonObject();
                        int ch = c.get("channel").getAsInt();
                        if (ch < 1 || ch > device.channels) {
                            return fail(CODE_BAD_REQUEST, "no such channel");
                        }
                        settings.channels.put(deviceId + "#" + ch, c.get("push_switch").getAsInt());
                    }
                }
            }
        }
        return ok("");
    }

    /** The account's devices with their push switch. */
    private Object[] pushDeviceList(Session session, JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : settingsJson(session.account).getAsJsonArray("device_level_configs")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("device_id", d.get("device_id"));
            item.add("device_name", d.get("device_name"));
            item.add("push_switch", d.get("push_switch"));
            list.add(item);
        }
        return ok(list);
    }

    private static List<String> ids(JsonObject param, String key) {
        List<String> ids = new ArrayList<>();
        if (param.has(key) && param.get(key).isJsonArray()) {
            for (JsonElement e : param.getAsJsonArray(key)) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    private static List<Long> longs(JsonObject param, String key) {
        List<Long> values = new ArrayList<>();
        for (String id : ids(param, key)) {
            values.add(Long.parseLong(id));
        }
        return values;
    }

    private Account newAccount(String userName, String md5Password, String country) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.userName = userName;
        account.md5Password = md5Password;
        account.country = country;
        account.nickName = userName.contains("@") ? userName.substring(0, userName.indexOf('@')) : userName;
        accounts.put(userName, account);
        return account;
    }

    /** UserInfo as the app reads it (keys are its field names); cookie only in a login answer. */
    private JsonObject userInfo(Account account, String cookie) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", account.userId);
        if (cookie != null) {
            data.addProperty("cookie", cookie);
        }
        data.addProperty("btvHost", account.btvHost);
        data.addProperty("aliHost", "");
        data.addProperty(account.userName.contains("@") ? "emailAddr" : "phoneNumber", account.userName);
        data.addProperty("nickName", account.nickName);
        data.addProperty("userImgUrl", account.userImg);
        data.addProperty("country", account.country);
        return data;
    }

    String newToken() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    static Object[] ok(Object data) {
        return new Object[]{CODE_OK, "ok", data};
    }

    static Object[] fail(int code, String msg) {
        return new Object[]{code, msg, ""};
    }

    private JsonObject result(Object[] answer) {
        JsonObject result = new JsonObject();
        result.addProperty("code", (Integer) answer[0]);
        result.addProperty("msg", (String) answer[1]);
        result.add("data", answer[2] instanceof JsonElement ? (JsonElement) answer[2] : gson.toJsonTree(answer[2]));
        return result;
    }

    static String str(JsonObject param, String key) {
        JsonElement value = param.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String cookieValue(String cookie, String name) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

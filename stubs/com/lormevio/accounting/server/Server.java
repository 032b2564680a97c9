/*
 * Stand-in for the app's server: a small working HTTP server with the endpoints the app calls,
 * doing the real work from what it stores: accounts with SMS codes (written
 * to its log), tokens, sync merge by record version, images, sign-in days, themes with skin
 * files, banners, the update check, export mails written to an outbox folder and feedback
 * conversations. State lives in memory; files (images, skins, outbox) in a data folder given at
 * start. It serves plain HTTP on 127.0.0.1 only.
 *
 * Start: java com.lormevio.accounting.server.Server [port=8090] [dataDir=target/server-data]
 * Tests: Server.start(0, dir) ... getBaseUrl() ... stop().
 */
package com.lormevio.accounting.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Server {
    /** The salt LoginActivity appends to the password before hashing it. */
    static final String PWD_SALT = "http://www.accounting.example/";
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final String OAUTH_SIGN_KEY = "YOUR_OAUTH_SIGN_KEY";

    /** Last SMS code sent to each phone, shared by all instances so a test can read it. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** A registered account: by phone, or by "type:openid" for a third-party login. */
    static final class Account {
        String phone;
        String pwdMd5;
        String userId;
        String appId = UUID.randomUUID().toString().replace("-", "");
        String icon;
        String realName;
    }

    static final class Token {
        Account account;
        String appId;
        long expires;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final File dataDir;
    private final String baseUrl;
    private final SyncStore store = new SyncStore();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Set<String>> signInDays = new HashMap<>();
    /** Feedback conversations: id -> {contact, user replies, dev replies}. */
    private final Map<String, JsonObject> conversations = new LinkedHashMap<>();
    private final Random random = new Random();
    private long tokenTtlMillis = 30L * 24 * 3600 * 1000;
    private String appVersion = "1.6.0";
    private String updateContent = "";
    private boolean forcedUpdate;

    private Server(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        new File(dataDir, "outbox").mkdirs();
        Assets.build(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + baseUrl + ", data in " + dataDir.getAbsolutePath());
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static Server start(int port, File dataDir) throws IOException {
        return new Server(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        final Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "target/server-data"));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public File getDataDir() {
        return dataDir;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The user's synced records of a bk_* table that are not deleted, as JSON texts. */
    public List<String> syncedRecords(String userId, String table) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : store.live(userId, table)) {
            out.add(gson.toJson(e));
        }
        return out;
    }

    /** Sets what trade/start.go offers; a version above 1.6.0 makes the app offer an update. */
    public synchronized void setAppVersion(String version, String content, boolean forced) {
        appVersion = version;
        updateContent = content;
        forcedUpdate = forced;
    }

    /** How long a login token stays valid (default 30 days). */
    public synchronized void setTokenTtlMillis(long millis) {
        tokenTtlMillis = millis;
    }

    /** Adds a support person's reply to a feedback conversation; the app gets it on its next sync. */
    public synchronized void addDeveloperReply(String conversationId, String content) {
        JsonArray dev = conversation(conversationId).getAsJsonArray("dev");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", conversationId + "-dev-" + (dev.size() + 1));
        reply.addProperty("content", content);
        reply.addProperty("type", "dev_reply");
        reply.addProperty("created_at", System.currentTimeMillis());
        dev.add(reply);
        log("feedback " + conversationId + " developer: " + content);
    }

    /** The feedback conversation ids, oldest first. */
    public synchronized List<String> getConversationIds() {
        return new ArrayList<>(conversations.keySet());
    }

    /** The texts the user sent in a feedback conversation, in order. */
    public synchronized List<String> getUserReplies(String conversationId) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : conversation(conversationId).getAsJsonArray("user")) {
            out.add(SyncStore.str(e.getAsJsonObject(), "content"));
        }
        return out;
    }

    static void log(String msg) {
        System.out.println("[server] " + msg);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Http.Req req = Http.read(ex);
            Http.Resp resp;
            synchronized (this) {
                resp = route(req);
            }
            log(req.method + " " + req.path + " -> " + resp.status + (resp.type != null && resp.type.startsWith("application/json")
                    ? " " + new String(resp.body, 0, Math.min(resp.body.length, 160), StandardCharsets.UTF_8) : ""));
            Http.send(ex, resp);
        } catch (Exception e) {
            log(ex.getRequestURI() + " failed: " + e);
            Http.send(ex, Http.text(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Endpoints used to get a token: they never answer "token invalid". */
    private static final Set<String> NO_LOGIN = new TreeSet<>(java.util.Arrays.asList("/user/login.go",
            "/oauth/oauthlogin.go", "/user/mobregisterchk.go", "/user/mobyzmchk.go", "/user/mobregister.go",
            "/user/forgetpwd.go", "/user/forgetpwdyz.go", "/user/resetpwd.go"));

    private Http.Resp route(Http.Req req) throws IOException {
        // A request that carries appId/accessToken must carry a valid pair, except the ones made
        // before logging in (the app sends its stale pair along, e.g. after a password reset).
        if (!req.p("appId").isEmpty() && !req.p("accessToken").isEmpty() && !NO_LOGIN.contains(req.path)
                && token(req) == null) {
            return result(9001, "token失效，请重新登录", null);
        }
        switch (req.path) {
            case "/user/mobregisterchk.go":
                return registerCheck(req);
            case "/user/mobyzmchk.go":
            case "/user/forgetpwdyz.go":
                return codeMatches(req) ? result(1, "验证码正确", null) : result(0, "验证码错误", null);
            case "/user/mobregister.go":
                return register(req);
            case "/user/forgetpwd.go":
                return forgetPwd(req);
            case "/user/resetpwd.go":
                return resetPwd(req);
            case "/user/modify.go":
                return modify(req);
            case "/user/login.go":
                return login(req);
            case "/oauth/oauthlogin.go":
                return oauthLogin(req);
            case "/user/uploadIcon.go":
                return uploadIcon(req);
            case "/user/initUserData.go":
                return initUserData(req);
            case "/user/userSignIn.go":
                return signIn(req);
            case "/user/themes.go": {
                JsonObject results = new JsonObject();
                results.add("themeconfig", Assets.themes(baseUrl, dataDir));
                return result(1, "", results);
            }
            case "/app/banner.json":
                return Http.json(gson.toJson(Assets.banners(baseUrl)));
            case "/trade/start.go":
                return tradeStart();
            case "/user/sendChargeEmail.go":
                return sendChargeEmail(req);
            case "/sync/syncdata.go":
                return syncData(req);
            case "/sync/syncimg.go":
                return syncImage(req);
            case "/fb/sync.go":
                return feedback(req);
            default:
                return serveFile(req);
        }
    }

    private static Http.Resp result(int code, String desc, JsonObject results) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        if (results != null) {
            o.add("results", results);
        }
        return Http.json(gson.toJson(o));
    }

    // ---- accounts -------------------------------------------------------------------------

    private Token token(Http.Req req) {
        Token t = tokens.get(req.p("accessToken"));
        if (t != null && t.expires < System.currentTimeMillis()) {
            tokens.remove(req.p("accessToken"));
            t = null;
        }
        return t != null && t.appId.equals(req.p("appId")) ? t : null;
    }

    private JsonObject issueToken(Account account) {
        Token t = new Token();
        t.account = account;
        t.appId = account.appId;
        t.expires = System.currentTimeMillis() + tokenTtlMillis;
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, t);
        JsonObject o = new JsonObject();
        o.addProperty("appId", account.appId);
        o.addProperty("accessToken", accessToken);
        return o;
    }

    private void revokeTokens(Account account) {
        for (Iterator<Token> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next().account == account) {
                it.remove();
            }
        }
    }

    private void sendSms(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": verification code " + code);
    }

    private boolean codeMatches(Http.Req req) {
        String code = smsCodes.get(req.p("mobileNo"));
        return code != null && code.equals(req.p("yzm").trim());
    }

    /** signMsg of a code request: md5 (any case) of "mobileNo=..&timestamp=..&key=" + the sign key. */
    private static boolean codeRequestSigned(Http.Req req) {
        String src = "mobileNo=" + req.p("mobileNo") + "&timestamp=" + req.p("timestamp") + "&key=" + SIGN_KEY;
        return Http.md5(src).equalsIgnoreCase(req.p("signMsg"));
    }

    private Http.Resp registerCheck(Http.Req req) {
        String phone = req.p("mobileNo");
        if (phone.isEmpty()) {
            return result(0, "手机号不能为空", null);
        }
        if (!codeRequestSigned(req)) {
            return result(0, "签名错误", null);
        }
        if (accounts.containsKey(phone)) {
            return result(1001, "该手机号已注册", null);
        }
        sendSms(phone);
        return result(1, "验证码已发送", null);
    }

    private Http.Resp register(Http.Req req) {
        String phone = req.p("mobileNo");
        if (accounts.containsKey(phone)) {
            return result(1001, "该手机号已注册", null);
        }
        if (!codeMatches(req)) {
            return result(0, "验证码错误", null);
        }
        if (req.p("pwd").trim().length() < 6) {
            return result(0, "密码过短", null);
        }
        Account a = new Account();
        a.phone = phone;
        a.pwdMd5 = Http.md5(req.p("pwd").trim() + PWD_SALT);
        a.userId = req.p("cuserid").isEmpty() ? UUID.randomUUID().toString() : req.p("cuserid");
        accounts.put(phone, a);
        smsCodes.remove(phone);
        log("registered " + phone + " as user " + a.userId);
        return result(1, "注册成功", issueToken(a));
    }

    private Http.Resp forgetPwd(Http.Req req) {
        if (!codeRequestSigned(req)) {
            return result(0, "签名错误", null);
        }
        if (!accounts.containsKey(req.p("mobileNo"))) {
            return result(0, "该手机号未注册", null);
        }
        sendSms(req.p("mobileNo"));
        return result(1, "验证码已发送", null);
    }

    private Http.Resp resetPwd(Http.Req req) {
        Account a = accounts.get(req.p("mobileNo"));
        if (a == null) {
            return result(0, "该手机号未注册", null);
        }
        if (!codeMatches(req)) {
            return result(0, "验证码错误", null);
        }
        a.pwdMd5 = Http.md5(req.p("pwd").trim() + PWD_SALT);
        smsCodes.remove(a.phone);
        revokeTokens(a);
        return result(1, "密码重置成功", null);
    }

    private Http.Resp modify(Http.Req req) {
        Token t = token(req);
        if (t == null) {
            return result(0, "token已注销", null);
        }
        Account a = t.account;
        if (!Http.md5(req.p("oldValue").trim() + PWD_SALT).equals(a.pwdMd5)) {
            return result(0, "原密码错误", null);
        }
        a.pwdMd5 = Http.md5(req.p("newValue").trim() + PWD_SALT);
        revokeTokens(a);
        return result(1, "密码修改成功，请重新登录", null);
    }

    private Http.Resp login(Http.Req req) {
        String phone = req.p("mobileNo");
        String src = "signType=" + req.p("signType") + "&merchantacctId=" + req.p("merchantacctId")
                + "&mobileNo=" + phone + "&pwd=" + req.p("pwd") + "&key=" + SIGN_KEY;
        if (!Http.md5(src).equalsIgnoreCase(req.p("signMsg"))) {
            return result(0, "签名错误", null);
        }
        Account a = accounts.get(phone);
        if (a == null) {
            return result(0, "该手机号未注册", null);
        }
        if (!a.pwdMd5.equalsIgnoreCase(req.p("pwd"))) {
            return result(0, "密码错误", null);
        }
        return loginResult(a);
    }

    private Http.Resp oauthLogin(Http.Req req) {
        String openId = req.p("auth_token");
        String src = "signType=" + req.p("signType") + "&merchantacctId=" + req.p("merchantacctId")
                + "&auth_token=" + openId + "&key=" + OAUTH_SIGN_KEY;
        if (openId.isEmpty() || !Http.md5(src).equalsIgnoreCase(req.p("signMsg"))) {
            return result(0, "签名错误", null);
        }
        String key = req.p("type") + ":" + openId;
        Account a = accounts.get(key);
        if (a == null) {
            a = new Account();
            a.userId = req.p("cuserid").isEmpty() ? UUID.randomUUID().toString() : req.p("cuserid");
            a.icon = req.p("cicon").isEmpty() ? null : req.p("cicon");
            a.realName = req.p("crealname").isEmpty() ? null : req.p("crealname");
            accounts.put(key, a);
        }
        return loginResult(a);
    }

    /** LoginResultObject: a new token plus the account's user and data from its synced copy. */
    private Http.Resp loginResult(Account a) {
        JsonObject results = issueToken(a);
        JsonObject user = store.user(a.userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("cuserid", a.userId);
        }
        if (a.phone != null) {
            user.addProperty("cmobileno", a.phone);
        }
        if (a.icon != null && SyncStore.str(user, "cicon") == null) {
            user.addProperty("cicon", a.icon);
        }
        if (a.realName != null && SyncStore.str(user, "crealname") == null) {
            user.addProperty("crealname", a.realName);
        }
        results.add("user", user);
        results.add("fundInfo", store.live(a.userId, "bk_fund_info"));
        results.add("userBill", store.live(a.userId, "bk_user_bill"));
        results.add("booksType", store.live(a.userId, "bk_books_type"));
        results.add("members", store.live(a.userId, "bk_member"));
        return result(1, "登录成功", results);
    }

    private Account accountOf(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private Http.Resp uploadIcon(Http.Req req) throws IOException {
        Http.Part icon = req.files.get("icon");
        String userId = req.p("cuserid");
        if (icon == null || icon.data.length == 0 || userId.isEmpty()) {
            return result(0, "没有收到头像", null);
        }
        String name = safeName(userId) + "-" + System.currentTimeMillis() + ".jpg";
        write(new File(dataDir, "image/icon/" + name), icon.data);
        String url = "/image/icon/" + name;
        Account a = accountOf(userId);
        if (a != null) {
            a.icon = url;
        }
        JsonObject results = new JsonObject();
        results.addProperty("icon", url);
        return result(1, "上传成功", results);
    }

    /** The app starts over with a new user id: the old id's data goes, its account follows the new id. */
    private Http.Resp initUserData(Http.Req req) {
        String oldId = req.p("oldUserId");
        String newId = req.p("cuserId");
        if (oldId.isEmpty() || newId.isEmpty()) {
            return result(0, "缺少用户id", null);
        }
        store.drop(oldId);
        Account a = accountOf(oldId);
        if (a != null) {
            a.userId = newId;
        }
        return result(1, "", null);
    }

    // ---- sign-in, update check, export, feedback ---------------------------------------------

    private Http.Resp signIn(Http.Req req) {
        String userId = req.p("cuserid");
        String today = req.p("today");
        if (userId.isEmpty() || !today.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return result(0, "参数错误", null);
        }
        Set<String> days = signInDays.get(userId);
        if (days == null) {
            days = new TreeSet<>();
            signInDays.put(userId, days);
        }
        boolean first = days.add(today);
        int level = Math.min(Assets.TREE_LEVELS, 1 + (days.size() - 1) / 7);
        JsonObject tree = new JsonObject();
        tree.addProperty("isignin", days.size());
        tree.addProperty("userTreeImg", "/image/tree/tree_" + level + ".png");
        tree.addProperty("wateringImg", "/image/tree/watering.gif");
        tree.addProperty("cuserid", userId);
        tree.addProperty("isignindate", today);
        JsonObject results = new JsonObject();
        results.add("userTree", tree);
        return result(first ? 1 : 2, first ? "签到成功" : "今天已签到", results);
    }

    private synchronized Http.Resp tradeStart() {
        JsonObject app = new JsonObject();
        app.addProperty("appversion", appVersion);
        app.addProperty("content", updateContent);
        app.addProperty("type", forcedUpdate ? 1 : 0);
        app.addProperty("url", baseUrl + "/download/accounting-" + appVersion + ".apk");
        JsonObject results = new JsonObject();
        results.addProperty("homeheaderbg", baseUrl + "/image/home/header_bg.png");
        results.add("app", app);
        return result(1, "", results);
    }

    /** Writes a mail with the user's charges in the date range into the outbox folder. */
    private Http.Resp sendChargeEmail(Http.Req req) throws IOException {
        String userId = req.p("cuserId");
        String email = req.p("email").trim();
        String begin = req.p("beginDate");
        String end = req.p("endDate");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return result(0, "邮箱地址不正确", null);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setLenient(false);
        try {
            if (day.parse(begin).after(day.parse(end))) {
                return result(0, "开始日期晚于结束日期", null);
            }
        } catch (ParseException e) {
            return result(0, "日期格式错误", null);
        }
        List<JsonObject> charges = store.charges(userId, begin, end);
        StringBuilder mail = new StringBuilder();
        mail.append("To: ").append(email).append('\n');
        mail.append("Subject: 记账数据导出 ").append(begin).append(" 至 ").append(end).append('\n');
        mail.append("Date: ").append(new Date()).append("\n\n");
        mail.append("用户: ").append(userId).append('\n');
        mail.append("日期,类别,金额,账户,账本,备注\n");
        double total = 0;
        for (JsonObject c : charges) {
            mail.append(csv(SyncStore.str(c, "cbilldate"))).append(',')
                    .append(csv(store.lookup(userId, "bk_bill_type", "id", SyncStore.str(c, "ibillid"), "cname"))).append(',')
                    .append(csv(SyncStore.str(c, "imoney"))).append(',')
                    .append(csv(store.lookup(userId, "bk_fund_info", "cfundid", SyncStore.str(c, "ifunsid"), "cacctname"))).append(',')
                    .append(csv(store.lookup(userId, "bk_books_type", "cbooksid", SyncStore.str(c, "cbooksid"), "cbooksname"))).append(',')
                    .append(csv(SyncStore.str(c, "cmemo"))).append('\n');
            String money = SyncStore.str(c, "imoney");
            total += money == null ? 0 : Double.parseDouble(money);
        }
        mail.append("共 ").append(charges.size()).append(" 条，金额合计 ").append(String.format(Locale.US, "%.2f", total)).append('\n');
        File file = new File(dataDir, "outbox/mail-" + System.currentTimeMillis() + "-" + safeName(email) + ".txt");
        write(file, mail.toString().getBytes(StandardCharsets.UTF_8));
        log("mail to " + email + " written to " + file);
        return result(1, "数据已导出", null);
    }

    private static String csv(String s) {
        if (s == null) {
            return "";
        }
        return s.matches(".*[,\"\\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }

    private JsonObject conversation(String id) {
        JsonObject c = conversations.get(id);
        if (c == null) {
            c = new JsonObject();
            c.add("contact", new JsonObject());
            c.add("user", new JsonArray());
            c.add("dev", new JsonArray());
            conversations.put(id, c);
        }
        return c;
    }

    /** /fb/sync.go: keeps the contact and new user replies, answers all developer replies. */
    private Http.Resp feedback(Http.Req req) {
        String id = req.p("conversation_id");
        if (id.isEmpty()) {
            return Http.text(400, "conversation_id missing");
        }
        JsonObject c = conversation(id);
        if (!req.p("contact").isEmpty()) {
            c.add("contact", JsonParser.parseString(req.p("contact")));
        }
        JsonArray user = c.getAsJsonArray("user");
        if (!req.p("replies").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(req.p("replies")).getAsJsonArray()) {
                String replyId = SyncStore.str(e.getAsJsonObject(), "id");
                boolean known = false;
                for (JsonElement k : user) {
                    known |= replyId != null && replyId.equals(SyncStore.str(k.getAsJsonObject(), "id"));
                }
                if (!known) {
                    user.add(e);
                    log("feedback " + id + " from " + c.get("contact") + ": " + SyncStore.str(e.getAsJsonObject(), "content"));
                }
            }
        }
        return Http.json(gson.toJson(c.getAsJsonArray("dev")));
    }

    // ---- sync ---------------------------------------------------------------------------------

    /** The reply the app unzips: a zip holding one JSON file. */
    private static Http.Resp zipReply(JsonObject json, long version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("server_" + version + ".json"));
            zip.write(gson.toJson(json).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Http.Resp(200, "application/zip", bytes.toByteArray());
    }

    private static Http.Resp syncError(int code, String desc) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        return zipReply(o, 0);
    }

    private Http.Resp syncData(Http.Req req) throws IOException {
        String userId = req.h("cuserid");
        String sign = Http.md5(userId + req.h("imei") + req.h("timestamp") + req.h("source") + req.h("iversion") + SIGN_SALT);
        if (userId.isEmpty() || !sign.equalsIgnoreCase(req.h("sign"))) {
            return syncError(-1, "签名错误");
        }
        Http.Part file = req.files.get("file");
        if (file == null) {
            return syncError(-1, "没有同步文件");
        }
        if (!req.h("md5Code").isEmpty() && !Http.md5(file.data).equalsIgnoreCase(req.h("md5Code"))) {
            return syncError(-1, "同步文件校验失败");
        }
        long clientVersion;
        try {
            clientVersion = Long.parseLong(req.h("iversion"));
        } catch (NumberFormatException e) {
            return syncError(-1, "版本号错误");
        }
        if (clientVersion > 0 && !store.knows(userId)) {
            // The client has synced before but this server holds nothing of it (e.g. restarted):
            // -2000 makes the app upload all its data again.
            return syncError(-2000, "云端没有该用户的数据");
        }
        List<JsonObject> uploads = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.data))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (!e.isDirectory() && e.getName().endsWith(".json")) {
                    byte[] json = readEntry(zip);
                    uploads.add(JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        }
        JsonObject answer = store.sync(userId, uploads, clientVersion);
        return zipReply(answer, answer.get("syncversion").getAsLong());
    }

    private static byte[] readEntry(ZipInputStream zip) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = zip.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Stores a charge image and its thumbnail by name; GET /image/sync/NAME serves them back. */
    private Http.Resp syncImage(Http.Req req) throws IOException {
        String imageName = req.h("imageName");
        String thumbName = req.h("thumbName");
        String sign = Http.md5(req.h("cuserId") + imageName + thumbName + req.h("syncType") + SIGN_SALT);
        JsonObject o = new JsonObject();
        Http.Part image = req.files.get("imageName");
        Http.Part thumb = req.files.get("thumbName");
        if (!sign.equalsIgnoreCase(req.h("sign"))) {
            o.addProperty("code", -1);
            o.addProperty("desc", "签名错误");
        } else if (image == null || thumb == null) {
            o.addProperty("code", 0);
            o.addProperty("desc", "没有图片");
        } else {
            write(new File(dataDir, "image/sync/" + safeName(imageName)), image.data);
            write(new File(dataDir, "image/sync/" + safeName(thumbName)), thumb.data);
            o.addProperty("code", 1);
            o.addProperty("desc", "");
        }
        return Http.json(gson.toJson(o));
    }

    // ---- files --------------------------------------------------------------------------------

    private static String safeName(String name) {
        return name.replaceAll("[^A-Za-z0-9._@-]", "_");
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /** GET of a file under the data folder (images, skins, pages, downloads; not the outbox). */
    private Http.Resp serveFile(Http.Req req) throws IOException {
        String path = req.path;
        if (!"GET".equals(req.method) && !"HEAD".equals(req.method)) {
            return Http.text(404, "no such endpoint: " + path);
        }
        if (path.contains("..") || path.startsWith("/outbox")) {
            return Http.text(404, "not found");
        }
        File f = new File(dataDir, path);
        return f.isFile() ? Http.file(req, f) : Http.text(404, "not found: " + path);
    }
}

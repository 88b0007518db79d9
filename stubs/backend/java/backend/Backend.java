/*
 * Stand-in for the app's backend, written for this build: it serves the JSON endpoints that ApiClient, TokenInterceptor's
 * refresh and PayActivity (at ConfigLoader's dev_url) reach, for the tests
 * and the README's start.
 * Data lives in memory, seeded from stubs/backend/data.json (system property psc.backend.data overrides the path).
 * No payment completes here: appPayOrder only builds the pay data, every order stays unpaid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class Backend {
    static final String OK = "C00000";
    /** Unknown or expired access token; the app reads it as "token expired" and refreshes. */
    static final String TOKEN_EXPIRED = "W00020";
    /** Unknown refresh token. */
    static final String REFRESH_EXPIRED = "W00022";

    private final HttpServer server;
    private final ExecutorService executor;
    /** The whole store: the parsed data.json, changed in place. Lock on this Backend to read it. */
    private final JsonObject db;
    private int orderSeq;

    private Backend(HttpServer server, JsonObject db) {
        this.server = server;
        this.db = db;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        long now = System.currentTimeMillis();
        for (JsonElement u : db.getAsJsonArray("users")) {
            issue(u.getAsJsonObject(), field(u.getAsJsonObject(), "access_token"), now);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port), seeded from the data file. */
    public static Backend start(int port) throws IOException {
        Path data = Path.of(System.getProperty("psc.backend.data", "stubs/backend/data.json"));
        JsonObject db = JsonParser.parseString(Files.readString(data, StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return new Backend(server, db);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live store (data.json's tree: users, orders, invoices, ...); synchronize on this Backend while reading it. */
    public JsonObject data() {
        return db;
    }

    /** The token object the login page hands to LoginActivity.sendToken for this user, or null. */
    public synchronized String tokenJson(String username) {
        JsonObject u = find(db.getAsJsonArray("users"), o -> username.equals(field(o, "username")));
        return u == null ? null : tokenObject(u).toString();
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            JsonObject p = params(ex, body);
            synchronized (this) {
                out = route(ex, path, p);
            }
            if (out == null) {
                status = 404;
                out = result("C00009", "no such endpoint: " + path);
            }
        } catch (RuntimeException e) {
            // Unreadable body or parameter (bad JSON, a text where a number belongs).
            out = result("C00004", "参数验证失败: " + e);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    /** Query string, then the body: JSON (by Content-Type or a leading '{') or form-urlencoded. */
    private static JsonObject params(HttpExchange ex, String body) {
        JsonObject p = new JsonObject();
        addForm(p, ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String b = body.trim();
        if (type.contains("json") || b.startsWith("{")) {
            if (!b.isEmpty()) {
                for (var e : JsonParser.parseString(b).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            }
        } else {
            addForm(p, b);
        }
        return p;
    }

    private static void addForm(JsonObject p, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            JsonPrimitive v = new JsonPrimitive(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            JsonElement old = p.get(k);
            if (old == null) {
                p.add(k, v);
            } else {
                JsonArray a = old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
                if (!old.isJsonArray()) a.add(old);
                a.add(v);
                p.add(k, a);
            }
        }
    }

    /** The user of the Bearer token sent; null if none was sent, or it is unknown or expired. */
    private JsonObject bearerUser(HttpExchange ex) {
        List<String> hs = ex.getRequestHeaders().get("Authorization");
        if (hs == null) return null;
        for (String h : hs) {
            for (String part : h.split(",")) {
                part = part.trim();
                if (!part.startsWith("Bearer ")) continue;
                String token = part.substring(7).trim();
                JsonObject u = find(db.getAsJsonArray("users"),
                        o -> o.getAsJsonObject("issued").has(token) && o.getAsJsonObject("issued").get(token).getAsLong() > System.currentTimeMillis());
                if (u != null) return u;
            }
        }
        return null;
    }

    private static boolean sentBearer(HttpExchange ex) {
        List<String> hs = ex.getRequestHeaders().get("Authorization");
        return hs != null && hs.stream().anyMatch(h -> h.contains("Bearer"));
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject route(HttpExchange ex, String path, JsonObject p) {
        if (path.equals("/api/auth/oauth/token")) return oauthToken(p);
        JsonObject user = bearerUser(ex);
        if (user == null && sentBearer(ex)) return result(TOKEN_EXPIRED, "token expired");
        switch (path) {
            case "/api/config/hotProducts/getAllPage": // every product, by orderSort
                return ok(sorted(db.getAsJsonArray("hotProducts"), o -> true, Comparator.comparingInt(o -> intField(o, "orderSort"))));
            case "/api/config/hotProducts/getPage": // the hot ones, by orderSort
                return ok(sorted(db.getAsJsonArray("hotProducts"), o -> intField(o, "hot") == 1, Comparator.comparingInt(o -> intField(o, "orderSort"))));
            case "/api/data/popularQueries/getPopularQueries":
                return ok(db.getAsJsonArray("popularQueries"));
            case "/api/order/orderController/getReportListByChannel": {
                String channel = str(p, "channel");
                return ok(sorted(db.getAsJsonArray("vipPackages"),
                        o -> channel == null || channel.isEmpty() || num(p, "channel", -1) == intField(o, "reportChannel"),
                        Comparator.comparingInt(o -> intField(o, "id"))));
            }
            case "/api/order/activityNewsController/getActivityNews":
                return ok(db.getAsJsonArray("activityNews"));
            case "/api/data/territoryQuery/searchParkInfo":
                return parks(p);
            default:
        }
        if (path.startsWith("/api/data/areaCode/getArea/")) return areas(path.substring("/api/data/areaCode/getArea/".length()));
        if (user == null) {
            // Everything below belongs to a user; no token at all is treated as an expired one.
            return isKnownUserPath(path) ? result(TOKEN_EXPIRED, "token expired") : null;
        }
        String uid = field(user, "userId");
        switch (path) {
            case "/api/admin/userApi/getUserCount": {
                JsonObject d = new JsonObject();
                d.addProperty("orderCount", count(db.getAsJsonArray("orders"), o -> uid.equals(field(o, "userId"))));
                d.addProperty("messageCount", size(user, "messages"));
                d.addProperty("monitorCount", size(user, "monitors"));
                d.addProperty("collectionCount", size(user, "collections"));
                return ok(d);
            }
            case "/api/admin/userApi/getUserInfo": {
                JsonObject d = new JsonObject();
                d.addProperty("userId", uid);
                d.addProperty("userName", field(user, "name"));
                d.addProperty("userRole", field(user, "userRole"));
                d.add("expireDate", user.get("expireDate"));
                return ok(d);
            }
            case "/api/data/searchLog/getSearchLog":
            case "/api/data/searchLog/getSearchLogIndex": {
                String type = String.valueOf(num(p, "type", 0));
                List<JsonObject> logs = sortedList(user.getAsJsonArray("searchLogs"), o -> type.equals(field(o, "type")),
                        Comparator.comparing((JsonObject o) -> field(o, "date")).reversed());
                return ok(page(logs, p, "pageNo"));
            }
            case "/api/order/receiveController/getReceiveList": { // paid orders, type 0 = not invoiced, 1 = invoiced
                String type = str(p, "type");
                List<JsonObject> orders = sortedList(db.getAsJsonArray("orders"),
                        o -> uid.equals(field(o, "userId")) && "1".equals(field(o, "payStatus"))
                                && (type == null || type.isEmpty() || (num(p, "type", 0) == 1) == "1".equals(field(o, "isReceive"))),
                        Comparator.comparing((JsonObject o) -> field(o, "payTime")).reversed());
                return ok(page(orders, p, "pageNum"));
            }
            case "/api/order/receiveController/getReceiveHisList": {
                List<JsonObject> inv = new ArrayList<>();
                for (JsonObject o : sortedList(db.getAsJsonArray("invoices"), o -> uid.equals(field(o, "userId")),
                        Comparator.comparing((JsonObject o) -> field(o, "createDate")).reversed())) {
                    JsonObject c = o.deepCopy();
                    c.remove("reportIds");
                    inv.add(c);
                }
                return ok(page(inv, p, "pageNum"));
            }
            case "/api/order/receiveController/getReceiveDetail":
                return invoiceDetail(uid, num(p, "id", -1));
            case "/api/order/receiveController/inserReceive":
                return insertInvoice(user, p);
            case "/api/order/orderController/addReport":
                return addReport(user, p);
            case "/api/order/payController/appPayOrder":
                return payOrder(uid, p);
            case "/api/collection/message/MessageStatus":
                return ok(user.getAsJsonArray("notices"));
            case "/api/collection/message/ControllerOnOff": {
                String type = str(p, "type"), status = str(p, "status"), num = str(p, "noticeNum");
                if (type == null || status == null || num == null || !Set.of("sms", "email", "wechat").contains(type) || !Set.of("on", "off").contains(status)) {
                    return result("C00004", "参数验证失败");
                }
                JsonObject n = notice(user, type);
                n.addProperty("noticeNum", num);
                n.addProperty("status", status);
                return result(OK, "设置成功");
            }
            case "/api/collection/message/bindPhone": {
                String type = str(p, "types"), num = str(p, "number");
                boolean valid = num != null && ("sms".equals(type) ? num.matches("1\\d{10}")
                        : "email".equals(type) && num.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
                if (!valid) return result("C00004", "号码格式不正确");
                notice(user, type).addProperty("noticeNum", num);
                return result(OK, "绑定成功");
            }
            default:
        }
        if (path.startsWith("/api/data/searchLog/deleteAll/") || path.startsWith("/api/data/searchLog/deleteAllIndex/")) {
            String type = path.substring(path.lastIndexOf('/') + 1); // the logs of that type
            user.getAsJsonArray("searchLogs").asList().removeIf(o -> type.equals(field(o.getAsJsonObject(), "type")));
            return ok(JsonNull.INSTANCE);
        }
        return null;
    }

    private static boolean isKnownUserPath(String path) {
        return path.startsWith("/api/admin/userApi/") || path.startsWith("/api/data/searchLog/")
                || path.startsWith("/api/order/") || path.startsWith("/api/collection/message/");
    }

    /** The refresh_token grant. A new access token is issued; those issued before stay valid until they expire. */
    private JsonObject oauthToken(JsonObject p) {
        if ("refresh_token".equals(str(p, "grant_type"))) {
            String rt = str(p, "refresh_token");
            JsonObject u = find(db.getAsJsonArray("users"), o -> field(o, "refresh_token").equals(rt));
            if (u == null) return result(REFRESH_EXPIRED, "refresh token expired");
            u.addProperty("jti", UUID.randomUUID().toString());
            issue(u, "at-" + UUID.randomUUID(), System.currentTimeMillis());
            return tokenObject(u);
        }
        return result("C00004", "unsupported grant_type");
    }

    /** Makes token the user's current access token, accepted until issuedAt + expires_in (kept in the user's "issued"). */
    private static void issue(JsonObject u, String token, long issuedAt) {
        if (!u.has("issued")) u.add("issued", new JsonObject());
        u.getAsJsonObject("issued").addProperty(token, issuedAt + intField(u, "expires_in") * 1000L);
        u.addProperty("access_token", token);
        u.addProperty("issuedAt", issuedAt);
    }

    /** The LoginResult fields; expire is epoch milliseconds as text. */
    private static JsonObject tokenObject(JsonObject u) {
        JsonObject t = new JsonObject();
        int expiresIn = intField(u, "expires_in");
        t.addProperty("access_token", field(u, "access_token"));
        t.addProperty("token_type", "bearer");
        t.addProperty("refresh_token", field(u, "refresh_token"));
        t.addProperty("expires_in", expiresIn);
        t.addProperty("expire", String.valueOf(u.get("issuedAt").getAsLong() + expiresIn * 1000L));
        t.addProperty("scope", "server");
        t.addProperty("jti", field(u, "jti"));
        t.addProperty("sub", field(u, "username"));
        t.addProperty("name", field(u, "name"));
        t.addProperty("company", field(u, "company"));
        t.addProperty("email", field(u, "email"));
        t.addProperty("userId", field(u, "userId"));
        t.addProperty("userRole", field(u, "userRole"));
        t.add("expireDate", u.get("expireDate"));
        t.addProperty("code", OK);
        return t;
    }

    private JsonObject invoiceDetail(String uid, int id) {
        JsonObject inv = find(db.getAsJsonArray("invoices"), o -> intField(o, "id") == id && uid.equals(field(o, "userId")));
        if (inv == null) return result("C00002", "对象为空");
        JsonObject receive = inv.deepCopy();
        receive.remove("reportIds");
        JsonArray lines = new JsonArray();
        for (JsonElement rid : inv.getAsJsonArray("reportIds")) {
            JsonObject o = find(db.getAsJsonArray("orders"), x -> rid.getAsString().equals(field(x, "reportId")));
            if (o == null) continue;
            JsonObject line = new JsonObject();
            line.addProperty("id", Integer.parseInt(field(o, "reportId")));
            line.addProperty("reportId", field(o, "reportId"));
            line.addProperty("orderId", field(o, "orderId"));
            line.add("objectId", o.get("objectId"));
            line.add("objectName", o.get("objectName"));
            line.add("reportDate", o.get("payTime"));
            line.addProperty("reportNum", o.has("reportNum") ? intField(o, "reportNum") : 1);
            line.addProperty("reportPrice", new BigDecimal(field(o, "orderPrice")));
            line.addProperty("reportStatus", Integer.parseInt(field(o, "reportStatus")));
            line.addProperty("reportType", Integer.parseInt(field(o, "reportType")));
            line.addProperty("checkStatus", "1");
            lines.add(line);
        }
        JsonObject d = new JsonObject();
        d.add("receive", receive);
        d.add("recevieDetail", lines);
        return ok(d);
    }

    /** An invoice over the user's paid, not yet invoiced orders named by reportIds; marks them invoiced. */
    private JsonObject insertInvoice(JsonObject user, JsonObject p) {
        String uid = field(user, "userId");
        String ids = str(p, "reportIds");
        int invoiceType = num(p, "invoiceType", -1);
        if (ids == null || ids.isBlank() || (invoiceType != 0 && invoiceType != 1)) return result("C00004", "参数验证失败");
        List<JsonObject> orders = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray reportIds = new JsonArray();
        for (String rid : new LinkedHashSet<>(List.of(ids.split("\\s*,\\s*")))) {
            JsonObject o = find(db.getAsJsonArray("orders"), x -> rid.equals(field(x, "reportId"))
                    && uid.equals(field(x, "userId")) && "1".equals(field(x, "payStatus")));
            if (o == null) return result("C00004", "参数验证失败");
            if ("1".equals(field(o, "isReceive"))) return result("C00008", "重复操作");
            orders.add(o);
            reportIds.add(field(o, "reportId"));
            total = total.add(new BigDecimal(field(o, "orderPrice")));
        }
        int id = 1 + db.getAsJsonArray("invoices").asList().stream().mapToInt(o -> intField(o.getAsJsonObject(), "id")).max().orElse(0);
        JsonObject inv = new JsonObject();
        inv.addProperty("id", id);
        inv.addProperty("userId", Integer.parseInt(uid));
        inv.addProperty("createDate", now());
        inv.addProperty("invoiceType", invoiceType);
        inv.addProperty("receiveType", num(p, "receiveType", 0));
        inv.addProperty("invoicePrice", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        inv.addProperty("entInvoiceNo", invoiceType == 0 ? str(p, "entInvoiceNo") : null);
        for (String k : new String[]{"invoiceName", "receiveName", "receiveTel", "receiveAddress"}) inv.addProperty(k, str(p, k));
        inv.addProperty("receiveEmail", field(user, "email"));
        inv.add("reportIds", reportIds);
        db.getAsJsonArray("invoices").add(inv);
        for (JsonObject o : orders) o.addProperty("isReceive", "1");
        JsonObject r = result(OK, "操作成功");
        r.addProperty("data", id);
        return r;
    }

    /** One unpaid order for the packages whose reportType is listed in ids (repeats = months). */
    private JsonObject addReport(JsonObject user, JsonObject p) {
        int channel = num(p, "reportChannel", 4);
        List<Integer> ids = intList(p.get("ids"));
        if (ids.isEmpty()) return result("C00004", "参数验证失败");
        BigDecimal total = BigDecimal.ZERO;
        JsonObject pkg = null;
        for (int type : ids) {
            pkg = find(db.getAsJsonArray("vipPackages"), o -> intField(o, "reportType") == type && intField(o, "reportChannel") == channel);
            if (pkg == null) return result("C00004", "参数验证失败");
            total = total.add(pkg.get("reportPrice").getAsBigDecimal());
        }
        JsonArray orders = db.getAsJsonArray("orders");
        int reportId = 1 + orders.asList().stream().mapToInt(o -> Integer.parseInt(field(o.getAsJsonObject(), "reportId"))).max().orElse(0);
        String orderId = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++orderSeq % 1000);
        String price = total.setScale(2, RoundingMode.HALF_UP).toPlainString();
        JsonObject o = new JsonObject();
        o.addProperty("userId", field(user, "userId"));
        o.addProperty("orderId", orderId);
        o.addProperty("reportId", String.valueOf(reportId));
        o.addProperty("reportName", field(pkg, "reportName"));
        o.addProperty("reportType", String.valueOf(intField(pkg, "reportType")));
        o.addProperty("reportChannel", String.valueOf(channel));
        o.addProperty("reportNum", ids.size());
        o.addProperty("reportPrice", price);
        o.addProperty("orderPrice", price);
        o.addProperty("actualPrice", price);
        o.addProperty("reportStatus", "0");
        o.addProperty("orderStatus", "0");
        o.addProperty("orderType", "1");
        o.addProperty("payStatus", "0");
        o.addProperty("isReceive", "0");
        o.addProperty("addTime", now());
        o.addProperty("phoneNumber", field(user, "phone"));
        o.addProperty("emailAddress", field(user, "email"));
        orders.add(o);
        JsonObject r = result(OK, "操作成功");
        r.addProperty("data", orderId);
        return r;
    }

    /** "20" → code 2000 with WeChat pay fields, "10" → code 1000 with an Alipay order string; nothing gets paid. */
    private JsonObject payOrder(String uid, JsonObject p) {
        String orderId = str(p, "orderId"), payWay = str(p, "payWay");
        JsonObject o = find(db.getAsJsonArray("orders"), x -> field(x, "orderId").equals(orderId) && uid.equals(field(x, "userId")));
        if (o == null) return result("C00002", "对象为空");
        if ("1".equals(field(o, "payStatus"))) return result("C00008", "重复操作");
        JsonObject pay = db.getAsJsonObject("pay");
        JsonObject d = new JsonObject();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        if ("20".equals(payWay)) {
            d.addProperty("appId", field(pay, "wxAppId"));
            d.addProperty("partnerId", field(pay, "wxPartnerId"));
            // The prepayId is made locally from a hash of the order id and timestamp in this stub,
            // unlike WeChat Pay, where the prepay id is issued by WeChat's own order service.
            d.addProperty("prepayId", "wx" + sha256(orderId + ts).substring(0, 30));
            d.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            d.addProperty("timeStamp", ts);
            d.addProperty("packageValue", "Sign=WXPay");
            // Here signAgain is an upper-cased SHA-256 over the fields with no merchant key,
            // unlike WeChat Pay's app signing, which appends the merchant's API key before
            // hashing.
            d.addProperty("signAgain", sha256("appid=" + field(d, "appId") + "&noncestr=" + field(d, "nonceStr") + "&package=Sign=WXPay&partnerid="
                    + field(d, "partnerId") + "&prepayid=" + field(d, "prepayId") + "&timestamp=" + ts).toUpperCase());
            JsonObject r = result("2000", "success");
            r.add("data", d);
            return r;
        }
        if ("10".equals(payWay)) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderId);
            biz.addProperty("total_amount", field(o, "actualPrice"));
            biz.addProperty("subject", field(o, "reportName"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String content = "app_id=" + field(pay, "alipayAppId") + "&biz_content=" + enc(biz.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
            // The sign is Base64 of SHA-256 hex text in this stub, unlike Alipay's RSA2, which is
            // an RSA signature over the content made with the app's private key.
            String sign = Base64.getEncoder().encodeToString(sha256(content).getBytes(StandardCharsets.UTF_8));
            d.addProperty("body", content + "&sign=" + enc(sign));
            JsonObject r = result("1000", "success");
            r.add("data", d);
            return r;
        }
        return result("C00004", "参数验证失败");
    }

    /** The areas whose parent is code (350000 → cities, city → counties). */
    private JsonObject areas(String code) {
        JsonArray all = db.getAsJsonArray("areas");
        if (find(all, o -> code.equals(field(o, "areaCode"))) == null) return result("C00002", "对象为空");
        JsonArray d = new JsonArray();
        for (JsonObject o : sortedList(all, o -> code.equals(field(o, "parentCode")), Comparator.comparing(o -> field(o, "areaCode")))) {
            JsonObject a = new JsonObject();
            a.addProperty("areaCode", field(o, "areaCode"));
            a.addProperty("areaName", field(o, "areaName"));
            d.add(a);
        }
        return ok(d);
    }

    /** Parks by name part (key), city name and county name (area), paged by pageNo/pageSize. */
    private JsonObject parks(JsonObject p) {
        String key = str(p, "key"), city = str(p, "city"), area = str(p, "area");
        List<JsonObject> hits = sortedList(db.getAsJsonArray("parks"),
                o -> (key == null || field(o, "park_name").contains(key)) && (city == null || city.isEmpty() || city.equals(field(o, "city")))
                        && (area == null || area.isEmpty() || area.equals(field(o, "area"))),
                Comparator.comparingInt(o -> intField(o, "id")));
        JsonObject pg = page(hits, p, "pageNo");
        JsonObject d = new JsonObject();
        d.add("counts", pg.get("total"));
        d.add("result", pg.get("list"));
        return ok(d);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject page(List<JsonObject> all, JsonObject p, String pageKey) {
        int size = Math.max(1, num(p, "pageSize", 10));
        long from = (long) (Math.max(1, num(p, pageKey, 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (long k = from; k < Math.min(all.size(), from + size); k++) list.add(all.get((int) k));
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("total", all.size());
        d.addProperty("pages", (all.size() + size - 1) / size);
        return d;
    }

    private static JsonObject notice(JsonObject user, String type) {
        JsonArray ns = user.getAsJsonArray("notices");
        JsonObject n = find(ns, o -> type.equals(field(o, "type")));
        if (n == null) {
            n = new JsonObject();
            n.addProperty("type", type);
            n.addProperty("status", "on");
            ns.add(n);
        }
        return n;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = result(OK, "操作成功");
        r.add("data", data);
        return r;
    }

    private static JsonObject result(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject find(JsonArray a, Predicate<JsonObject> f) {
        for (JsonElement e : a) if (f.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    private static int count(JsonArray a, Predicate<JsonObject> f) {
        return sortedList(a, f, null).size();
    }

    private static List<JsonObject> sortedList(JsonArray a, Predicate<JsonObject> f, Comparator<JsonObject> c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        if (c != null) l.sort(c);
        return l;
    }

    private static JsonArray sorted(JsonArray a, Predicate<JsonObject> f, Comparator<JsonObject> c) {
        JsonArray out = new JsonArray();
        sortedList(a, f, c).forEach(out::add);
        return out;
    }

    private static int size(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k).size() : 0;
    }

    /** A stored field as text ("" when absent or null). */
    private static String field(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intField(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** A request parameter as text, null when absent or null. */
    private static String str(JsonObject p, String k) {
        JsonElement e = p.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A request parameter as int ("1", 1, 1.0); def when absent, empty or not a number. */
    private static int num(JsonObject p, String k, int def) {
        String v = str(p, k);
        try {
            return v == null || v.isBlank() ? def : new BigDecimal(v.trim()).intValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** ids as a JSON array, repeated form keys, or the text "[18, 18]" / "18,18". */
    private static List<Integer> intList(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        List<String> parts = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) parts.add(x.getAsString());
        } else {
            parts.add(e.getAsString());
        }
        for (String part : parts) {
            for (String v : part.replace("[", "").replace("]", "").split(",")) {
                if (!v.isBlank()) out.add(new BigDecimal(v.trim()).intValue());
            }
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    private static String sha256(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

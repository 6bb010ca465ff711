package reception.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the valet-parking reception backend that the app talks to (the real one cannot be
 * had). It answers every /reception/&lt;endpoint&gt; the app calls with HTTP 200 and a JSON object
 * {"error": int, "message": str, "data": ...}, computed from an in-memory state that the requests
 * change (logins hand out tokens, task and self-order steps move on, uploads are stored and served
 * back under /Uploads/order2/, coupons get used, replies get stored). It also serves the help page
 * (/wap/Index/app_problem), the report page (/wap/index/app_report) and the update APK
 * (/Public/reception_android/&lt;product&gt;.apk).
 *
 * The state is seeded from one plain JSON file, stubs/data.json (or the file named by the system
 * property reception.data). In it, a time written as "now", "now-3d", "now+2h" or "now-30m" is
 * turned into "yyyy-MM-dd HH:mm:ss" when the file is loaded, so the seed orders stay current.
 *
 * Start it from the project root with the test class path, e.g.
 *   java -cp target/test-classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar \
 *       reception.stub.ReceptionServer 8080
 * and run the app with -Dreception.url=http://localhost:8080/ ; tests call ReceptionServer.start(0).
 */
public class ReceptionServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String ZERO_TIME = "0000-00-00 00:00:00";
    private static final Pattern RELATIVE_TIME = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern PLATE = Pattern.compile("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}");
    private static final List<String> SELF_PENDING = Arrays.asList("park_appoint", "pick_appoint", "pick_sure", "payment_sure");
    private static final String[] TASK_KEYS = {"id", "from", "order_no", "create_time", "manager_remark", "park_place",
            "client_phone", "client_name", "gender", "expect_park_time", "expect_pick_time", "license_no", "car_color",
            "car_brand", "passenger_amount", "city_id", "out_terminal_id", "out_flight_no", "park_id", "back_terminal_id",
            "back_flight_no", "coupon_code", "pay_method", "charge_remark", "contact_id", "contact_name", "contact_phone"};
    private static final String[] SELF_KEYS = {"id", "order_no", "order_source", "xq_order_source", "partner", "order_status",
            "order_state", "service_type", "park_id", "is_indoor", "leave_terminal_id", "back_terminal_id", "leave_flight_no",
            "back_flight_no", "plan_park_time", "park_place", "client_id", "contact_name", "contact_phone", "contact_gender",
            "car_license_no", "park_car_number", "car_color", "car_brand", "leave_passenger_number", "back_passenger_number",
            "customer_remark", "manager_remark", "waiter_remark", "fee_remark", "pc_distributor_name", "create_time"};

    private final HttpServer http;
    private final String seed;
    private JSONObject state;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private ReceptionServer(int port, String seed) throws IOException, JSONException {
        this.seed = seed;
        reset();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Drops every change and token and loads the data file's state again. */
    public synchronized void reset() throws JSONException {
        state = (JSONObject) resolveTimes(new JSONObject(seed));
        tokens.clear();
        uploads.clear();
        for (JSONObject photo : rows(table("photos"))) {
            if (photo.has("data")) {
                uploads.put(photo.getString("name"), Base64.getMimeDecoder().decode(photo.getString("data")));
                photo.remove("data");
            }
        }
    }

    /**
     * Loads the data file (system property reception.data, default stubs/data.json) and serves on
     * the port (0 takes any free port).
     */
    public static ReceptionServer start(int port) {
        String file = System.getProperty("reception.data", "stubs/data.json");
        try {
            return new ReceptionServer(port, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot start the reception stand-in with " + file, e);
        }
    }

    public static void main(String[] args) {
        ReceptionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://localhost:" + server.getPort() + "/");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- state accessors for tests

    /** The live state: the parsed data file as the requests have changed it. Lock the server to change it. */
    public JSONObject getState() {
        return state;
    }

    /** The row of a state table (e.g. "coupons", "comments", "users") whose key has the value, or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        return first(table(table), key, value);
    }

    /** A task order (GET/PUT task) by its source and id, or null. */
    public synchronized JSONObject task(String from, String id) {
        return findTask(from, id);
    }

    /** A self order (task2, order2) by id, or null. */
    public synchronized JSONObject selfOrder(String id) {
        return find("self_orders", "id", id);
    }

    /** The bytes stored for an uploaded photo name, or null. */
    public synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---------------------------------------------------------------- HTTP

    private static class Req {
        String method;
        String endpoint;
        Map<String, String> query = new HashMap<>();
        JSONObject body = new JSONObject();
        JSONObject user;
        int tokenError;

        String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v.trim();
        }

        String b(String key) {
            Object v = body.opt(key);
            return v == null || v == JSONObject.NULL ? "" : v.toString();
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int code = 200;
        String type = "text/html; charset=UTF-8";
        byte[] out;
        try {
            JSONObject app = state.getJSONObject("app");
            if (path.startsWith("/reception/")) {
                type = "application/json; charset=UTF-8";
                out = api(ex, path.substring("/reception/".length())).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/Uploads/order2/")) {
                out = uploads.get(path.substring("/Uploads/order2/".length()));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.equalsIgnoreCase("/wap/Index/app_problem")) {
                out = helpPage().getBytes(StandardCharsets.UTF_8);
            } else if (path.equalsIgnoreCase("/wap/index/app_report")) {
                out = reportPage().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/Public/reception_android/" + app.getString("product") + ".apk")) {
                type = "application/vnd.android.package-archive";
                out = ("stand-in APK of " + app.getString("product") + " " + app.getString("version")).getBytes(StandardCharsets.UTF_8);
            } else {
                out = null;
            }
            if (out == null) {
                code = 404;
                type = "text/plain; charset=UTF-8";
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=UTF-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject api(HttpExchange ex, String endpoint) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                r.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.body = new JSONObject(text);
            }
        }
        String token = ex.getRequestHeaders().getFirst("Token");
        if (token == null || token.isEmpty()) {
            r.tokenError = 4;
        } else if (tokens.containsKey(token)) {
            r.user = first(table("users"), "phone", tokens.get(token));
        } else {
            r.tokenError = 3;
        }

        String call = r.method + " " + r.endpoint;
        if (call.equals("POST login")) {
            return login(r);
        }
        if (call.equals("GET dictionary")) {
            return dictionary(r);
        }
        if (r.user == null) {
            return reply(r.tokenError, r.tokenError == 4 ? "未授权，请登录" : "登录已过期，请重新登录", null);
        }
        switch (call) {
            case "GET manager": return managers(r);
            case "POST manager": return switchToManager(r);
            case "GET tally": return tally(r);
            case "GET task2/options":
            case "OPTIONS task2/options": return ok(state.getJSONObject("service_types"));
            case "GET task": return r.query.containsKey("id") ? taskDetail(r) : taskList(r);
            case "PUT task": return taskStep(r);
            case "POST upload": return upload(r);
            case "GET staff": return staff(r);
            case "GET remark":
            case "POST remark": return remark(r);
            case "GET hang": return hangReasons();
            case "POST hang": return hang(r);
            case "PUT hang": return keepCar(r);
            case "POST message": return message(r);
            case "GET task2":
                if (r.q("from").equals("xqpark")) return refreshPrepay(r);
                return r.query.containsKey("id") ? selfDetail(r) : selfList(r);
            case "PUT task2": return selfStep(r);
            case "POST task2": return upgradeVip(r);
            case "GET service": return services(r);
            case "PUT service": return serviceDone(r);
            case "POST service": return changeServices(r);
            case "GET order2": return r.query.containsKey("order_id") ? quickOrderDetail(r) : quickOrderList(r);
            case "POST order2": return createQuickOrder(r);
            case "GET coupon": return r.query.containsKey("code") ? couponCheck(r) : couponHistory(r);
            case "PUT coupon": return couponRedeem(r);
            case "GET comment": return r.query.containsKey("id") ? commentDetail(r) : commentList(r);
            case "PUT comment": return commentReply(r);
            default: return reply(1, "没有定义方法", null);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- login, managers, dictionaries

    private JSONObject login(Req r) throws JSONException {
        String phone = r.b("phone");
        if (!PHONE.matcher(phone).matches()) {
            return reply(10, "手机号码格式错误", null);
        }
        JSONObject user = first(table("users"), "phone", phone);
        if (user == null || !user.optString("password").equals(r.b("password"))) {
            return reply(11, "密码错误", null);
        }
        return ok(newToken(phone));
    }

    private String newToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    private static boolean isManager(JSONObject user) {
        return user.optString("role").equals("manager");
    }

    private JSONObject managers(Req r) throws JSONException {
        if (!isManager(r.user)) {
            return reply(5, "不是管理员", null);
        }
        String parkId = r.q("park_id");
        if (park(parkId) == null) {
            return reply(10, "缺少停车场ID", null);
        }
        int pending = 0;
        int total = 0;
        for (JSONObject t : rows(table("tasks"))) {
            if (t.optString("park_id").equals(parkId)) {
                total++;
                pending += inTaskStatus("pending", t) ? 1 : 0;
            }
        }
        for (JSONObject o : rows(table("self_orders"))) {
            if (o.optString("park_id").equals(parkId)) {
                total++;
                pending += inSelfStatus("pending", o) ? 1 : 0;
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject u : rows(table("users"))) {
            if (isManager(u) && u.optString("park_id").equals(parkId)) {
                list.put(obj("name", u.optString("name"), "phone", u.optString("phone"), "pending_task", pending, "total_task", total));
            }
        }
        return ok(list);
    }

    private JSONObject switchToManager(Req r) throws JSONException {
        if (!isManager(r.user)) {
            return reply(5, "不是管理员", "");
        }
        String phone = r.b("manager_phone");
        if (!PHONE.matcher(phone).matches()) {
            return reply(10, "手机号码不正确", "");
        }
        JSONObject target = first(table("users"), "phone", phone);
        if (target == null || !isManager(target)) {
            return reply(11, "用户不存在", "");
        }
        return ok(newToken(phone));
    }

    private JSONObject dictionary(Req r) throws JSONException {
        JSONObject home = r.user == null ? null : park(r.user.optString("park_id"));
        String city = home == null ? "" : cityOf(home);
        boolean belong = r.q("is_belong").equals("1");
        JSONObject map = new JSONObject();
        switch (r.q("category")) {
            case "city":
                for (JSONObject c : rows(table("cities"))) map.put(c.getString("id"), c.getString("name"));
                return ok(map);
            case "terminal":
                for (JSONObject t : rows(table("terminals"))) {
                    boolean hasPark = first(table("parks"), "terminal_id", t.getString("id")) != null;
                    if (!belong || hasPark && (city.isEmpty() || city.equals(t.optString("city_id")))) {
                        map.put(t.getString("id"), t.getString("name"));
                    }
                }
                return ok(map);
            case "park":
                if (r.query.containsKey("leave_terminal_id")) {
                    JSONArray list = new JSONArray();
                    for (JSONObject p : rows(table("parks"))) {
                        if (p.optString("terminal_id").equals(r.q("leave_terminal_id"))) {
                            list.put(obj("id", p.getString("id"), "name", p.getString("name"), "remark", p.optString("remark"),
                                    "is_support_oneself", p.optInt("is_support_oneself")));
                        }
                    }
                    return list.length() == 0 ? reply(10, "该航站楼没有停车场", list) : ok(list);
                }
                for (JSONObject p : rows(table("parks"))) {
                    if (!belong || home == null || home.getString("id").equals(p.getString("id"))) {
                        map.put(p.getString("id"), p.getString("name"));
                    }
                }
                return ok(map);
            case "license":
                for (JSONObject v : rows(table("vip_licenses"))) map.put(v.getString("id"), v.getString("license_no"));
                return ok(map);
            case "create_order_park": {
                List<JSONObject> parks = new ArrayList<>();
                for (JSONObject p : rows(table("parks"))) {
                    if (city.isEmpty() || city.equals(cityOf(p))) parks.add(p);
                }
                parks.sort(Comparator.comparing((JSONObject p) -> p == home ? 0 : 1));
                JSONArray list = new JSONArray();
                for (JSONObject p : parks) {
                    list.put(obj("id", p.getString("id"), "name", p.getString("name"), "remark", p.optString("remark")));
                }
                return ok(list);
            }
            case "me":
                if (r.user == null) {
                    return reply(r.tokenError, r.tokenError == 4 ? "未授权，请登录" : "登录已过期，请重新登录", null);
                }
                return ok(obj("name", r.user.optString("name"), "phone", r.user.optString("phone"),
                        "park_name", home == null ? "" : home.optString("name")));
            case "version":
                if (!r.q("device").equals("android")) {
                    return reply(10, "不支持的设备", null);
                }
                JSONObject app = state.getJSONObject("app");
                return ok(obj("version", app.getString("version"), "product", app.getString("product"),
                        "description", app.optString("description")));
            default:
                return reply(10, "未知的字典类型", null);
        }
    }

    private JSONObject tally(Req r) throws JSONException {
        String parkId = r.user.optString("park_id");
        int pending = 0;
        int fresh = 0;
        int self = 0;
        for (JSONObject t : rows(table("tasks"))) {
            if (t.optString("park_id").equals(parkId) && inTaskStatus("pending", t)) {
                pending++;
                fresh += t.optInt("service_status") == 1 ? 1 : 0;
            }
        }
        for (JSONObject o : rows(table("self_orders"))) {
            if (o.optString("park_id").equals(parkId) && inSelfStatus("pending", o)) self++;
        }
        return ok(obj("pending_task_count", pending, "new_task_count", fresh, "self_task_count", self));
    }

    // ---------------------------------------------------------------- task orders (v1, service_status 1..9)

    /**
     * pending: 1..8 not hung; park: 1..4 not hung; pick: 5..8 not hung; doing: 1..8; completed: 9.
     */
    private static boolean inTaskStatus(String status, JSONObject t) {
        int s = t.optInt("service_status");
        boolean hung = !t.optString("hang_reason").isEmpty();
        switch (status) {
            case "park": return !hung && s >= 1 && s <= 4;
            case "pick": return !hung && s >= 5 && s <= 8;
            case "doing": return s >= 1 && s <= 8;
            case "completed": return s == 9;
            default: return !hung && s >= 1 && s <= 8;
        }
    }

    private JSONObject findTask(String from, String id) {
        for (JSONObject t : rows(table("tasks"))) {
            if (t.optString("from").equals(from) && t.optString("id").equals(id)) return t;
        }
        return null;
    }

    /** A task order, or for from "self" also a self order, as remark, hang, upload and message address them. */
    private JSONObject findOrder(String from, String id) {
        JSONObject t = findTask(from, id);
        if (t == null && from.equals("self")) {
            t = first(table("self_orders"), "id", id);
        }
        return t;
    }

    private static String taskTime(JSONObject t) {
        int s = t.optInt("service_status");
        String time = s < 5 ? t.optString("expect_park_time") : s < 9 ? t.optString("expect_pick_time") : t.optString("pick_time");
        return parse(time) == null ? t.optString("create_time", ZERO_TIME) : time;
    }

    private JSONObject taskList(Req r) throws JSONException {
        String status = r.q("status");
        if (!Arrays.asList("pending", "park", "pick", "doing", "completed").contains(status)) status = "pending";
        int type = toInt(r.q("service_type"));
        String phone = r.q("client_phone");
        List<JSONObject> base = new ArrayList<>();
        for (JSONObject t : rows(table("tasks"))) {
            if (t.optString("park_id").equals(r.user.optString("park_id"))
                    && (type == 0 || t.optInt("service_type") == type)
                    && t.optString("client_phone").contains(phone)) {
                base.add(t);
            }
        }
        List<JSONObject> records = new ArrayList<>();
        int parkCount = 0;
        int openCount = 0;
        for (JSONObject t : base) {
            if (inTaskStatus(status, t)) records.add(t);
            if (inTaskStatus("park", t)) parkCount++;
            if (inTaskStatus("pending", t)) openCount++;
        }
        records.sort(Comparator.comparing(ReceptionServer::taskTime));
        JSONArray list = new JSONArray();
        for (JSONObject t : records) {
            JSONObject fees = t.optJSONObject("fees");
            list.put(obj("id", t.getString("id"), "from", t.getString("from"), "service_type", t.optInt("service_type"),
                    "service_status", t.optInt("service_status"), "task_time", taskTime(t),
                    "client_name", t.optString("client_name"), "client_phone", t.optString("client_phone"),
                    "license_no", t.optString("license_no"), "car_brand", t.optString("car_brand"), "car_color", t.optString("car_color"),
                    "has_fee_remark", fees != null && !fees.optString("remark").isEmpty() ? 1 : 0));
        }
        boolean reservations = status.equals("pending") || status.equals("park") || status.equals("pick");
        return ok(obj("row_count", reservations ? openCount : records.size(), "park_amount", parkCount, "record", list));
    }

    private JSONObject taskDetail(Req r) throws JSONException {
        JSONObject t = findTask(r.q("from"), r.q("id"));
        if (t == null) {
            return reply(10, "订单不存在", taskData(new JSONObject()));
        }
        return ok(taskData(t));
    }

    /** The order's details; an order whose fees are null has no charge section. */
    private JSONObject taskData(JSONObject t) throws JSONException {
        JSONObject charge = taskCharge(t);
        JSONObject basic = new JSONObject();
        for (String key : TASK_KEYS) basic.put(key, t.optString(key));
        basic.put("service_type", t.optInt("service_type"));
        basic.put("service_status", t.optInt("service_status"));
        basic.put("paid_amount", t.optInt("paid_amount"));
        basic.put("park_time", orZero(t.optString("park_time")));
        basic.put("pick_time", orZero(t.optString("pick_time")));
        basic.put("coupon_price", String.valueOf(toInt(t.optString("coupon_price"))));
        basic.put("money", String.valueOf(charge.getInt("total_charge")));
        JSONArray photos = photoList(t.optString("from"), t.optString("id"), t.optJSONArray("photos"), "use_type");
        return obj("basic", basic, "photo", photos.length() == 0 ? null : photos, "charge", t.has("fees") && t.isNull("fees") ? null : charge);
    }

    /** Fees in fen: park days from park_time to pick_time (or now) times the park's day price, plus the order's fixed fees. */
    private JSONObject taskCharge(JSONObject t) throws JSONException {
        JSONObject fees = t.optJSONObject("fees");
        if (fees == null) fees = new JSONObject();
        JSONObject park = park(t.optString("park_id"));
        int price = park == null ? 0 : park.optInt("day_price");
        int parkDay = days(t.optString("park_time"), t.optString("pick_time"), true);
        int planDay = days(t.optString("expect_park_time"), t.optString("expect_pick_time"), false);
        int parkCharge = parkDay * price;
        int total = parkCharge + fees.optInt("drive") + fees.optInt("ferry") + fees.optInt("valet") + fees.optInt("rush") + fees.optInt("pick");
        int pending = Math.max(0, total - t.optInt("paid_amount") - toInt(t.optString("coupon_price")));
        int dueDay = planDay == 0 ? 0 : Math.max(0, parkDay - planDay);
        return obj("drive", fees.optInt("drive"), "ferry", fees.optInt("ferry"), "valet", fees.optInt("valet"),
                "rush", fees.optInt("rush"), "pick", fees.optInt("pick"), "price", String.valueOf(price),
                "limit_day", "0", "limit_price", "0", "plan_day", planDay, "park_charge", parkCharge, "total_charge", total,
                "remark", fees.optString("remark"), "park_day", parkDay, "pending_charge", pending,
                "due_charge", dueDay * price, "due_day", dueDay);
    }

    /**
     * service_status must be current + 1. 3->4 needs park_staff_id and starts the park time, 6->7
     * needs staff_id, 7->8 sets the pick time, 4->5 and 8->9 need photo_id (uploaded for this order).
     */
    private JSONObject taskStep(Req r) throws JSONException {
        String from = r.b("from");
        if (from.isEmpty() || r.b("id").isEmpty() || r.b("service_status").isEmpty()) {
            return reply(10, "没有定义参数", null);
        }
        JSONObject t = findTask(from, r.b("id"));
        if (t == null) {
            return reply(11, "订单不存在", null);
        }
        int current = t.optInt("service_status");
        if (current >= 9) {
            return reply(11, "订单已完成", null);
        }
        if (toInt(r.b("service_status")) != current + 1) {
            return reply(11, "订单状态应为" + (current + 1), null);
        }
        String staffKey = current == 3 ? "park_staff_id" : current == 6 ? "staff_id" : null;
        if (staffKey != null) {
            if (r.b(staffKey).isEmpty()) return reply(10, "没有选择员工", null);
            if (!isStaffOf(r.b(staffKey), t.optString("park_id"))) return reply(11, "员工不属于该停车场", null);
            t.put(staffKey, r.b(staffKey));
        }
        if (current == 4 || current == 8) {
            if (r.b("photo_id").isEmpty()) return reply(10, "没有上传存证照片", null);
            if (!attachPhotos(t, from, r.b("photo_id"))) return reply(11, "照片不属于该订单", null);
        }
        if (current == 4 && from.equals("ly")) {
            for (String key : new String[]{"mileage", "license_no", "car_brand", "car_color"}) {
                if (r.b(key).isEmpty()) return reply(10, "缺少车辆信息：" + key, null);
            }
        }
        for (String key : new String[]{"mileage", "license_no", "car_brand", "car_color", "park_place"}) {
            if (!r.b(key).isEmpty()) t.put(key, r.b(key));
        }
        if (current == 3) t.put("park_time", now());
        if (current == 7) t.put("pick_time", now());
        t.put("service_status", current + 1);
        return ok(obj("order_id", toInt(t.getString("id")), "from", from));
    }

    private boolean isStaffOf(String staffId, String parkId) {
        JSONObject s = first(table("staff"), "id", staffId);
        return s != null && s.optString("park_id").equals(parkId);
    }

    /** Adds comma-joined uploaded photo ids to the order's photo list; false when one is not this order's. */
    private boolean attachPhotos(JSONObject order, String from, String ids) throws JSONException {
        List<Integer> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            JSONObject photo = first(table("photos"), "id", id.trim());
            if (photo == null || !photo.optString("from").equals(from) || !photo.optString("order_id").equals(order.optString("id"))) {
                return false;
            }
            list.add(photo.getInt("id"));
        }
        JSONArray photos = order.optJSONArray("photos");
        if (photos == null) order.put("photos", photos = new JSONArray());
        for (int id : list) photos.put(id);
        return true;
    }

    /** The photos an order names, as [{id, name, <stepKey>: use_type}]. */
    private JSONArray photoList(String from, String orderId, JSONArray ids, String stepKey) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject p = first(table("photos"), "id", ids.optString(i));
            if (p != null && p.optString("from").equals(from) && p.optString("order_id").equals(orderId)) {
                list.put(obj("id", p.optString("id"), "name", p.getString("name"), stepKey, p.optString("use_type")));
            }
        }
        return list;
    }

    private JSONObject upload(Req r) throws JSONException {
        String from = r.b("from");
        String id = r.b("id");
        String use = r.b("use_type");
        if (from.isEmpty() || id.isEmpty() || use.isEmpty() || r.b("photo_data").isEmpty()) {
            return reply(10, "缺少参数", null);
        }
        if (findOrder(from, id) == null || !(use.equals("park") || use.equals("pick"))) {
            return reply(11, "参数错误", null);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.b("photo_data"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return reply(11, "图片数据错误", null);
        }
        String ext = r.b("photo_ext_name").replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        int photoId = nextId("photos");
        String name = "order2_" + photoId + "_" + UUID.randomUUID().toString().substring(0, 8) + "." + (ext.isEmpty() ? "jpg" : ext);
        uploads.put(name, bytes);
        table("photos").put(obj("id", photoId, "name", name, "from", from, "order_id", id, "use_type", use,
                "service_status", r.b("service_status"), "create_time", now()));
        return ok(obj("photo_id", photoId));
    }

    private JSONObject staff(Req r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject s : rows(table("staff"))) {
            if (s.optString("park_id").equals(r.q("map_id"))) list.put(obj("id", s.getString("id"), "name", s.getString("name")));
        }
        return park(r.q("map_id")) == null ? reply(10, "停车场不存在", list) : ok(list);
    }

    private JSONObject remark(Req r) throws JSONException {
        boolean post = r.method.equals("POST");
        String from = post ? r.b("from") : r.q("from");
        String id = post ? r.b("order_id") : r.q("order_id");
        JSONObject order = findOrder(from, id);
        if (order == null) {
            return reply(10, "订单不存在", "");
        }
        if (post) {
            if (r.b("manager_remark").isEmpty()) return reply(11, "备注不能为空", order.optString("manager_remark"));
            order.put("manager_remark", r.b("manager_remark"));
        }
        return ok(order.optString("manager_remark"));
    }

    private JSONObject hangReasons() throws JSONException {
        JSONArray all = table("hang_reasons");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length() && i < 5; i++) list.put(all.getString(i));
        return ok(list);
    }

    /** Suspends a task order (then out of the pending lists) or a self order (order_state hang). */
    private JSONObject hang(Req r) throws JSONException {
        String reason = r.b("hang_reason");
        if (r.b("order_id").isEmpty() || r.b("from").isEmpty() || reason.isEmpty()) {
            return reply(10, "缺少参数", null);
        }
        JSONObject order = findOrder(r.b("from"), r.b("order_id"));
        if (order == null) {
            return reply(11, "订单不存在", null);
        }
        if (order.has("service_status")) {
            if (order.optInt("service_status") >= 9) return reply(12, "订单已完成", null);
        } else {
            if (!order.optString("order_state").equals("normal") || order.optString("order_status").equals("finish")) {
                return reply(12, "订单已结束", null);
            }
            order.put("order_state", "hang");
        }
        order.put("hang_reason", reason);
        order.put("hang_time", now());
        return ok(obj("order_id", order.getString("id")));
    }

    /** Clears the planned pick time of a self order handed over at the car park (service type self/oneself). */
    private JSONObject keepCar(Req r) throws JSONException {
        if (!r.b("from").equals("self")) {
            return reply(1, "没有定义方法", null);
        }
        JSONObject order = first(table("self_orders"), "id", r.b("order_id"));
        if (order == null) {
            return reply(11, "订单不存在", null);
        }
        if (order.optString("service_type").equals("help")) {
            return reply(10, "服务类型不是停车场交接车", null);
        }
        order.put("plan_pick_time", ZERO_TIME);
        return ok(obj("order_id", order.getString("id")));
    }

    private JSONObject message(Req r) throws JSONException {
        String id = r.b("order_id");
        JSONObject order = null;
        for (JSONObject t : rows(table("tasks"))) if (t.optString("id").equals(id)) order = t;
        if (order == null) order = first(table("self_orders"), "id", id);
        if (id.isEmpty() || r.b("message").trim().isEmpty()) {
            return reply(10, "内容不能为空", null);
        }
        if (order == null || !PHONE.matcher(r.b("phone")).matches()) {
            return reply(11, "订单或手机号错误", null);
        }
        table("sms").put(obj("order_id", id, "phone", r.b("phone"), "message", r.b("message"),
                "sender", r.user.optString("phone"), "time", now()));
        return ok(null);
    }

    // ---------------------------------------------------------------- self orders (task2)

    /**
     * pending = urgent_park + urgent_pick; urgent_park / park = park_appoint; urgent_pick =
     * pick_appoint, pick_sure, payment_sure; pick = those and park (car parked); completed = finish;
     * each of these with order_state normal; cancel = any order_state other than normal.
     */
    private static boolean inSelfStatus(String status, JSONObject o) {
        String s = o.optString("order_status");
        boolean normal = o.optString("order_state", "normal").equals("normal");
        boolean park = normal && s.equals("park_appoint");
        boolean pick = normal && SELF_PENDING.contains(s) && !s.equals("park_appoint");
        switch (status) {
            case "pending": return park || pick;
            case "urgent_park":
            case "park": return park;
            case "urgent_pick": return pick;
            case "pick": return pick || normal && s.equals("park");
            case "completed": return normal && s.equals("finish");
            case "cancel": return !normal;
            default: return false;
        }
    }

    private static String selfTaskTime(JSONObject o) {
        String time;
        switch (o.optString("order_status")) {
            case "park_appoint": time = o.optString("plan_park_time"); break;
            case "park": time = o.optString("actual_park_time"); break;
            case "pick_appoint": time = o.optString("plan_pick_time"); break;
            default: time = o.optString("actual_pick_time");
        }
        return parse(time) == null ? o.optString("create_time", ZERO_TIME) : time;
    }

    private JSONObject selfList(Req r) throws JSONException {
        String status = r.q("status");
        String type = r.q("service_type");
        String phone = r.q("contact_phone");
        int level = toInt(r.q("level"));
        List<JSONObject> records = new ArrayList<>();
        int parkCount = 0;
        int pickCount = 0;
        boolean allTabs = status.equals("park") || status.equals("pick");
        for (JSONObject o : rows(table("self_orders"))) {
            if (!o.optString("park_id").equals(r.user.optString("park_id"))
                    || !(type.isEmpty() || type.equals("0") || type.equals(o.optString("service_type")))
                    || !o.optString("contact_phone").contains(phone) || o.optInt("level") < level) {
                continue;
            }
            if (inSelfStatus(status, o)) records.add(o);
            if (inSelfStatus("park", o)) parkCount++;
            if (inSelfStatus(allTabs ? "pick" : "urgent_pick", o)) pickCount++;
        }
        records.sort(Comparator.comparing(ReceptionServer::selfTaskTime));
        JSONArray list = new JSONArray();
        for (JSONObject o : records) {
            JSONArray single = new JSONArray();
            for (JSONObject s : rows(o.optJSONArray("services"))) {
                JSONObject service = first(table("services"), "id", s.optString("id"));
                if (service != null && service.optString("group").equals("multi")) {
                    single.put(obj("title", service.getString("name") + (s.optString("remark").isEmpty() ? "" : " " + s.optString("remark"))));
                }
            }
            list.put(obj("id", o.getString("id"), "order_status", o.optString("order_status"), "order_state", o.optString("order_state"),
                    "order_source", o.optString("order_source"), "xq_order_source", o.optString("xq_order_source"),
                    "service_type", o.optString("service_type"), "plan_park_time", orZero(o.optString("plan_park_time")),
                    "plan_pick_time", orZero(o.optString("plan_pick_time")), "contact_name", o.optString("contact_name"),
                    "contact_phone", o.optString("contact_phone"), "car_license_no", o.optString("car_license_no"),
                    "fee_remark", o.optString("fee_remark"), "is_year_card", isVip(o.optString("car_license_no")),
                    "is_tc_card", false, "manager_remark", o.optString("manager_remark"), "task_time", selfTaskTime(o),
                    "level_name", levelName(o.optInt("level")), "waiter_remark", o.optString("waiter_remark"),
                    "single_service", single));
        }
        boolean counted = allTabs || status.equals("pending") || status.startsWith("urgent_");
        return ok(obj("status", status, "service_type", type, "contact_phone", phone,
                "record_count", counted ? parkCount + pickCount : records.size(), "park_amount", counted ? parkCount : 0,
                "service_type_option", state.getJSONObject("service_types"),
                "source_option", state.getJSONObject("options").getJSONObject("source_option"), "record", list));
    }

    private JSONObject selfDetail(Req r) throws JSONException {
        JSONObject o = first(table("self_orders"), "id", r.q("id"));
        if (o == null) {
            return reply(10, "订单不存在", selfData(new JSONObject()));
        }
        return ok(selfData(o));
    }

    private JSONObject selfData(JSONObject o) throws JSONException {
        JSONObject park = park(o.optString("park_id"));
        JSONObject order = new JSONObject();
        for (String key : SELF_KEYS) order.put(key, o.optString(key));
        order.put("city_id", park == null ? "" : cityOf(park));
        order.put("plan_pick_time", orZero(o.optString("plan_pick_time")));
        order.put("actual_park_time", orZero(o.optString("actual_park_time")));
        order.put("actual_pick_time", orZero(o.optString("actual_pick_time")));
        order.put("park_day", selfParkDay(o));
        order.put("is_year_card", isVip(o.optString("car_license_no")));
        order.put("level_name", levelName(o.optInt("level")));
        JSONObject options = state.getJSONObject("options");
        for (String key : new String[]{"status_option", "state_option", "source_option", "gender_option", "payment_option"}) {
            order.put(key, options.optJSONObject(key));
        }
        order.put("city_option", names("cities"));
        order.put("park_option", names("parks"));
        order.put("terminal_option", names("terminals"));
        order.put("service_type_option", state.optJSONObject("service_types"));

        JSONObject charge = selfCharge(o);
        JSONObject services = new JSONObject();
        int day = selfParkDay(o);
        if (park != null) {
            services.put("park", obj("id", "park", "state", day > 0 ? "1" : "0", "orderid", o.optString("id"),
                    "mapid", park.getString("id"), "chargeid", "1", "strike_price", String.valueOf(park.optInt("day_price")),
                    "market_price", String.valueOf(park.optInt("day_price")), "limit_days", "0", "limit_price", "0",
                    "first_day_price", String.valueOf(park.optInt("first_day_price")), "type", "basic", "chargetype", "101",
                    "title", "车位费", "market_price_show", charge.getInt("basic_total_price"),
                    "strike_price_show", charge.getInt("basic_total_price"), "remark", park.optString("remark")));
        }
        for (JSONObject s : rows(o.optJSONArray("services"))) {
            JSONObject service = first(table("services"), "id", s.optString("id"));
            if (service == null) continue;
            services.put("s" + s.optString("id"), obj("id", "s" + s.optString("id"), "state", s.optString("done", "0"),
                    "orderid", o.optString("id"), "mapid", o.optString("park_id"), "chargeid", service.getString("id"),
                    "strike_price", String.valueOf(service.optInt("strike_price")),
                    "market_price", String.valueOf(service.optInt("market_price")), "limit_days", "0", "limit_price", "0",
                    "first_day_price", "0", "type", service.optString("group"), "chargetype", service.optString("charge_type"),
                    "title", service.getString("name"), "market_price_show", service.optInt("market_price"),
                    "strike_price_show", service.optInt("strike_price"), "remark", s.optString("remark")));
        }
        JSONObject payments = new JSONObject();
        List<JSONObject> paid = rows(o.optJSONArray("payments"));
        for (int i = 0; i < paid.size(); i++) {
            JSONObject p = paid.get(i);
            payments.put("p" + (i + 1), obj("id", String.valueOf(i + 1), "order_id", o.optString("id"),
                    "pay_method", p.optString("pay_method"), "code", p.optString("code"),
                    "pay_amount", String.valueOf(p.optInt("pay_amount")), "remark", p.optString("remark"),
                    "create_time", p.optString("create_time")));
        }
        return obj("order", order, "service", services, "payment", payments, "discount", discounts(o),
                "charge", charge, "photo", photoList("self", o.optString("id"), o.optJSONArray("photos"), "step"));
    }

    private static int selfParkDay(JSONObject o) {
        int day = days(o.optString("actual_park_time"), o.optString("actual_pick_time"), true);
        return day > 0 ? day : days(o.optString("plan_park_time"), o.optString("plan_pick_time"), false);
    }

    /** Seeded discounts plus the member discount on the parking fee (金牌 5%, 钻石 10%). */
    private JSONArray discounts(JSONObject o) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject d : rows(o.optJSONArray("discounts"))) list.put(obj("title", d.optString("title"), "total", d.optInt("total")));
        int basic = parkingFee(o);
        int level = o.optInt("level");
        if (level >= 3) list.put(obj("title", "钻石会员停车费9折", "total", basic / 10));
        else if (level == 2) list.put(obj("title", "金牌会员停车费95折", "total", basic * 5 / 100));
        return list;
    }

    private int parkingFee(JSONObject o) {
        JSONObject park = park(o.optString("park_id"));
        int day = selfParkDay(o);
        return park == null || day == 0 ? 0 : park.optInt("first_day_price") + (day - 1) * park.optInt("day_price");
    }

    /** All amounts in fen, from the park's prices, the booked services, discounts, payments and the xqpark prepayment. */
    private JSONObject selfCharge(JSONObject o) throws JSONException {
        int basic = parkingFee(o);
        int single = 0;
        int valet = 0;
        int selfPark = 0;
        for (JSONObject s : rows(o.optJSONArray("services"))) {
            JSONObject service = first(table("services"), "id", s.optString("id"));
            if (service == null) continue;
            int price = service.optInt("strike_price");
            switch (service.optString("charge_type")) {
                case "202": valet += price; break;
                case "206": selfPark += price; break;
                default: single += price;
            }
        }
        int before = Math.max(0, basic + single + valet - selfPark);
        int discount = 0;
        for (JSONObject d : rows(discounts(o))) discount += d.optInt("total");
        int after = Math.max(0, before - discount);
        int paid = 0;
        for (JSONObject p : rows(o.optJSONArray("payments"))) paid += p.optInt("pay_amount");
        int prepay = o.optInt("xqpark_prepay_money");
        return obj("basic_total_price", basic, "single_total_price", single + valet, "daijia_money", String.valueOf(valet),
                "before_discount_total_price", before, "actual_already_pay_price", paid, "after_discount_total_price", after,
                "xqpark_prepay_money", prepay, "to_be_price", Math.max(0, after - paid - prepay));
    }

    /**
     * order_status moves park_appoint -> park (park_staff_id), pick_appoint -> pick_sure (staff_id),
     * pick_sure / payment_sure -> finish (receive_money in yuan, booked as a cash payment).
     */
    private JSONObject selfStep(Req r) throws JSONException {
        String wanted = r.b("order_status");
        if (r.b("id").isEmpty() || wanted.isEmpty()) {
            return reply(10, "缺少参数", null);
        }
        JSONObject o = first(table("self_orders"), "id", r.b("id"));
        if (o == null || !r.b("from").equals("self")) {
            return reply(11, "订单不存在", null);
        }
        String current = o.optString("order_status");
        String next = current.equals("park_appoint") ? "park" : current.equals("pick_appoint") ? "pick_sure"
                : current.equals("pick_sure") || current.equals("payment_sure") ? "finish" : "";
        if (!o.optString("order_state").equals("normal") || !wanted.equals(next)) {
            return reply(12, "订单状态已改变", null);
        }
        String staffKey = next.equals("park") ? "park_staff_id" : next.equals("pick_sure") ? "staff_id" : null;
        if (staffKey != null) {
            if (r.b(staffKey).isEmpty()) return reply(10, "没有选择员工", null);
            if (!isStaffOf(r.b(staffKey), o.optString("park_id"))) return reply(11, "员工不属于该停车场", null);
        }
        if (!r.b("photo_id").isEmpty() && !attachPhotos(o, "self", r.b("photo_id"))) {
            return reply(11, "照片不属于该订单", null);
        }
        if (next.equals("finish")) {
            BigDecimal money;
            try {
                money = r.b("receive_money").isEmpty() ? BigDecimal.ZERO : new BigDecimal(r.b("receive_money").trim());
            } catch (NumberFormatException e) {
                return reply(11, "金额错误", null);
            }
            int fen = money.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
            if (fen < selfCharge(o).getInt("to_be_price") && r.b("payee_remark").trim().isEmpty()) {
                return reply(11, "实收金额不足，请填写备注", null);
            }
            if (fen > 0) {
                JSONArray payments = o.optJSONArray("payments");
                if (payments == null) o.put("payments", payments = new JSONArray());
                payments.put(obj("pay_method", "cash", "pay_amount", fen, "remark", r.b("payee_remark"), "code", "",
                        "create_time", now()));
            }
            o.put("payee_remark", r.b("payee_remark"));
        } else {
            o.put(staffKey, r.b(staffKey));
            o.put(next.equals("park") ? "actual_park_time" : "actual_pick_time", now());
        }
        if (!r.b("park_place").isEmpty()) o.put("park_place", r.b("park_place"));
        o.put("order_status", next);
        return ok(obj("id", o.getString("id"), "order_status", next));
    }

    /** Raises the client's level from its finished orders (2 finished: 金牌, 5: 钻石); never lowers it. */
    private JSONObject upgradeVip(Req r) throws JSONException {
        JSONObject o = first(table("self_orders"), "id", r.b("order_id"));
        if (o == null || r.b("client_id").isEmpty()) {
            return reply(10, "缺少参数", null);
        }
        if (!o.optString("client_id").equals(r.b("client_id"))) {
            return reply(11, "客户与订单不符", null);
        }
        if (!o.optString("order_status").equals("finish")) {
            return reply(12, "订单未完成", null);
        }
        int finished = 0;
        int level = 0;
        for (JSONObject c : rows(table("self_orders"))) {
            if (c.optString("client_id").equals(r.b("client_id"))) {
                finished += inSelfStatus("completed", c) ? 1 : 0;
                level = Math.max(level, c.optInt("level"));
            }
        }
        level = Math.max(level, finished >= 5 ? 3 : finished >= 2 ? 2 : 0);
        for (JSONObject c : rows(table("self_orders"))) {
            if (c.optString("client_id").equals(r.b("client_id"))) c.put("level", level);
        }
        return ok(obj("client_id", r.b("client_id"), "level_name", levelName(level)));
    }

    /** Takes over what the 小区 (xqpark) system holds for the order as its prepaid money. */
    private JSONObject refreshPrepay(Req r) throws JSONException {
        JSONObject o = first(table("self_orders"), "id", r.q("id"));
        if (o == null) {
            return reply(10, "订单不存在", null);
        }
        if (!o.optString("order_source").equals("xqpark")) {
            return reply(11, "不是小区订单", null);
        }
        o.put("xqpark_prepay_money", o.optInt("xqpark_prepay_remote"));
        return ok(obj("xqpark_prepay_money", o.optInt("xqpark_prepay_money")));
    }

    // ---------------------------------------------------------------- services

    private JSONObject catalog(JSONObject park, JSONArray booked) throws JSONException {
        JSONObject basic = new JSONObject();
        JSONObject multi = new JSONObject();
        JSONArray ids = park.optJSONArray("services");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject s = first(table("services"), "id", ids.getString(i));
            if (s == null) continue;
            (s.optString("group").equals("basic") ? basic : multi).put(s.getString("id"), obj("id", s.getString("id"),
                    "name", s.getString("name"), "strike_price", String.valueOf(s.optInt("strike_price")),
                    "market_price", String.valueOf(s.optInt("market_price")), "charge_type", s.optString("charge_type"),
                    "remark", s.optString("remark")));
        }
        JSONObject selected = new JSONObject();
        for (JSONObject b : rows(booked)) selected.put(b.optString("id"), b.optString("done", "0"));
        return obj("basic", basic, "multi", multi, "selected", selected);
    }

    private JSONObject services(Req r) throws JSONException {
        if (r.query.containsKey("order_id")) {
            JSONObject o = first(table("self_orders"), "id", r.q("order_id"));
            JSONObject park = o == null ? null : park(o.optString("park_id"));
            return park == null ? reply(10, "订单不存在", null) : ok(catalog(park, o.optJSONArray("services")));
        }
        JSONObject park = park(r.q("park_id"));
        return park == null ? reply(10, "停车场不存在", null) : ok(catalog(park, null));
    }

    private JSONObject serviceDone(Req r) throws JSONException {
        JSONObject o = first(table("self_orders"), "id", r.b("order_id"));
        if (o == null) {
            return reply(10, "订单ID错误", null);
        }
        JSONObject booked = first(o.optJSONArray("services"), "id", r.b("service_id"));
        if (booked == null) {
            return reply(11, "服务ID错误", null);
        }
        booked.put("done", "1");
        return ok(obj("order_id", o.getString("id"), "service_id", r.b("service_id")));
    }

    /**
     * The posted set becomes the order's single (multi) services; done ones stay, and basic
     * services are kept. Each id must be offered by the order's park, an oil grade one of its options.
     */
    private JSONObject changeServices(Req r) throws JSONException {
        JSONObject o = first(table("self_orders"), "id", r.b("order_id"));
        if (o == null) {
            return reply(10, "订单号错误", null);
        }
        JSONObject posted = r.body.optJSONObject("service");
        String error = checkServices(park(o.optString("park_id")), posted);
        if (error != null) {
            return reply(11, error, null);
        }
        if (!inSelfStatus("pending", o) && !inSelfStatus("pick", o)) {
            return reply(12, "订单已结束，不能修改", null);
        }
        JSONArray old = o.optJSONArray("services");
        JSONArray result = new JSONArray();
        for (JSONObject b : rows(old)) {
            JSONObject service = first(table("services"), "id", b.optString("id"));
            if (b.optString("done").equals("1") || service == null || service.optString("group").equals("basic")) {
                result.put(b);
            } else if (posted.has(b.optString("id"))) {
                b.put("remark", posted.optString(b.optString("id")));
                result.put(b);
            }
        }
        JSONArray names = posted.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String id = names.getString(i);
            if (first(result, "id", id) == null) result.put(obj("id", id, "remark", posted.optString(id), "done", "0"));
        }
        o.put("services", result);
        return ok(obj("order_id", o.getString("id")));
    }

    /** null when every id in the service object is offered by the park; otherwise the reason. */
    private String checkServices(JSONObject park, JSONObject posted) throws JSONException {
        if (park == null || posted == null) {
            return "单项服务错误";
        }
        JSONArray offered = park.optJSONArray("services");
        JSONArray names = posted.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String id = names.getString(i);
            boolean found = false;
            for (int j = 0; offered != null && j < offered.length(); j++) found |= offered.getString(j).equals(id);
            JSONObject service = first(table("services"), "id", id);
            if (!found || service == null) {
                return "停车场不提供服务" + id;
            }
            String grade = posted.optString(id);
            if (service.optString("charge_type").equals("204") && !grade.isEmpty()
                    && !Arrays.asList(service.optString("remark").split(",")).contains(grade)) {
                return "汽油型号错误";
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- quick orders (order2)

    /** Creates a self order in park_appoint, recorded as made by the session's account. */
    private JSONObject createQuickOrder(Req r) throws JSONException {
        for (String key : new String[]{"contact_name", "contact_phone", "car_license_no", "park_id", "leave_terminal_id", "plan_park_time"}) {
            if (r.b(key).trim().isEmpty()) return reply(10, "下单信息不完整：" + key, null);
        }
        String phone = r.b("contact_phone").trim();
        String plate = r.b("car_license_no").trim().toUpperCase();
        JSONObject park = park(r.b("park_id"));
        LocalDateTime parkTime = parse(r.b("plan_park_time"));
        LocalDateTime pickTime = parse(r.b("plan_pick_time"));
        if (!PHONE.matcher(phone).matches()) return reply(11, "手机号码格式错误", null);
        if (!PLATE.matcher(plate).matches()) return reply(11, "车牌号格式错误", null);
        if (park == null) return reply(11, "停车场不存在", null);
        if (first(table("terminals"), "id", r.b("leave_terminal_id")) == null
                || !r.b("back_terminal_id").isEmpty() && first(table("terminals"), "id", r.b("back_terminal_id")) == null) {
            return reply(11, "航站楼不存在", null);
        }
        if (parkTime == null || !r.b("plan_pick_time").isEmpty() && (pickTime == null || !pickTime.isAfter(parkTime))) {
            return reply(11, "时间错误", null);
        }
        JSONObject posted = r.body.optJSONObject("service");
        if (posted == null) posted = new JSONObject();
        String error = checkServices(park, posted);
        if (error != null) return reply(11, error, null);
        if (posted.has("7") && park.optInt("is_support_oneself") == 0) return reply(11, "该停车场不支持自助泊车", null);

        JSONArray booked = new JSONArray();
        JSONArray names = posted.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            booked.put(obj("id", names.getString(i), "remark", posted.optString(names.getString(i)), "done", "0"));
        }
        String clientId = "c" + phone;
        int level = 0;
        for (JSONObject c : rows(table("self_orders"))) {
            if (c.optString("client_id").equals(clientId)) level = Math.max(level, c.optInt("level"));
        }
        String id = String.valueOf(nextId("self_orders"));
        String gender = r.b("contact_gender");
        JSONObject order = obj("id", id, "order_no", "S" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + id,
                "order_source", "reception", "service_type", posted.has("7") ? "oneself" : posted.has("4") ? "self" : "help",
                "order_status", "park_appoint", "order_state", "normal", "park_id", park.getString("id"),
                "leave_terminal_id", r.b("leave_terminal_id"), "back_terminal_id", r.b("back_terminal_id"),
                "leave_flight_no", r.b("leave_flight_no"), "back_flight_no", r.b("back_flight_no"),
                "plan_park_time", parkTime.format(TIME), "plan_pick_time", pickTime == null ? ZERO_TIME : pickTime.format(TIME),
                "client_id", clientId, "contact_name", r.b("contact_name").trim(), "contact_phone", phone,
                "contact_gender", gender.equals("male") || gender.equals("female") ? gender : "unknown", "car_license_no", plate,
                "leave_passenger_number", r.b("leave_passenger_number"), "level", level, "create_time", now(),
                "created_by", r.user.optString("phone"), "services", booked);
        table("self_orders").put(order);
        return ok(obj("order_id", id, "order_no", order.getString("order_no")));
    }

    private JSONObject quickOrderList(Req r) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : rows(table("self_orders"))) {
            if (o.optString("created_by").equals(r.user.optString("phone")) && o.optString("contact_phone").contains(r.q("contact_phone"))) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparing((JSONObject o) -> o.optString("create_time")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject o : mine) {
            list.put(obj("id", o.getString("id"), "create_time", o.optString("create_time"), "order_status", o.optString("order_status"),
                    "plan_park_time", o.optString("plan_park_time"), "contact_name", o.optString("contact_name"),
                    "contact_phone", o.optString("contact_phone"), "car_license_no", o.optString("car_license_no")));
        }
        return ok(list.length() == 0 ? null : list);
    }

    private JSONObject quickOrderDetail(Req r) throws JSONException {
        JSONObject o = first(table("self_orders"), "id", r.q("order_id"));
        if (o == null) {
            return reply(10, "订单不存在", null);
        }
        return ok(obj("id", o.getString("id"), "create_time", o.optString("create_time"), "order_status", o.optString("order_status"),
                "contact_name", o.optString("contact_name"), "contact_phone", o.optString("contact_phone"),
                "car_license_no", o.optString("car_license_no"),
                "service_type", state.getJSONObject("service_types").optString(o.optString("service_type"), o.optString("service_type")),
                "plan_park_time", o.optString("plan_park_time"), "plan_pick_time", orZero(o.optString("plan_pick_time"))));
    }

    // ---------------------------------------------------------------- coupons

    private static boolean expired(JSONObject coupon) {
        LocalDateTime end = parse(coupon.optString("end_time"));
        return end != null && end.isBefore(LocalDateTime.now());
    }

    /** status "0" not yet effective, "1" unused, "2" used, "3" locked. */
    private JSONObject couponCheck(Req r) throws JSONException {
        JSONObject c = first(table("coupons"), "coupon_code", r.q("code"));
        if (c == null) return reply(10, "优惠券不存在", null);
        switch (c.optString("status")) {
            case "2": return reply(13, "优惠券已使用", null);
            case "0": return reply(11, "无效的优惠券", null);
            case "1": break;
            default: return reply(14, "无效的优惠券", null);
        }
        if (expired(c)) return reply(12, "过期的优惠券", null);
        return ok(obj("coupon_code", c.getString("coupon_code"), "name", c.optString("name"),
                "end_time", String.valueOf(unix(c.optString("end_time"))),
                "real_price", BigDecimal.valueOf(c.optInt("price"), 2).toPlainString(), "status", c.optString("status")));
    }

    private JSONObject couponRedeem(Req r) throws JSONException {
        JSONObject c = first(table("coupons"), "coupon_code", r.b("code").trim());
        if (c == null) return reply(10, "该电子码不存在", null);
        if (c.optString("status").equals("0")) return reply(11, "电子码未审核销售", null);
        if (!c.optString("status").equals("1") || expired(c)) return reply(12, "电子码已使用、锁定或已过期", null);
        c.put("status", "2");
        c.put("audit_time", now());
        c.put("audit_phone", r.user.optString("phone"));
        c.put("audit_park", r.user.optString("park_id"));
        return ok(obj("coupon_code", c.getString("coupon_code"), "audit_time", String.valueOf(unix(c.getString("audit_time")))));
    }

    /** Coupons redeemed at the session's park, newest first; history[i] belongs to coupons[i]. */
    private JSONObject couponHistory(Req r) throws JSONException {
        List<JSONObject> used = new ArrayList<>();
        for (JSONObject c : rows(table("coupons"))) {
            if (c.optString("status").equals("2") && c.optString("audit_park").equals(r.user.optString("park_id"))) used.add(c);
        }
        if (used.isEmpty()) {
            return ok(null);
        }
        used.sort(Comparator.comparing((JSONObject c) -> c.optString("audit_time")).reversed());
        JSONArray history = new JSONArray();
        JSONArray coupons = new JSONArray();
        for (JSONObject c : used) {
            history.put(obj("coupon_id", c.getString("coupon_code"), "audit_time", String.valueOf(unix(c.optString("audit_time")))));
            coupons.put(obj("coupon_name", c.optString("name"), "coupon_code", c.getString("coupon_code"),
                    "price", String.valueOf(c.optInt("price"))));
        }
        return ok(obj("history", history, "coupons", coupons));
    }

    // ---------------------------------------------------------------- reviews

    /** A review with the contact, car, park and times of the self order it reviews. */
    private JSONObject review(JSONObject c) throws JSONException {
        JSONObject o = first(table("self_orders"), "id", c.optString("order_id"));
        if (o == null) o = new JSONObject();
        JSONObject park = park(o.optString("park_id"));
        return obj("id", c.optString("id"), "park_id", o.optString("park_id"), "contact_name", o.optString("contact_name"),
                "contact_phone", o.optString("contact_phone"), "car_license_no", o.optString("car_license_no"),
                "park_name", park == null ? "" : park.optString("name"),
                "service_type", state.getJSONObject("service_types").optString(o.optString("service_type")),
                "actual_park_time", o.optString("actual_park_time"), "actual_pick_time", o.optString("actual_pick_time"),
                "score", String.valueOf(c.optInt("score")), "create_time", c.optString("create_time", ZERO_TIME),
                "remark", c.optString("remark"), "tags", c.optString("tags"), "reply", c.optString("reply"));
    }

    /** Reviews matching park, score (0 = any) and phone, newest first; data null when none match. */
    private JSONObject commentList(Req r) throws JSONException {
        int score = toInt(r.q("score"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : rows(table("comments"))) {
            JSONObject v = review(c);
            if ((r.q("park_id").isEmpty() || r.q("park_id").equals(v.getString("park_id")))
                    && (score == 0 || score == c.optInt("score")) && v.getString("contact_phone").contains(r.q("contact_phone"))) {
                found.add(v);
            }
        }
        found.sort(Comparator.comparing((JSONObject v) -> v.optString("create_time")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject v : found) {
            list.put(obj("id", v.get("id"), "contact_phone", v.get("contact_phone"), "score", v.get("score"),
                    "create_time", v.get("create_time"), "tags", v.get("tags"), "remark", v.get("remark")));
        }
        return ok(list.length() == 0 ? null : list);
    }

    private JSONObject commentDetail(Req r) throws JSONException {
        JSONObject c = first(table("comments"), "id", r.q("id"));
        return c == null ? reply(10, "评价不存在", review(new JSONObject())) : ok(review(c));
    }

    private JSONObject commentReply(Req r) throws JSONException {
        JSONObject c = first(table("comments"), "id", r.b("comment_id"));
        if (c == null) return reply(10, "评价不存在", null);
        if (r.b("reply").trim().isEmpty()) return reply(11, "回复不能为空", null);
        c.put("reply", r.b("reply"));
        c.put("reply_time", now());
        c.put("reply_by", r.user.optString("phone"));
        return ok(obj("comment_id", c.getString("id")));
    }

    // ---------------------------------------------------------------- pages

    private String helpPage() throws JSONException {
        JSONObject app = state.getJSONObject("app");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>帮助说明</title></head><body><h3>常见问题</h3><ol>"
                + "<li>任务订单：在“预约订单”中按步骤确认、联系车主、选择泊车员、上传存证照片完成接车与还车。</li>"
                + "<li>自助订单：在“我的待处理订单”中处理预约停车与预约取车，收款后订单完成。</li>"
                + "<li>快速下单：为现场客户选择航站楼、停车场与时间后提交，可在“下单记录”中查看。</li>"
                + "<li>电子码：输入电子码查询后点击核销，核销记录见“明细”。</li>"
                + "<li>无法登录：请确认手机号与密码，或联系客服 4000000000。</li>"
                + "</ol><p>当前版本：" + app.optString("version") + "</p></body></html>";
    }

    /** Per-park counts from the orders; the page asks the app (JS bridge baf) for the phone and marks its park. */
    private String reportPage() throws JSONException {
        StringBuilder html = new StringBuilder();
        for (JSONObject p : rows(table("parks"))) {
            String id = p.getString("id");
            int open = 0, done = 0, selfOpen = 0, selfDone = 0, income = 0;
            for (JSONObject t : rows(table("tasks"))) {
                if (!t.optString("park_id").equals(id)) continue;
                open += inTaskStatus("pending", t) ? 1 : 0;
                done += inTaskStatus("completed", t) ? 1 : 0;
            }
            for (JSONObject o : rows(table("self_orders"))) {
                if (!o.optString("park_id").equals(id)) continue;
                selfOpen += inSelfStatus("pending", o) ? 1 : 0;
                selfDone += inSelfStatus("completed", o) ? 1 : 0;
                for (JSONObject pay : rows(o.optJSONArray("payments"))) income += pay.optInt("pay_amount");
            }
            html.append("<tr id=\"park").append(id).append("\"><td>").append(p.optString("name")).append("</td><td>").append(open)
                    .append("</td><td>").append(done).append("</td><td>").append(selfOpen).append("</td><td>").append(selfDone)
                    .append("</td><td>").append(BigDecimal.valueOf(income, 2).toPlainString()).append("</td></tr>");
        }
        JSONObject parkOf = new JSONObject();
        for (JSONObject u : rows(table("users"))) parkOf.put(u.getString("phone"), u.optString("park_id"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>运营统计表</title><style>table{border-collapse:collapse}td,th{border:1px solid #999;padding:4px}"
                + ".mine{background:#ffe9a8}</style></head><body><h3>运营统计表</h3><p>账号：<span id=\"phone\"></span></p>"
                + "<table><tr><th>停车场</th><th>待处理任务</th><th>已完成任务</th><th>待处理自助订单</th><th>已完成自助订单</th>"
                + "<th>收款(元)</th></tr>" + html + "</table><script>"
                + "var phone = window.baf ? baf.getPhone() : '';"
                + "document.getElementById('phone').textContent = phone || '未知';"
                + "var parkOf = " + parkOf + ";"
                + "var row = document.getElementById('park' + parkOf[phone]); if (row) row.className = 'mine';"
                + "</script></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject reply(int error, String message, Object data) throws JSONException {
        return obj("error", error, "message", message, "data", data);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return reply(0, "成功", data);
    }

    private JSONArray table(String name) {
        JSONArray a = state.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                state.put(name, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    private static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) list.add(o);
        }
        return list;
    }

    private static JSONObject first(JSONArray a, String key, String value) {
        for (JSONObject o : rows(a)) {
            if (o.optString(key).equals(value)) return o;
        }
        return null;
    }

    private int nextId(String name) {
        int max = 0;
        for (JSONObject o : rows(table(name))) max = Math.max(max, o.optInt("id"));
        return max + 1;
    }

    private JSONObject park(String id) {
        return first(table("parks"), "id", id);
    }

    private String cityOf(JSONObject park) {
        JSONObject terminal = first(table("terminals"), "id", park.optString("terminal_id"));
        return terminal == null ? "" : terminal.optString("city_id");
    }

    /** {id: name} of a table. */
    private JSONObject names(String table) throws JSONException {
        JSONObject map = new JSONObject();
        for (JSONObject o : rows(table(table))) map.put(o.getString("id"), o.optString("name"));
        return map;
    }

    private boolean isVip(String plate) {
        return first(table("vip_licenses"), "license_no", plate) != null;
    }

    private static String levelName(int level) {
        return level >= 3 ? "钻石会员" : level == 2 ? "金牌会员" : "普通会员";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDateTime parse(String s) {
        try {
            return LocalDateTime.parse(s, TIME);
        } catch (Exception e) {
            return null;
        }
    }

    private static String orZero(String s) {
        return parse(s) == null ? ZERO_TIME : s;
    }

    private static long unix(String s) {
        LocalDateTime t = parse(s);
        return t == null ? 0 : t.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Started days from one time to the other (or to now when openEnd), at least 1; 0 when from is unset. */
    private static int days(String from, String to, boolean openEnd) {
        LocalDateTime start = parse(from);
        LocalDateTime end = parse(to);
        if (start == null || end == null && !openEnd) return 0;
        long minutes = Duration.between(start, end == null ? LocalDateTime.now() : end).toMinutes();
        return (int) Math.max(1, (minutes + 1439) / 1440);
    }

    /** Replaces "now", "now-3d", "now+2h", "now-30m" anywhere in the seed by a "yyyy-MM-dd HH:mm:ss" time. */
    private static Object resolveTimes(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            JSONArray keys = o.names();
            for (int i = 0; keys != null && i < keys.length(); i++) o.put(keys.getString(i), resolveTimes(o.get(keys.getString(i))));
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) a.put(i, resolveTimes(a.get(i)));
        } else if (value instanceof String) {
            Matcher m = RELATIVE_TIME.matcher((String) value);
            if (m.matches()) {
                LocalDateTime t = LocalDateTime.now().withNano(0);
                if (m.group(1) != null) {
                    long n = Long.parseLong(m.group(1));
                    t = m.group(2).equals("d") ? t.plusDays(n) : m.group(2).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
                }
                return t.format(TIME);
            }
        }
        return value;
    }
}

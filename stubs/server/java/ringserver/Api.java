/*
 * Serves a ring-tone app's HTTP calls from in-memory Store data. The constructor puts each path's
 * handler into routes, and handle picks one per request. Paths under /media/ skip that table and
 * return generated or stored bytes, and an unknown path gives null. Before any /api/ handler other
 * than the SMS-code call runs, handle checks an MD5 sign built from the app key, the timestamp and
 * a key: the user's /api/token token for the two profile-update paths, the shared secret
 * otherwise. A mismatch gets code 401. Handlers change Store's shared maps and lists and reply
 * with a code and optional paged data.
 */
package ringserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import ringserver.RingServer.Bytes;
import ringserver.RingServer.Req;

import static ringserver.Store.n;
import static ringserver.Store.now;
import static ringserver.Store.s;

/** The dispatcher: one small handler a path, the sign check before each /api call, shared paging. */
final class Api {
    /** Callers that send no sign. */
    private static final Set<String> UNSIGNED = Set.of("/api/sms/getSmsCode");
    /** Callers that sign with the /api/token token instead of the secret. */
    private static final Set<String> TOKEN_SIGNED = Set.of("/api/user/setOrUpdatePhone", "/api/user/setOrUpdateMessage");
    private static final String RECOMMEND = "ff80808166c8e88a0166c90c8aa3000a";

    private final Store st;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, Integer> labelTurn = new HashMap<>();
    private final Random random = new Random();

    Api(Store st) {
        this.st = st;
        users();
        orders();
        rings();
        albums();
        articles();
        videos();
        comments();
        notices();
        uploads();
        oldServer();
        outside();
    }

    private void on(String path, Function<Req, Object> h) {
        routes.put(path, h);
    }

    Object handle(Req r) {
        if (r.path.startsWith("/media/")) {
            return media(r.path.substring(7));
        }
        Function<Req, Object> h = routes.get(r.path);
        if (h == null) {
            return null;
        }
        if (r.path.startsWith("/api/") && !UNSIGNED.contains(r.path)) {
            String key = TOKEN_SIGNED.contains(r.path) ? st.tokens.get(r.p("userId")) : RingServer.SECRET;
            String ts = r.p("timestamp"), ak = r.p("appKey");
            if (key == null || !RingServer.APP_KEY.equals(ak)
                    || !RingServer.md5("CMS" + "appKey" + ak + "timestamp" + ts + key).equals(r.p("sign"))) {
                return fail("401", "签名错误");
            }
        }
        return h.apply(r);
    }

    // ---- replies and paging ----

    private static JsonObject reply(Object code, JsonElement data) {
        JsonObject o = new JsonObject();
        if (code instanceof Integer) {
            o.addProperty("code", (Integer) code);
        } else {
            o.addProperty("code", (String) code);
        }
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return reply("200", data);
    }

    private static JsonObject okInt(JsonElement data) {
        return reply(200, data);
    }

    private static JsonObject code(String code) {
        return reply(code, null);
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject o = code(code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsString()));
        return l;
    }

    /** One page of a list; pageNum counts from 1 (from 0 on the old server). */
    private static <T> List<T> page(List<T> all, Req r, int size, boolean fromZero) {
        int n = r.i("pageNum", fromZero ? 0 : 1) - (fromZero ? 0 : 1), per = r.i("pageSize", size);
        int from = Math.max(0, n) * (per > 0 ? per : size), to = Math.min(all.size(), from + (per > 0 ? per : size));
        return from >= all.size() ? new ArrayList<>() : all.subList(from, to);
    }

    private static <T> List<T> page(List<T> all, Req r, int size) {
        return page(all, r, size, false);
    }

    private static <T> JsonArray map(List<T> l, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : l) {
            a.add(f.apply(t));
        }
        return a;
    }

    /** The list turned by the day of the year: "guess you like" changes daily. */
    private static <T> List<T> daily(List<T> l) {
        List<T> out = new ArrayList<>(l);
        if (!out.isEmpty()) {
            java.util.Collections.rotate(out, -(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % out.size()));
        }
        return out;
    }

    private static boolean matches(String word, JsonObject o, String... keys) {
        for (String k : keys) {
            if (s(o, k).toLowerCase().contains(word.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    // ---- users, SMS codes, tokens ----

    private JsonObject byPhone(String phone) {
        JsonObject closed = null;
        for (JsonObject u : st.users.values()) {
            if (phone.equals(s(u, "userPhone"))) {
                if (!u.has("_closed")) {
                    return u;
                }
                closed = u;
            }
        }
        return closed;
    }

    private boolean smsOk(Req r, String phone) {
        String[] sent = st.sms.get(r.p("sid"));
        if (sent == null || !sent[0].equals(phone) || !sent[1].equals(r.p("smsCode"))) {
            return false;
        }
        st.sms.remove(r.p("sid"));
        return true;
    }

    private JsonObject newUser(String loginType, String account, String phone) {
        String id = st.next();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("nickName", phone != null ? "用户" + phone.substring(phone.length() - 4)
                : ("4".equals(loginType) ? "游客" : "用户") + id.substring(id.length() - 4));
        u.addProperty("userName", phone != null ? phone : account);
        u.addProperty("userLevel", "0");
        u.addProperty("vrbtLevel", "0");
        u.addProperty("sex", "0");
        u.addProperty("label", (String) null);
        u.addProperty("userPhone", phone);
        u.addProperty("userLoginType", loginType);
        u.addProperty("iconUrl", (String) null);
        u.addProperty("createTime", now());
        u.addProperty("updateTime", now());
        u.addProperty("state", "1");
        u.addProperty("operateType", phone != null ? Store.carrier(phone) : "-1");
        u.addProperty("isVisitor", "4".equals(loginType) ? "1" : "0");
        u.addProperty("isNewUser", 1);
        u.addProperty("_account", account);
        st.users.put(id, u);
        return u;
    }

    private void users() {
        on("/api/sms/getSmsCode", r -> {
            String phone = r.p("phone");
            if (phone.isEmpty()) {
                return fail("201", "手机号为空");
            }
            String sid = st.next(), code = String.format("%06d", random.nextInt(1000000));
            st.sms.put(sid, new String[]{phone, code});
            st.server.log("SMS code " + code + " for " + phone + " (sid " + sid + ")");
            return reply("200", new com.google.gson.JsonPrimitive(sid));
        });
        on("/api/user/login", r -> {
            String type = r.p("loginType"), account = r.p("account");
            JsonObject u;
            if ("0".equals(type)) {
                if (!smsOk(r, account)) {
                    return fail("201", "验证码错误");
                }
                u = byPhone(account);
                if (u != null && u.has("_closed")) {
                    return fail("209", "账号已注销");
                }
                if (u == null) {
                    u = newUser(type, account, account);
                }
            } else {
                if (account.isEmpty()) {
                    return fail("201", "账号为空");
                }
                u = null;
                for (JsonObject x : st.users.values()) {
                    if (type.equals(s(x, "userLoginType")) && account.equals(s(x, "_account"))) {
                        u = x;
                    }
                }
                if (u != null && u.has("_closed")) {
                    return fail("209", "账号已注销");
                }
                if (u == null) {
                    u = newUser(type, account, null);
                    if (!"4".equals(type)) {
                        if (!r.p("name").isEmpty()) {
                            u.addProperty("nickName", r.twice("name"));
                        }
                        u.addProperty("sex", r.p("sex").isEmpty() ? "0" : r.p("sex"));
                        u.addProperty("iconUrl", r.p("iconurl").isEmpty() ? null : r.p("iconurl"));
                    }
                }
            }
            if (!r.p("label").isEmpty()) {
                u.addProperty("label", r.twice("label"));
            }
            if (!r.p("umengToken").isEmpty()) {
                u.addProperty("_umengToken", r.p("umengToken"));
            }
            JsonObject out = ok(st.userView(u));
            u.addProperty("isNewUser", 0);
            return out;
        });
        on("/api/user/logout", r -> {
            for (JsonObject u : st.users.values()) {
                if (!r.p("phone").isEmpty() && r.p("phone").equals(s(u, "userPhone"))) {
                    u.addProperty("_closed", true);
                    u.addProperty("state", "0");
                }
            }
            return code("200");
        });
        on("/api/token", r -> {
            if (st.user(r.p("userId")) == null) {
                return fail("1", "用户不存在");
            }
            String token = RingServer.md5(r.p("userId") + System.nanoTime() + random.nextLong());
            st.tokens.put(r.p("userId"), token);
            return reply("0", new com.google.gson.JsonPrimitive(token));
        });
        on("/api/user/isBind", r -> st.findUser(r.p("phone")) != null ? fail("202", "该号码已绑定") : code("200"));
        on("/api/user/setOrUpdatePhone", r -> {
            JsonObject u = st.user(r.p("userId"));
            String phone = r.p("phone");
            if (u == null || !smsOk(r, phone)) {
                return fail("201", "绑定失败");
            }
            JsonObject owner = st.findUser(phone);
            if (owner != null && owner != u) {
                return fail("401", "该号码已绑定其他账号");
            }
            u.addProperty("userPhone", phone);
            u.addProperty("isVisitor", "0");
            u.addProperty("operateType", Store.carrier(phone));
            if (s(u, "nickName").startsWith("游客")) {
                u.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
            }
            return fail("200", s(u, "nickName"));
        });
        on("/api/user/setOrUpdateMessage", r -> {
            JsonObject u = st.user(r.p("userId"));
            if (u == null) {
                return fail("201", "用户不存在");
            }
            if (!r.twice("nickName").isEmpty()) {
                u.addProperty("nickName", r.twice("nickName"));
            }
            if (!r.p("sex").isEmpty()) {
                u.addProperty("sex", r.p("sex"));
            }
            u.addProperty("updateTime", now());
            return fail("200", "修改成功");
        });
        on("/api/user/changeIcon", r -> {
            JsonObject u = st.user(r.p("userId"));
            byte[] icon = r.files.get("MultipartFile");
            if (u == null || icon == null) {
                return reply(201, null);
            }
            String key = "avatar-" + st.next();
            st.uploads.put(key, icon);
            u.addProperty("iconUrl", st.base + "/media/up/" + key);
            return okInt(st.userView(u));
        });
        on("/api/user/setUmengToken", r -> {
            JsonObject u = st.user(r.p("userId"));
            if (u == null) {
                return fail("201", "用户不存在");
            }
            u.addProperty("_umengToken", r.p("umengToken"));
            st.server.log("push token " + r.p("umengToken") + " for " + r.p("userId"));
            return code("200");
        });
        on("/api/user/bindMobileSetId", r -> {
            String phone = r.p("phone");
            if (!r.p("mobileSetId").isEmpty()) {
                st.mobileSetIds.put(phone, r.p("mobileSetId"));
            }
            JsonObject o = reply(200, null);
            o.addProperty("msg", st.mobileSetIds.computeIfAbsent(phone, k -> "MS" + st.next()));
            return o;
        });
    }

    // ---- carrier billing and ordering: stand-ins that answer unpaid ----

    private void orders() {
        on("/api/order/getUserInfo", r -> {
            JsonObject u = st.findUser(r.p("phone"));
            return u == null ? fail("201", "用户不存在") : ok(st.userView(u));
        });
        on("/api/order/queryVIP", r -> {
            JsonObject u = st.findUser(!r.p("userId").isEmpty() ? r.p("userId") : r.p("phone"));
            return Store.vip(u) ? code("200") : fail("201", "未订购");
        });
        on("/api/order/setRing", r -> {
            JsonObject u = st.user(r.p("userId"));
            if (u == null) {
                return fail("201", "用户不存在");
            }
            String phone = s(u, "userPhone");
            if (phone.isEmpty()) {
                return fail("202", "用户未绑定手机");
            }
            if ("3".equals(Store.carrier(phone))) {
                return fail("201", "暂不支持电信号码");
            }
            if (!Store.vip(u)) {
                return fail("203", "未订购彩铃业务");
            }
            for (JsonObject ring : st.rings.values()) {
                if (r.p("ringId").equals(s(ring, "ringingId")) || r.p("ringId").equals(s(ring, "id"))) {
                    Store.add(ring, "setNum", 1);
                    return code("200");
                }
            }
            return fail("201", "铃音不存在");
        });
        for (String path : new String[]{"/api/order/getCode", "/api/order/checkCode", "/api/order/newGetCode", "/api/order/newCheckCode"}) {
            on(path, r -> {
                JsonObject u = st.user(r.p("userId"));
                return u == null || s(u, "userPhone").isEmpty() ? fail("202", "用户未绑定手机") : fail("201", "订购服务暂不可用");
            });
        }
        on("/api/order/mobileReport", r -> fail("201", "订购未完成"));
        on("/api/order/newMobileReport", r -> {
            JsonObject o = reply(201, null);
            o.addProperty("msg", "订购未完成");
            return o;
        });
        on("/api/order/unsubVip", r -> {
            JsonObject u = st.findUser(r.p("account"));
            if (!Store.vip(u)) {
                return fail("201", "未订购");
            }
            u.addProperty("userLevel", "0");
            return code("200");
        });
        on("/api/vrbt/getUserInfo", r -> {
            JsonObject u = vrbtUser(r);
            return Store.videoVip(u) ? ok(st.userView(u)) : fail("201", "未订购视频彩铃");
        });
        on("/api/vrbt/queryVip", r -> Store.videoVip(vrbtUser(r)) ? code("200") : fail("201", "未订购视频彩铃"));
        on("/api/vrbt/preOrder", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("status", "000000");
            d.addProperty("message", "请在订购页完成订购");
            d.addProperty("orderId", st.next());
            d.addProperty("aid", st.base + "/unicom/order.html?phone=" + r.p("phone"));
            return ok(d);
        });
        on("/api/vrbt/setRing", r -> {
            if (!Store.videoVip(vrbtUser(r))) {
                JsonObject o = reply(203, null);
                o.addProperty("msg", "未订购视频彩铃");
                return o;
            }
            return okInt(null);
        });
    }

    private JsonObject vrbtUser(Req r) {
        JsonObject u = st.user(r.p("userId"));
        return u != null ? u : st.findUser(r.p("phone"));
    }

    // ---- rings ----

    private JsonArray ringViews(List<JsonObject> l, Req r) {
        return map(l, x -> st.ringView(x, r.p("userId")));
    }

    private static long amount(JsonObject ring) {
        return Long.parseLong(s(ring, "ringingPlayAmount"));
    }

    private List<JsonObject> searchRings(String word) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.rings.values()) {
            if (matches(word, x, "ringName", "singerName", "ringKeyword")) {
                out.add(x);
            }
        }
        return out;
    }

    private void rings() {
        on("/api/ring/list", r -> {
            List<JsonObject> l = new ArrayList<>(st.rings.values());
            if (r.i("newOrHot", 1) == 2) {
                l.sort(Comparator.comparingLong(Api::amount).reversed());
            } else {
                l.sort(Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed());
            }
            return ok(ringViews(page(l, r, 12), r));
        });
        on("/api/ring/daily", r -> ok(ringViews(page(daily(new ArrayList<>(st.rings.values())), r, 10), r)));
        on("/api/ring/CRBTList", r -> {
            List<JsonObject> l = new ArrayList<>();
            st.rings.values().stream().filter(x -> "2".equals(s(x, "ringingType"))).forEach(l::add);
            return okInt(ringViews(page(l, r, 12), r));
        });
        on("/api/ring/searchContent", r -> ok(ringViews(page(searchRings(r.twice("content")), r, 15), r)));
        on("/api/custom/ringList", r -> ok(st.words.getAsJsonArray("hotRings")));
        on("/api/ring/play", r -> {
            JsonObject ring = st.rings.get(r.p("id"));
            if (ring == null) {
                return fail("201", "铃音不存在");
            }
            ring.addProperty("ringingPlayAmount", String.valueOf(amount(ring) + 1));
            return code("200");
        });
        on("/api/ring/share", r -> {
            String id = r.p("id");
            JsonObject o = "1".equals(r.p("type")) ? st.articles.get(id) : "4".equals(r.p("type")) ? st.album(id) : st.rings.get(id);
            if (o == null) {
                return fail("201", "内容不存在");
            }
            Store.add(o, "shareNum", 1);
            return code("200");
        });
        on("/api/ring/download", r -> count(st.rings.get(r.p("id")), "downloadNum"));
        on("/api/ring/changeDownload", r -> {
            // a report of a dead link, not a download
            st.server.log("dead link ring " + r.p("id"));
            return code("200");
        });
        on("/api/ring/addSetNum", r -> count(st.rings.get(r.p("id")), "setNum"));
        on("/api/behavior/entry", r -> {
            st.server.log("behavior " + r.p("code") + " ring " + r.p("ringId") + " user " + r.p("userId"));
            return code("200");
        });
        on("/api/channelKeyword/getByChannelCode", r -> ok(st.words.getAsJsonArray("channelKeywords")));
        on("/api/hotSearch", r -> ok(strings(page(strings(st.words.getAsJsonArray("hotSearch")), r, 9))));
        on("/api/keyword/getByCode", r -> {
            JsonArray all = st.words.getAsJsonObject("labels").getAsJsonArray(r.p("code"));
            if (all == null) {
                return ok(new JsonArray());
            }
            int size = Math.min(r.i("pageSize", 6), all.size()), turn = labelTurn.merge(r.p("code"), 1, Integer::sum) - 1;
            List<String> l = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                l.add(all.get((turn * size + i) % all.size()).getAsString());
            }
            return ok(strings(l));
        });
        on("/api/rotation", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.pushes.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject(), o = b.deepCopy();
                o.addProperty("picture", st.img("banner", s(b, "contentId")));
                o.remove("link");
                o.addProperty("externalLink", b.has("link") ? st.base + s(b, "link") : null);
                o.addProperty("channelCode", "100003");
                o.addProperty("createTime", "2019-07-01 10:00:00");
                o.addProperty("state", "1");
                out.add(o);
            }
            return ok(out);
        });
        on("/api/homePage", r -> okInt(home(r)));
        on("/api/musicSign/monthList", r -> {
            TreeSet<String> months = new TreeSet<>();
            st.signs.forEach(e -> months.add(s(e, "pTime").substring(0, 7)));
            return ok(strings(new ArrayList<>(months)));
        });
        on("/api/musicSign", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : st.signs) {
                if (s(e, "pTime").startsWith(r.p("date"))) {
                    l.add(e.getAsJsonObject());
                }
            }
            return okInt(map(page(l, r, 100), x -> {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"contentId", "name", "pTime"}) {
                    o.addProperty(k, s(x, k));
                }
                o.addProperty("picture", st.img("sign", s(x, "pTime")));
                o.addProperty("outerPicture", st.img("sign-outer", s(x, "pTime")));
                o.add("ringList", st.ringList(x.getAsJsonArray("rings"), 3, ""));
                return o;
            }));
        });
        on("/api/questionAnswer/QAList", r -> ok(map(page(asList(st.faq), r, 20), x -> x)));
    }

    private JsonObject count(JsonObject o, String key) {
        if (o == null) {
            return fail("201", "内容不存在");
        }
        Store.add(o, key, 1);
        return code("200");
    }

    private static List<JsonObject> asList(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    /** The home waterfall: album cards, video cards and keyword pairs, 12 units a page (a pair stays whole). */
    private JsonArray home(Req r) {
        boolean hot = r.i("newOrHot", 1) == 2;
        List<JsonObject> as = new ArrayList<>(st.albums.values()), vs = new ArrayList<>(st.videos.values());
        as.sort(hot ? Comparator.comparingInt((JsonObject x) -> n(x, "readNum")).reversed()
                : Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed());
        vs.sort(hot ? Comparator.comparingInt((JsonObject x) -> n(x, "playNum")).reversed()
                : Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed());
        List<String> keys = strings(st.words.getAsJsonArray("channelKeywords"));
        List<List<JsonObject>> units = new ArrayList<>();
        for (int i = 0, k = 0; i < as.size() || 2 * i < vs.size(); i++) {
            if (i < as.size()) {
                JsonObject a = as.get(i), o = new JsonObject();
                o.addProperty("contentType", 4);
                o.addProperty("contentId", s(a, "albumId"));
                o.addProperty("content", s(a, "name"));
                o.addProperty("preview", st.img("album", s(a, "albumId")));
                o.addProperty("author", s(a, "author"));
                o.add("ringList", st.ringList(a.getAsJsonArray("rings"), 3, r.p("userId")));
                units.add(List.of(o));
            }
            for (int j = 2 * i; j < 2 * i + 2 && j < vs.size(); j++) {
                JsonObject v = vs.get(j), o = new JsonObject();
                o.addProperty("contentType", 6);
                o.addProperty("contentId", s(v, "videoId"));
                o.addProperty("content", s(v, "name"));
                o.addProperty("preview", st.img("video", s(v, "videoId")));
                o.addProperty("author", s(v, "author"));
                o.addProperty("ringName", s(v, "ringName"));
                o.addProperty("ringSetNum", n(v, "setNum"));
                units.add(List.of(o));
            }
            if (i % 2 == 1) {
                List<JsonObject> pair = new ArrayList<>();
                for (int t = 0; t < 2; t++, k++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("contentType", 7);
                    o.addProperty("content", keys.get(k % keys.size()));
                    pair.add(o);
                }
                units.add(pair);
            }
        }
        JsonArray out = new JsonArray();
        page(units, r, 35).forEach(u -> u.forEach(out::add));
        return out;
    }

    // ---- albums and charts ----

    private JsonArray albumViews(List<JsonObject> l, Req r) {
        return map(l, x -> st.albumView(x, r.p("userId")));
    }

    private static List<JsonObject> sorted(Iterable<JsonObject> all, boolean hot) {
        List<JsonObject> l = new ArrayList<>();
        all.forEach(l::add);
        l.sort(hot ? Comparator.comparingInt((JsonObject x) -> n(x, "readNum")).reversed()
                : Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed());
        return l;
    }

    private void albums() {
        on("/api/album/getAlbumType", r -> okInt(st.albumTypes));
        on("/api/album/getListByType", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : st.albums.values()) {
                if (strings(a.getAsJsonArray("types")).contains(r.p("albumTypeId"))) {
                    l.add(a);
                }
            }
            return ok(albumViews(page(l, r, 12), r));
        });
        on("/api/album/list", r -> ok(albumViews(page(sorted(st.albums.values(), r.i("newOrHot", 1) == 2), r, 20), r)));
        on("/api/album/daily", r -> ok(albumViews(page(daily(new ArrayList<>(st.albums.values())), r, 10), r)));
        on("/api/album/billboard", r -> ok(map(page(sorted(st.charts.values(), r.i("newOrHot", 1) == 2), r, 20), c -> {
            JsonObject o = new JsonObject();
            o.addProperty("albumId", s(c, "albumId"));
            o.addProperty("name", s(c, "name"));
            o.addProperty("preview", st.img("album", s(c, "albumId")));
            o.addProperty("readNum", n(c, "readNum"));
            JsonArray names = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("rings")) {
                if (names.size() < 3) {
                    JsonObject x = new JsonObject();
                    x.addProperty("name", s(st.rings.get(id.getAsString()), "ringName"));
                    names.add(x);
                }
            }
            o.add("rings", names);
            return o;
        })));
        on("/api/album/detail", r -> {
            JsonObject a = st.album(r.p("albumId"));
            if (a == null) {
                return fail("201", "专辑不存在");
            }
            if (r.i("pageNum", 1) <= 1) {
                Store.add(a, "readNum", 1);
            }
            JsonObject o = st.albumView(a, r.p("userId"));
            o.add("ring", ringViews(page(asRings(a.getAsJsonArray("rings")), r, 10), r));
            return ok(o);
        });
    }

    private List<JsonObject> asRings(JsonArray ids) {
        List<JsonObject> l = new ArrayList<>();
        ids.forEach(id -> {
            if (st.rings.containsKey(id.getAsString())) {
                l.add(st.rings.get(id.getAsString()));
            }
        });
        return l;
    }

    // ---- articles ----

    private JsonArray articleViews(List<JsonObject> l, Req r) {
        return map(l, x -> st.articleView(x, r.p("userId")));
    }

    private void articles() {
        on("/api/news/dailyRecommend", r -> ok(st.articleView(daily(new ArrayList<>(st.articles.values())).get(0), r.p("userId"))));
        on("/api/news/musicPub", r -> ok(articleViews(page(sorted(st.articles.values(), false), r, 5), r)));
        on("/api/news/rotation", r -> ok(articleViews(page(sorted(st.articles.values(), true), r, 5), r)));
        on("/api/news/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : sorted(st.articles.values(), false)) {
                if (r.p("typeId").equals(s(a, "typeId"))) {
                    l.add(a);
                }
            }
            return ok(articleViews(page(l, r, 5), r));
        });
        on("/api/newsExtras/getExtras", r -> {
            JsonObject a = st.articles.get(r.p("newsId"));
            if (a == null) {
                return fail("201", "文章不存在");
            }
            Store.add(a, "readNum", 1);
            return ok(st.articleDetail(a, r.p("userId")));
        });
        on("/api/like/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : st.users.values()) {
                if (st.liked(s(u, "id"), 1, r.p("contentId"))) {
                    JsonObject o = new JsonObject();
                    o.add("iconUrl", u.get("iconUrl"));
                    o.addProperty("nickName", s(u, "nickName"));
                    l.add(o);
                }
            }
            return ok(map(page(l, r, 20), x -> x));
        });
    }

    // ---- videos ----

    private JsonArray videoViews(List<JsonObject> l, Req r) {
        return map(l, x -> st.videoView(x, r.p("userId")));
    }

    private void videos() {
        on("/api/video/type", r -> ok(st.videoTypes));
        on("/api/video/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : st.videos.values()) {
                if (RECOMMEND.equals(r.p("typeId")) || r.p("typeId").equals(s(v, "typeId"))) {
                    l.add(v);
                }
            }
            return ok(videoViews(page(l, r, 10), r));
        });
        on("/api/video/detail", r -> {
            JsonObject v = st.videos.get(r.p("videoId"));
            return v == null ? fail("201", "视频不存在") : ok(st.videoView(v, r.p("userId")));
        });
        on("/api/video/addPlayNum", r -> count(st.videos.get(r.p("videoId")), "playNum"));
        on("/api/video/addShareNum", r -> count(st.videos.get(r.p("videoId")), "shareNum"));
        on("/api/video/addDownloadNum", r -> count(st.videos.get(r.p("videoId")), "downloadNum"));
        on("/api/video/addSetNum", r -> count(st.videos.get(r.p("videoId")), "setNum"));
        on("/api/videoRecord/addSetNum", r -> st.videos.containsKey(r.p("videoId")) ? code("200") : fail("201", "视频不存在"));
        on("/api/video/getWatermarkVideo", r -> st.videos.containsKey(r.p("videoId"))
                ? ok(new com.google.gson.JsonPrimitive(st.base + "/media/video/" + r.p("videoId") + ".mp4?watermark=1"))
                : fail("201", "视频不存在"));
        on("/api/video/searchContent", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : st.videos.values()) {
                if (matches(r.twice("content"), v, "name", "videoDesc", "ringName")) {
                    l.add(v);
                }
            }
            return ok(videoViews(page(l, r, 10), r));
        });
        on("/api/custom/videoList", r -> {
            List<JsonObject> l = new ArrayList<>(st.videos.values());
            l.sort(Comparator.comparingInt((JsonObject x) -> n(x, "playNum")).reversed());
            return ok(videoViews(l.subList(0, Math.min(6, l.size())), r));
        });
    }

    // ---- comments, likes, messages ----

    private List<JsonObject> commentsOf(String composeId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.comments) {
            if (composeId.equals(s(c, "composeId"))) {
                l.add(0, c);
            }
        }
        return l;
    }

    private JsonArray commentViews(List<JsonObject> l, Req r) {
        return map(l, c -> st.commentView(c, r.p("userId")));
    }

    /** The thing a like of this type is about, or null. */
    private JsonObject likeTarget(int type, String id) {
        switch (type) {
            case 1: return st.articles.get(id);
            case 2: return st.rings.get(id);
            case 3: return st.comment(id);
            case 4: return st.album(id);
            case 6: return st.videos.get(id);
            default: return null;
        }
    }

    private void comments() {
        on("/api/comment/comments", r -> ok(commentViews(page(commentsOf(r.p("composeId")), r, 10), r)));
        on("/api/comment/hotComment", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : commentsOf(r.p("composeId"))) {
                if (n(st.commentView(c, ""), "likeCount") > 0) {
                    l.add(c);
                }
            }
            l.sort(Comparator.comparingInt((JsonObject c) -> n(st.commentView(c, ""), "likeCount")).reversed());
            return ok(commentViews(page(l, r, 10), r));
        });
        on("/api/comment/myComment", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : commentsOf(r.p("composeId"))) {
                if (r.p("userId").equals(s(c, "fromUserId"))) {
                    l.add(c);
                }
            }
            return ok(commentViews(page(l, r, 10), r));
        });
        on("/api/comment/currentComment", r -> {
            JsonObject c = st.comment(r.p("commentId"));
            return c == null ? fail("201", "评论不存在") : ok(st.commentView(c, r.p("userId")));
        });
        on("/api/comment/toComment", r -> {
            JsonObject from = st.user(r.p("fromUserId"));
            String content = r.twice("content");
            if (from == null || content.trim().isEmpty()) {
                return fail("201", "评论失败");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", st.next());
            c.addProperty("composeId", r.p("composeId"));
            c.addProperty("composeType", r.p("composeType"));
            c.addProperty("fromUserId", s(from, "id"));
            c.addProperty("content", content);
            c.addProperty("createTime", now());
            JsonObject parent = st.comment(r.p("id"));
            if (parent != null) {
                c.addProperty("toUserId", r.p("toUserId"));
                c.addProperty("toUserName", s(st.commentView(parent, ""), "userName"));
                c.addProperty("parentContent", s(parent, "content"));
                st.message(s(parent, "fromUserId"), "1", from, c, s(parent, "id"));
            }
            st.comments.add(c);
            st.server.log("comment " + s(c, "id") + " on " + s(c, "composeType") + ":" + s(c, "composeId") + " by " + s(from, "id"));
            return okInt(st.commentView(c, s(from, "id")));
        });
        on("/api/comment/delete", r -> st.comments.remove(st.comment(r.p("commentId"))) ? code("200") : fail("201", "评论不存在"));
        on("/api/comment/toLike", r -> {
            JsonObject u = st.user(r.p("userId"));
            int type = r.i("type", 0);
            JsonObject target = likeTarget(type, r.p("typeId"));
            if (u == null || target == null) {
                return fail("201", "操作失败");
            }
            if (st.toggleLike(s(u, "id"), type, r.p("typeId")) && type == 3) {
                st.message(s(target, "fromUserId"), "2", u, target, s(target, "id"));
            }
            return code("200");
        });
        on("/api/comment/myLikeList", r -> {
            int type = r.i("type", 2);
            String uid = r.p("userId");
            List<JsonObject> l = new ArrayList<>();
            for (String id : st.likedIds(uid, type)) {
                if (likeTarget(type, id) != null) {
                    l.add(likeTarget(type, id));
                }
            }
            l = page(l, r, 20);
            switch (type) {
                case 1: return ok(articleViews(l, r));
                case 3: return ok(commentViews(l, r));
                case 4: return ok(albumViews(l, r));
                case 6: return ok(videoViews(l, r));
                default: return ok(ringViews(l, r));
            }
        });
        on("/api/comment/myMessage", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : st.messages) {
                if (r.p("userId").equals(s(m, "_to"))) {
                    l.add(0, m);
                }
            }
            return ok(map(page(l, r, 20), m -> st.messageView(m, r.p("userId"))));
        });
        on("/api/comment/clearMessage", r -> {
            for (JsonObject m : st.messages) {
                if (r.p("userId").equals(s(m, "_to"))) {
                    m.addProperty("state", "1");
                }
            }
            return code("200");
        });
        on("/api/comment/loginPrompt", r -> {
            int replies = 0, liked = 0;
            for (JsonObject m : st.messages) {
                if (r.p("userId").equals(s(m, "_to")) && "0".equals(s(m, "state"))) {
                    if ("1".equals(s(m, "type"))) {
                        replies++;
                    } else {
                        liked++;
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("commentCount", String.valueOf(replies));
            d.addProperty("likeCount", String.valueOf(liked));
            d.addProperty("commentLike", String.valueOf(replies + liked));
            return ok(d);
        });
    }

    // ---- pushes and system notices ----

    private List<JsonObject> noticesOf(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : st.notices) {
            boolean mine = x.has("_user") ? uid.equals(s(x, "_user")) : true;
            if (mine && !st.noticeDeleted.contains(uid + ":" + s(x, "id"))) {
                l.add(0, x);
            }
        }
        return l;
    }

    private void notices() {
        on("/api/activityPush/getPush", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.pushes.getAsJsonArray("activity")) {
                JsonObject p = e.getAsJsonObject();
                boolean seen = st.activityRead.contains(r.p("userId") + ":" + s(p, "pushCode"));
                if (r.p("type").equals(s(p, "type")) && !(n(p, "viewRate") == 1 && seen)) {
                    JsonObject o = p.deepCopy();
                    o.remove("type");
                    o.addProperty("picUrl", st.img("push", s(p, "pushCode")));
                    o.addProperty("linkUrl", (String) null);
                    out.add(o);
                }
            }
            return okInt(out);
        });
        on("/api/activityPush/readPush", r -> {
            st.activityRead.add(r.p("userId") + ":" + r.p("pushCode"));
            return okInt(null);
        });
        on("/api/push/getRespond", r -> ok(map(noticesOf(r.p("userId")), x -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(x, "id"));
            o.addProperty("type", n(x, "type"));
            o.addProperty("title", s(x, "title"));
            o.addProperty("content", s(x, "content"));
            o.addProperty("picUrl", (String) null);
            o.addProperty("linkUrl", (String) null);
            o.addProperty("isRead", st.noticeRead.contains(r.p("userId") + ":" + s(x, "id")) ? 1 : 0);
            o.addProperty("state", n(x, "state"));
            o.add("reason", x.get("reason"));
            return o;
        })));
        for (String path : new String[]{"/api/push/readPush", "/api/push/readNotify"}) {
            on(path, r -> {
                st.noticeRead.add(r.p("userId") + ":" + r.p("id"));
                st.server.log("notice " + r.p("id") + " read by " + r.p("userId"));
                return code("200");
            });
        }
        on("/api/push/delete", r -> {
            st.noticeDeleted.add(r.p("userId") + ":" + r.p("id"));
            return code("200");
        });
        on("/api/push/readAll", r -> {
            noticesOf(r.p("userId")).forEach(x -> st.noticeRead.add(r.p("userId") + ":" + s(x, "id")));
            return code("200");
        });
    }

    // ---- uploads: DIY works (reviewed later), feedback, app log ----

    private List<JsonObject> mine(List<JsonObject> all, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : all) {
            if (uid.equals(s(x, "userId"))) {
                l.add(0, x);
            }
        }
        return l;
    }

    private JsonObject delete(List<JsonObject> all, Req r) {
        List<String> ids = Arrays.asList(r.p("idStr").split(","));
        all.removeIf(x -> ids.contains(s(x, "id")) && r.p("userId").equals(s(x, "userId")));
        return okInt(null);
    }

    private String keep(byte[] bytes, String id, String what) {
        String key = "diy-" + what + "-" + id;
        st.uploads.put(key, bytes);
        return st.base + "/media/up/" + key;
    }

    private void uploads() {
        on("/api/diyRing/upload", r -> {
            JsonObject u = st.user(r.p("userId"));
            byte[] ring = r.files.get("ringFile");
            if (u == null || ring == null || r.p("ringName").isEmpty()) {
                return reply(201, null);
            }
            String id = st.next();
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("userId", s(u, "id"));
            d.addProperty("userName", s(u, "nickName"));
            d.addProperty("ringName", r.p("ringName"));
            d.addProperty("ringSize", String.valueOf(ring.length));
            d.addProperty("ringPlayTime", String.valueOf(Media.seconds(ring)));
            d.addProperty("ringIcon", r.files.containsKey("iconFile") ? keep(r.files.get("iconFile"), id, "icon") : st.img("diy", id));
            d.addProperty("ringListenUrl", keep(ring, id, "ring"));
            d.addProperty("createTime", now());
            d.addProperty("updateTime", now());
            d.addProperty("putTime", (String) null);
            d.addProperty("checkStatus", 0);
            d.addProperty("putStatus", 0);
            st.diyRings.add(d);
            return okInt(null);
        });
        on("/api/diyRing/list", r -> okInt(map(page(mine(st.diyRings, r.p("userId")), r, 10), x -> x)));
        on("/api/diyRing/delete", r -> delete(st.diyRings, r));
        on("/api/diyVideo/upload", r -> {
            JsonObject u = st.user(r.p("userId"));
            byte[] video = r.files.get("videoFile");
            if (u == null || video == null || r.p("videoName").isEmpty()) {
                return reply(201, null);
            }
            String id = st.next();
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("userId", s(u, "id"));
            d.addProperty("videoName", r.p("videoName"));
            d.addProperty("videoUrl", keep(video, id, "video"));
            // "ringName" carries the dialog's cover text (the video's name): the cover picture is the server's
            d.addProperty("showPic", st.img("diy", id));
            d.addProperty("checkStatus", 0);
            st.diyVideos.add(d);
            return okInt(null);
        });
        on("/api/diyVideo/list", r -> okInt(map(page(mine(st.diyVideos, r.p("userId")), r, 10), x -> {
            JsonObject o = x.deepCopy();
            o.remove("userId");
            return o;
        })));
        on("/api/diyVideo/delete", r -> delete(st.diyVideos, r));
        on("/api/feedback/content", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("userId", r.p("userId"));
            f.addProperty("content", r.twice("content"));
            f.addProperty("unsubVip", r.p("unsubVip"));
            for (String img : new String[]{"img1", "img2", "img3"}) {
                if (r.files.containsKey(img)) {
                    f.addProperty(img, keep(r.files.get(img), st.next(), "feedback"));
                } else if (!r.p(img).isEmpty()) {
                    f.addProperty(img, r.p(img));
                }
            }
            f.addProperty("createTime", now());
            st.feedback.add(f);
            return fail("200", "提交成功");
        });
        on("/api/log/submit", r -> {
            JsonObject o = reply(200, null);
            o.addProperty("msg", "ok");
            return o;
        });
    }

    // ---- the old server (/rings/…): code "000000", pages from 0 ----

    private static JsonObject old(JsonElement data) {
        return reply("000000", data);
    }

    private JsonArray ringModels(List<JsonObject> l) {
        return map(l, x -> {
            JsonObject o = st.ringView(x, "");
            o.addProperty("ringId", s(x, "id"));
            o.addProperty("ringDownloadUrl", s(o, "ringingDownloadUrl"));
            return o;
        });
    }

    private void oldServer() {
        on("/rings/ringList", r -> {
            List<JsonObject> l = new ArrayList<>();
            st.rings.values().stream().filter(x -> !"1".equals(r.p("listType")) || "2".equals(s(x, "ringingType"))).forEach(l::add);
            return old(ringModels(page(l, r, 20, true)));
        });
        on("/rings/ringAmount", r -> {
            JsonObject ring = st.rings.get(r.p("ringId"));
            if (ring == null) {
                return reply("000001", null);
            }
            if ("0".equals(r.p("amountType"))) {
                Store.add(ring, "likeNum", 1);
            } else {
                ring.addProperty("ringingPlayAmount", String.valueOf(amount(ring) + 1));
            }
            return old(null);
        });
        on("/rings/albumList", r -> old(map(page(new ArrayList<>(st.albums.values()), r, 20, true), a -> {
            JsonObject o = new JsonObject();
            o.addProperty("albumId", s(a, "albumId"));
            o.addProperty("albumDesc", s(a, "name"));
            o.addProperty("albumPlayCount", n(a, "readNum"));
            o.addProperty("albumBigImageUrl", st.img("album", s(a, "albumId")));
            return o;
        })));
        on("/rings/albumDetail", r -> {
            JsonObject a = st.album(r.p("albumId"));
            return a == null ? reply("000001", null) : old(ringModels(asRings(a.getAsJsonArray("rings"))));
        });
        on("/rings/ringSearch", r -> old(ringModels(searchRings(r.p("searchWord")))));
        on("/rings/appUpdate", r -> {
            JsonObject u = new JsonObject();
            u.addProperty("versionCode", 1);
            u.addProperty("versionName", "1.0");
            u.addProperty("downloadUrl", (String) null);
            u.addProperty("update", false);
            return old(u);
        });
    }

    // ---- outside hosts: carrier billing (unpaid), order pages, number lookup ----

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p>"
                + "<script>" + script + "</script></body></html>";
    }

    private void outside() {
        on("/requestApi/v143/authzy/month", r -> "queryOrder".equals(r.p("method"))
                ? status("100001", "未订购") : status("999999", "订购服务暂不可用"));
        on("/requestApi/v159/unicomFiveVrbt/action", r -> {
            if (!"unsub".equals(r.p("method"))) {
                return status("999999", "订购服务暂不可用");
            }
            JsonObject u = st.findUser(r.p("phone"));
            if (!Store.videoVip(u)) {
                return status("100001", "未订购该业务");
            }
            u.addProperty("vrbtLevel", "0");
            return status("000000", "退订成功");
        });
        on("/v1/mobile/address/query", r -> {
            String phone = r.p("phone");
            JsonElement place = phone.length() < 7 ? null : st.numbers.get(phone.substring(0, 7));
            JsonObject o = new JsonObject();
            if (place == null) {
                o.addProperty("retcode", "201");
                o.addProperty("msg", "未收录该号码");
                return o;
            }
            o.addProperty("retcode", "200");
            o.add("result", place);
            return o;
        });
        on("/cmMigu/index.html", r -> html("彩铃会员订购", "订购服务暂不可用，未完成订购。",
                "if (window.android && android.miguOrderRes) android.miguOrderRes('1', '订购服务暂不可用');"));
        on("/miguVideoH5/androidApi.html", r -> html("视频彩铃", "视频彩铃订购服务暂不可用。",
                "function toLogin() { if (window.app) app.result(201); }"));
        on("/unicom/order.html", r -> html("视频彩铃订购", "订购服务暂不可用，未完成订购。", ""));
        on("/cmwebnew/toCall.html", r -> html("去电秀", "为你设置一个酷炫的来电秀。", ""));
        on("/cmwebnew/fromCall.html", r -> html("来电秀", "为你设置一个酷炫的来电秀。", ""));
        on("/upload/content/rotation/spcr_banner.png", r -> new Bytes("image/png", st.file("media/cover.png")));
    }

    // ---- media: rings as short tones, videos as a short MP4, placeholder pictures, uploads ----

    private Object media(String path) {
        String name = path.substring(path.indexOf('/') + 1);
        if (path.startsWith("ring/") && st.rings.containsKey(name.replace(".wav", ""))) {
            String id = name.replace(".wav", "");
            int index = new ArrayList<>(st.rings.keySet()).indexOf(id);
            return new Bytes("audio/wav", Media.wav(n(st.rings.get(id), "seconds"), index));
        }
        if (path.startsWith("video/") && st.videos.containsKey(name.replace(".mp4", ""))) {
            return new Bytes("video/mp4", st.file("media/video.mp4"));
        }
        if (path.startsWith("img/")) {
            return new Bytes("image/png", st.file("media/cover.png"));
        }
        if (path.startsWith("up/") && st.uploads.containsKey(name)) {
            return new Bytes("application/octet-stream", st.uploads.get(name));
        }
        return null;
    }
}

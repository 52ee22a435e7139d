/*
 * Holds the seed catalogue and the run's changing state in plain maps and lists, which callers
 * guard by locking the Store. The catalogue is read from the folder named by the system property
 * ring.server.data (default stubs/server/data) when the Store is constructed. The view methods
 * build fresh JsonObjects and add derived fields: media URLs under base, like counts made of the
 * seed count plus this run's likes, and comment counts found by scanning comments. Ids for
 * comments, notices and accounts all come from one counter that starts after 100000.
 */
package ringserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data: the seed files (read afresh by each instance) and the state of the run (users, codes,
 * tokens, likes, comments, messages, counts, uploads, feedback), with the JSON views the app's model classes read.
 * Like types, also used for shares and comment owners: 1 article, 2 ring, 3 comment, 4 album or chart, 6 video.
 */
final class Store {
    final RingServer server;
    final String base;
    final Path dir;

    final Map<String, JsonObject> rings = new LinkedHashMap<>();
    final Map<String, JsonObject> albums = new LinkedHashMap<>();
    final Map<String, JsonObject> charts = new LinkedHashMap<>();
    final Map<String, JsonObject> articles = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>();
    final JsonArray albumTypes;
    final JsonArray videoTypes;
    final JsonObject words;
    final JsonArray signs;
    final JsonObject pushes;
    final JsonArray faq;
    /** first seven digits of a mobile number → its province and city. */
    final JsonObject numbers;

    final List<JsonObject> comments = new ArrayList<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** user id → liked keys ("type:id") in the order they were liked. */
    final Map<String, LinkedHashMap<String, Boolean>> likes = new HashMap<>();
    final Map<String, Integer> likeCounts = new HashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    /** System notices: the seed ones (every user) and per-user ones ("_user"). */
    final List<JsonObject> notices = new ArrayList<>();
    final Set<String> noticeRead = new HashSet<>();
    final Set<String> noticeDeleted = new HashSet<>();
    final Set<String> activityRead = new HashSet<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<JsonObject> diyRings = new ArrayList<>();
    final List<JsonObject> diyVideos = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, String> mobileSetIds = new HashMap<>();
    private long seq = 100000;

    Store(RingServer server, String base) {
        this.server = server;
        this.base = base;
        dir = Paths.get(System.getProperty("ring.server.data", "stubs/server/data"));
        for (JsonElement e : read("rings.json").getAsJsonArray()) {
            rings.put(s(e, "id"), e.getAsJsonObject());
        }
        JsonObject a = read("albums.json").getAsJsonObject();
        albumTypes = a.getAsJsonArray("types");
        for (JsonElement e : a.getAsJsonArray("albums")) {
            albums.put(s(e, "albumId"), e.getAsJsonObject());
        }
        for (JsonElement e : a.getAsJsonArray("charts")) {
            charts.put(s(e, "albumId"), e.getAsJsonObject());
        }
        for (JsonElement e : read("articles.json").getAsJsonObject().getAsJsonArray("articles")) {
            articles.put(s(e, "newsId"), e.getAsJsonObject());
        }
        JsonObject v = read("videos.json").getAsJsonObject();
        videoTypes = v.getAsJsonArray("types");
        for (JsonElement e : v.getAsJsonArray("videos")) {
            videos.put(s(e, "videoId"), e.getAsJsonObject());
        }
        for (JsonElement e : read("comments.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            // Seed comments take ids from the shared counter, so the first one gets 100001.
            c.addProperty("id", next());
            comments.add(c);
        }
        words = read("words.json").getAsJsonObject();
        signs = read("musicsign.json").getAsJsonArray();
        pushes = read("pushes.json").getAsJsonObject();
        for (JsonElement e : pushes.getAsJsonArray("notices")) {
            notices.add(e.getAsJsonObject());
        }
        faq = read("faq.json").getAsJsonArray();
        numbers = read("numbers.json").getAsJsonObject();
    }

    private JsonElement read(String name) {
        try (Reader r = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new UncheckedIOException("seed file " + dir.resolve(name).toAbsolutePath(), e);
        }
    }

    byte[] file(String name) {
        try {
            return Files.readAllBytes(dir.resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String next() {
        return String.valueOf(++seq);
    }

    static String s(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int n(JsonObject o, String k) {
        JsonElement v = o.get(k);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    static void add(JsonObject o, String k, int d) {
        o.addProperty(k, n(o, k) + d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String img(String kind, String id) {
        return base + "/media/img/" + kind + "-" + id + ".png";
    }

    // ---- users ----

    JsonObject user(String id) {
        return id == null ? null : users.get(id);
    }

    JsonObject findUser(String idOrPhone) {
        JsonObject u = users.get(idOrPhone);
        if (u != null) {
            return u;
        }
        for (JsonObject x : users.values()) {
            if (!x.has("_closed") && idOrPhone.equals(s(x, "userPhone"))) {
                return x;
            }
        }
        return null;
    }

    /** The user's view: UserInfo's fields, without the server's own ("_…"). */
    JsonObject userView(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("_account");
        o.remove("_closed");
        o.remove("_umengToken");
        return o;
    }

    static boolean vip(JsonObject u) {
        return u != null && "1".equals(s(u, "userLevel"));
    }

    static boolean videoVip(JsonObject u) {
        return u != null && "1".equals(s(u, "vrbtLevel"));
    }

    /** The carrier of a number the way the app tells it (PhoneUtil): 1 Mobile, 2 Unicom, 3 Telecom, 0 unknown. */
    static String carrier(String phone) {
        if (phone == null || phone.length() < 3) {
            return "0";
        }
        String p = phone.substring(0, 3);
        // Matches the prefix as a substring of a space-separated list; a prefix such as 138 gives
        // 1.
        if ("134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198".contains(p)) {
            return "1";
        }
        if ("130 131 132 145 155 156 175 176 185 186 166".contains(p)) {
            return "2";
        }
        if ("133 153 149 181 177 173 199 180 189".contains(p)) {
            return "3";
        }
        return "0";
    }

    // ---- likes and comments ----

    boolean liked(String uid, int type, String id) {
        LinkedHashMap<String, Boolean> m = likes.get(uid);
        return m != null && m.containsKey(type + ":" + id);
    }

    int likeCount(int type, String id) {
        return likeCounts.getOrDefault(type + ":" + id, 0);
    }

    /** Likes or unlikes; true when it is now liked. */
    boolean toggleLike(String uid, int type, String id) {
        LinkedHashMap<String, Boolean> m = likes.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        String key = type + ":" + id;
        // remove returns null only when the key was absent, so that case becomes a like and the
        // other an unlike; the count moves by +1 or -1 to match.
        boolean now = m.remove(key) == null;
        if (now) {
            m.put(key, true);
        }
        likeCounts.merge(key, now ? 1 : -1, Integer::sum);
        return now;
    }

    /** Ids the user liked of one type, the latest first. */
    List<String> likedIds(String uid, int type) {
        List<String> out = new ArrayList<>();
        LinkedHashMap<String, Boolean> m = likes.get(uid);
        if (m != null) {
            for (String k : m.keySet()) {
                if (k.startsWith(type + ":")) {
                    // Inserting each id at the front reverses the like order, so the latest like
                    // comes first.
                    out.add(0, k.substring(k.indexOf(':') + 1));
                }
            }
        }
        return out;
    }

    int commentCount(String composeId) {
        int c = 0;
        for (JsonObject x : comments) {
            if (composeId.equals(s(x, "composeId"))) {
                c++;
            }
        }
        return c;
    }

    JsonObject comment(String id) {
        for (JsonObject c : comments) {
            if (s(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    JsonObject commentView(JsonObject c, String uid) {
        JsonObject o = new JsonObject();
        String id = s(c, "id");
        JsonObject from = user(s(c, "fromUserId"));
        o.addProperty("id", id);
        o.addProperty("fromUserId", s(c, "fromUserId"));
        o.addProperty("userName", from != null ? s(from, "nickName") : s(c, "userName"));
        o.addProperty("iconUrl", from != null && from.has("iconUrl") && !from.get("iconUrl").isJsonNull() ? s(from, "iconUrl") : null);
        o.addProperty("toUserId", c.has("toUserId") ? s(c, "toUserId") : null);
        o.addProperty("toUserName", c.has("toUserName") ? s(c, "toUserName") : null);
        o.addProperty("content", s(c, "content"));
        o.addProperty("parentContent", c.has("parentContent") ? s(c, "parentContent") : null);
        o.addProperty("createTime", s(c, "createTime"));
        o.addProperty("likeCount", n(c, "likeCount") + likeCount(3, id));
        o.addProperty("isLike", liked(uid, 3, id) ? 1 : 0);
        o.addProperty("isTop", 0);
        return o;
    }

    // ---- catalogue views ----

    JsonObject ringView(String id, String uid) {
        JsonObject r = rings.get(id);
        return r == null ? null : ringView(r, uid);
    }

    JsonObject ringView(JsonObject r, String uid) {
        JsonObject o = r.deepCopy();
        String id = s(r, "id");
        int sec = n(r, "seconds");
        o.remove("seconds");
        o.addProperty("ringingName", s(r, "ringName"));
        o.addProperty("ringPlayTime", String.valueOf(sec));
        // Formats the seed seconds as mm:ss, so 75 seconds gives 01:15; ringSize then uses
        // Media.wavSize, 44 + 75*8000*2 = 1200044 bytes.
        o.addProperty("ringingPalyTime", String.format("%02d:%02d", sec / 60, sec % 60));
        o.addProperty("ringFormat", "wav");
        o.addProperty("ringingFormat", "wav");
        o.addProperty("ringSize", String.valueOf(Media.wavSize(sec)));
        String url = base + "/media/ring/" + id + ".wav";
        o.addProperty("ringingListenUrl", url);
        o.addProperty("ringingDownloadUrl", url);
        o.addProperty("ingPlayUrl", url);
        o.addProperty("mvIconUrl", img("ring", id));
        o.addProperty("likeNum", n(r, "likeNum") + likeCount(2, id));
        o.addProperty("isLike", liked(uid, 2, id) ? 1 : 0);
        o.addProperty("commentsNum", commentCount(id));
        return o;
    }

    JsonArray ringList(JsonArray ids, int max, String uid) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < ids.size() && i < max; i++) {
            JsonObject v = ringView(ids.get(i).getAsString(), uid);
            if (v != null) {
                out.add(v);
            }
        }
        return out;
    }

    /** An album or a chart. */
    JsonObject album(String id) {
        JsonObject a = albums.get(id);
        return a != null ? a : charts.get(id);
    }

    JsonObject albumView(JsonObject a, String uid) {
        JsonObject o = new JsonObject();
        String id = s(a, "albumId");
        for (String k : new String[]{"albumId", "name", "desc", "author", "createTime"}) {
            o.addProperty(k, s(a, k));
        }
        o.addProperty("preview", img("album", id));
        o.addProperty("authorIcon", (String) null);
        o.addProperty("isLike", liked(uid, 4, id) ? 1 : 0);
        o.addProperty("likeNum", n(a, "likeNum") + likeCount(4, id));
        o.addProperty("commentsNum", commentCount(id));
        o.addProperty("readNum", n(a, "readNum"));
        o.addProperty("shareNum", n(a, "shareNum"));
        return o;
    }

    JsonObject articleView(JsonObject a, String uid) {
        JsonObject o = new JsonObject();
        String id = s(a, "newsId");
        for (String k : new String[]{"newsId", "title", "newsDesc", "type", "typeId", "author", "createTime"}) {
            o.addProperty(k, s(a, k));
        }
        o.addProperty("preview", img("news", id));
        o.addProperty("authorIcon", (String) null);
        o.addProperty("isLike", liked(uid, 1, id) ? 1 : 0);
        o.addProperty("likeNum", n(a, "likeNum") + likeCount(1, id));
        o.addProperty("commentNum", commentCount(id));
        o.addProperty("shareNum", n(a, "shareNum"));
        o.add("ring", ringView(s(a, "ringId"), uid));
        return o;
    }

    JsonObject articleDetail(JsonObject a, String uid) {
        JsonObject o = articleView(a, uid);
        o.remove("ring");
        o.remove("preview");
        o.remove("newsDesc");
        o.addProperty("topPic", img("news", s(a, "newsId")));
        o.addProperty("readNum", n(a, "readNum"));
        JsonArray extras = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("extras")) {
            JsonObject x = e.getAsJsonObject(), y = new JsonObject();
            y.addProperty("type", s(x, "type"));
            String content = s(x, "content");
            // A content that starts with / is a path on this server, so base is put in front of
            // it.
            y.addProperty("content", content.startsWith("/") ? base + content : content);
            if (x.has("ringId")) {
                y.add("ring", ringView(s(x, "ringId"), uid));
            }
            extras.add(y);
        }
        o.add("extras", extras);
        return o;
    }

    JsonObject videoView(JsonObject v, String uid) {
        JsonObject o = new JsonObject();
        String id = s(v, "videoId");
        for (String k : new String[]{"videoId", "name", "videoDesc", "author", "ringName", "vrbtId"}) {
            o.addProperty(k, s(v, k));
        }
        String url = base + "/media/video/" + id + ".mp4";
        o.addProperty("videoUrl", url);
        o.addProperty("showIcon", img("video", id));
        // Puts the seconds after a fixed 00: minute, so 42 seconds gives 00:42.
        o.addProperty("playTime", String.format("00:%02d", n(v, "seconds")));
        o.addProperty("authorIcon", (String) null);
        o.addProperty("videoType", n(v, "videoType"));
        o.addProperty("operateType", n(v, "operateType"));
        o.addProperty("isLike", liked(uid, 6, id) ? 1 : 0);
        o.addProperty("likeNum", n(v, "likeNum") + likeCount(6, id));
        o.addProperty("commentNum", commentCount(id));
        o.addProperty("shareNum", n(v, "shareNum"));
        o.addProperty("downloadNum", n(v, "downloadNum"));
        return o;
    }

    /** What a comment, message or like is about: its name and picture. */
    String[] subject(String id) {
        if (rings.containsKey(id)) {
            return new String[]{s(rings.get(id), "ringName"), img("ring", id)};
        }
        if (album(id) != null) {
            return new String[]{s(album(id), "name"), img("album", id)};
        }
        if (articles.containsKey(id)) {
            return new String[]{s(articles.get(id), "title"), img("news", id)};
        }
        if (videos.containsKey(id)) {
            return new String[]{s(videos.get(id), "name"), img("video", id)};
        }
        return new String[]{"", null};
    }

    // ---- messages and notices ----

    void message(String toUserId, String type, JsonObject from, JsonObject comment, String toCommentId) {
        // No message goes to an unknown user, or to the user who wrote the comment.
        if (user(toUserId) == null || toUserId.equals(s(from, "id"))) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("_to", toUserId);
        m.addProperty("type", type);
        m.addProperty("state", "0");
        m.addProperty("content", s(comment, "content"));
        m.addProperty("createTime", now());
        m.addProperty("fromUserId", s(from, "id"));
        m.addProperty("commentId", s(comment, "id"));
        m.addProperty("toCommentId", toCommentId);
        m.addProperty("composeType", s(comment, "composeType"));
        m.addProperty("composeId", s(comment, "composeId"));
        messages.add(m);
    }

    JsonObject messageView(JsonObject m, String uid) {
        JsonObject o = m.deepCopy();
        o.remove("_to");
        JsonObject from = user(s(m, "fromUserId"));
        o.addProperty("fromUserName", from == null ? "" : s(from, "nickName"));
        o.addProperty("fromUserIcon", from == null || !from.has("iconUrl") || from.get("iconUrl").isJsonNull() ? null : s(from, "iconUrl"));
        String[] subject = subject(s(m, "composeId"));
        o.addProperty("composeName", subject[0]);
        o.addProperty("composeIcon", subject[1]);
        o.add("ring", ringView(s(m, "composeId"), uid));
        return o;
    }

    void review(String diyId, boolean passed, String reason) {
        List<JsonObject> all = new ArrayList<>(diyRings);
        all.addAll(diyVideos);
        // Marks each DIY ring or video whose id matches and adds a per-user notice for its owner;
        // the notice carries the reason only on a refusal.
        for (JsonObject d : all) {
            if (s(d, "id").equals(diyId)) {
                d.addProperty("checkStatus", passed ? 1 : -1);
                d.addProperty("putStatus", passed ? 1 : 0);
                d.addProperty("putTime", passed ? now() : null);
                String name = d.has("ringName") ? s(d, "ringName") : s(d, "videoName");
                JsonObject n = new JsonObject();
                n.addProperty("id", next());
                n.addProperty("_user", s(d, "userId"));
                n.addProperty("type", 2);
                n.addProperty("title", "作品审核结果");
                n.addProperty("content", "你的作品《" + name + "》" + (passed ? "已通过审核" : "未通过审核"));
                n.addProperty("state", passed ? 1 : -1);
                n.addProperty("reason", passed ? null : reason);
                notices.add(n);
            }
        }
    }
}

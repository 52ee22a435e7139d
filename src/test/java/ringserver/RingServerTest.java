package ringserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The replacement server's rules, over HTTP as the app calls it. */
public class RingServerTest {
    private RingServer server;

    @Before
    public void start() {
        server = RingServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A form POST signed as Md5Util.sign does (over appKey and timestamp) with the given key; null key: unsigned. */
    private JsonObject post(String path, String key, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        if (key != null) {
            String ts = String.valueOf(System.currentTimeMillis());
            body.append("timestamp=").append(ts).append("&appKey=minerio-ring&sign=")
                    .append(RingServer.md5("CMSappKeyminerio-ringtimestamp" + ts + key));
        }
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest req = HttpRequest.newBuilder(URI.create(server.url() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        String json = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private JsonObject api(String path, String... params) throws Exception {
        return post(path, "7f3c2a9d41e84b6a", params);
    }

    private static String code(JsonObject reply) {
        return reply.get("code").getAsString();
    }

    @Test
    public void refusesABadSign() throws Exception {
        assertEquals("401", code(post("/api/ring/list", "wrong-secret", "pageNum", "1")));
        assertEquals("401", code(post("/api/ring/list", null, "pageNum", "1")));
        assertEquals("200", code(api("/api/ring/list", "pageNum", "1")));
        String uid = api("/api/user/login", "loginType", "4", "account", "a").getAsJsonObject("data").get("id").getAsString();
        // setOrUpdateMessage is signed with the /api/token token, not the secret
        assertEquals("401", code(api("/api/user/setOrUpdateMessage", "userId", uid, "nickName", "x")));
        String token = api("/api/token", "userId", uid).get("data").getAsString();
        assertEquals("200", code(post("/api/user/setOrUpdateMessage", token, "userId", uid, "nickName", "x")));
    }

    @Test
    public void visitorPagesTheRingList() throws Exception {
        JsonObject login = api("/api/user/login", "loginType", "4", "account", "uuid-1");
        assertEquals("1", login.getAsJsonObject("data").get("isVisitor").getAsString());
        String uid = login.getAsJsonObject("data").get("id").getAsString();
        JsonObject p1 = api("/api/ring/list", "userId", uid, "newOrHot", "1", "pageNum", "1", "pageSize", "12");
        JsonObject p2 = api("/api/ring/list", "userId", uid, "newOrHot", "1", "pageNum", "2", "pageSize", "12");
        assertEquals(12, p2.getAsJsonArray("data").size());
        assertNotEquals(p1.getAsJsonArray("data").get(0), p2.getAsJsonArray("data").get(0));
    }

    @Test
    public void likeTogglesAndCounts() throws Exception {
        String uid = api("/api/user/login", "loginType", "4", "account", "b").getAsJsonObject("data").get("id").getAsString();
        int before = ring(uid).get("likeNum").getAsInt();
        assertEquals("200", code(api("/api/comment/toLike", "userId", uid, "typeId", "1001", "type", "2")));
        assertEquals(1, ring(uid).get("isLike").getAsInt());
        assertEquals(before + 1, ring(uid).get("likeNum").getAsInt());
        assertEquals(1, api("/api/comment/myLikeList", "userId", uid, "type", "2").getAsJsonArray("data").size());
        api("/api/comment/toLike", "userId", uid, "typeId", "1001", "type", "2");
        assertEquals(0, ring(uid).get("isLike").getAsInt());
        assertEquals(before, ring(uid).get("likeNum").getAsInt());
    }

    private JsonObject ring(String uid) throws Exception {
        return api("/api/ring/searchContent", "userId", uid, "content", "清晨的风").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void setRingNeedsAVip() throws Exception {
        String sid = post("/api/sms/getSmsCode", null, "phone", "13800138000", "smsType", "0").get("data").getAsString();
        Matcher m = Pattern.compile("SMS code (\\d{6}) for 13800138000").matcher(server.log());
        m.find();
        assertEquals("201", code(api("/api/user/login", "loginType", "0", "account", "13800138000", "sid", sid, "smsCode", "000000x")));
        JsonObject login = api("/api/user/login", "loginType", "0", "account", "13800138000", "sid", sid, "smsCode", m.group(1));
        String uid = login.getAsJsonObject("data").get("id").getAsString();
        assertEquals("203", code(api("/api/order/setRing", "userId", uid, "ringId", "600902000000000001")));
        Paid.setVip(server, uid, true);
        assertEquals("200", code(api("/api/order/setRing", "userId", uid, "ringId", "600902000000000001")));
    }
}

/*
 * Seeds two replies through the server's HTTP API, as another device would, then opens the 消息 tab
 * and checks that they are listed and what their parts open. api signs a form-encoded POST and
 * returns the answer's data object. reply uses it to log in a second user, post the app user's
 * comment, and post the second user's answer to that comment. The test makes one reply on a ring
 * item and one on an article item.
 */
package com.minerio.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minerio.ring.activity.CommentDetailActivity;
import com.minerio.ring.activity.MainActivity;
import com.minerio.ring.activity.MusicArticleDetaiActivity;
import com.minerio.ring.activity.OldHostTest;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.Md5Util;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** The 消息 tab. */
public class ReadFragmentTest extends OldHostTest {

    /** Another device's signed call to the server; returns the answer's data. */
    private JsonObject api(String path, String... keyValues) throws Exception {
        // A TreeMap keeps the signed keys in key order, so Md5Util.sign sees appKey before
        // timestamp. Only these two keys are signed; the call's own parameters are added after
        // signing.
        Map<String, String> signed = new TreeMap<>();
        signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
        signed.put("appKey", Comment.appkey);
        // A LinkedHashMap keeps the body in insertion order: the signed keys, then sign, then the
        // call's pairs in the order given.
        Map<String, String> params = new LinkedHashMap<>(signed);
        params.put("sign", Md5Util.sign(signed, Comment.secret));
        // keyValues is read in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The ampersand is added only before the second and later pairs. Values are
            // URL-encoded as UTF-8 so Chinese text survives; keys are sent as they are.
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        HttpRequest req = HttpRequest.newBuilder(URI.create(server.url() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        String json = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
        // If the answer has no data member, getAsJsonObject returns null, and the callers' get
        // calls then throw NullPointerException.
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data");
    }

    /** Another user answers a comment of the app's user. */
    private void reply(String me, String composeId, String composeType, String text) throws Exception {
        // Login type 4 with an account built from composeId gives a separate second user for each
        // item.
        String other = api("/api/user/login", "loginType", "4", "account", "other-" + composeId).get("id").getAsString();
        String mine = api("/api/comment/toComment", "fromUserId", me, "composeId", composeId, "composeType", composeType,
                "content", "我的评论").get("id").getAsString();
        // The id of the app user's comment and toUserId make this post an answer to that comment,
        // not a new one.
        api("/api/comment/toComment", "fromUserId", other, "composeId", composeId, "composeType", composeType,
                "content", text, "id", mine, "toUserId", me);
    }

    /** Replies to the user's comments are listed; a ring's part opens its comments, an article's part opens the article. */
    @Test
    public void repliesAreListedAndOpenTheirRingOrArticle() throws Exception {
        String me = visitor().getId();
        // composeType 2 with id 1001 is the ring item and composeType 1 with id 3001 is the
        // article item; the clicks at the end rely on this pairing.
        reply(me, "1001", "2", "同感");
        reply(me, "3001", "1", "写得好");

        MainActivity home = home();
        ListView list = tab(home, "消息").getView().findViewById(id("list"));
        // Replies are listed newest first: 写得好 was posted last and appears in row 0.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("写得好", text(list.getChildAt(0), "user_comment"));
        assertEquals("同感", text(list.getChildAt(1), "user_comment"));

        click(list.getChildAt(1).findViewById(id("llGroup")));
        assertEquals(CommentDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(list.getChildAt(0).findViewById(id("ll_article")));
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicArticleDetaiActivity.class.getName(), article.getComponent().getClassName());
        // The article page receives the composeId of the commented article as its newsId extra.
        assertEquals("3001", article.getStringExtra("newsId"));
        // With replies present, the empty-state view stays hidden.
        assertEquals(View.GONE, tab(home, "消息").getView().findViewById(id("no_linear")).getVisibility());
    }
}

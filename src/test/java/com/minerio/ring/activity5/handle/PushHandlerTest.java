/*
 * Tests the app's push handling by building UMessage objects and handing them to the message
 * handler and notification click handler registered on PushAgent, then reading the results from
 * the notification manager's shadow, the intents the application started, and the server log. One
 * test lowers Build.VERSION.SDK_INT for a single call to cover the older notification path, and
 * another clears and restores Constant.deviceToken around two LoginActivity launches to check that
 * the token upload still happens once the token exists.
 */
package com.minerio.ring.activity5.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity.LoginActivity;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.activity5.MyWebView;
import com.minerio.ring.model.UserInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push messages (the push service played through the push stand-in) and the push token upload. */
public class PushHandlerTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a notification-type message with a fixed title and text; afterOpen and the custom
     * JSON choose what a tap does, and the fixed title is what the notification checks look for.
     */
    private static UMessage message(String afterOpen, String custom) {
        UMessage msg = new UMessage();
        msg.display_type = "notification";
        msg.after_open = afterOpen;
        msg.title = "本周好铃音";
        msg.text = "十首新歌上线";
        msg.custom = custom;
        return msg;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** A push shows one notification, and tapping it opens its web page, which marks the push read. */
    @Test
    public void pushShowsOneNotificationAndItsTapOpensTheWebPageMarkedRead() {
        UserInfo user = visitor();
        // Counting before and comparing the difference keeps the check independent of
        // notifications that earlier steps left behind.
        int before = notifications().size();
        UMessage msg = message("go_custom", "{\"taskType\":\"3\",\"id\":\"7001\",\"url\":\"https://web.ring.example/summer.html\"}");
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, msg);
        assertEquals(before + 1, notifications().size());
        assertTrue(notifications().stream().anyMatch(n -> "本周好铃音".equals(shadowOf(n).getContentTitle())));

        // The click handler starts its screen from the application context, so the intent is read
        // from the application's shadow and then launched by hand to let MyWebView run and report
        // the read to the server.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), opened.getComponent().getClassName());
        launch(MyWebView.class, opened);
        assertTrue(waitFor(() -> server.log().contains("notice 7001 read by " + user.getId())));
    }

    /** Below Android 8 the app posts the push's notification through the push service only, so it shows once. */
    @Test
    public void pushShowsOnceBelowAndroid8() {
        visitor();
        int before = notifications().size();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is swapped through reflection for just the one call, and the finally block
        // restores it so a failure here cannot leak the lower level into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("go_app", "{}"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(before + 1, notifications().size());
    }

    /** Tapping an album push brings the app up and opens the album. */
    @Test
    public void albumPushTapOpensTheAppAndTheAlbum() {
        visitor();
        UMessage msg = message("go_app", "{\"taskType\":\"1\",\"id\":\"7002\",\"contentId\":\"2001\"}");
        // The custom JSON gives task type 1 and contentId 2001; the tap is expected to start two
        // screens, one for the album with that id as albumId and one matching the app's launch
        // component.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2001", album.getStringExtra("albumId"));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                launcher.getComponent());
    }

    /** A saved login uploads the push token once it has arrived, even when the first try came before it. */
    @Test
    public void pushTokenIsUploadedOnceItHasArrived() {
        UserInfo user = visitor();
        String token = Constant.deviceToken;
        assertFalse(token == null);
        // The first launch runs with no token, as if the push service had not answered yet; the
        // second has it back, and only the server log shows whether the upload for this user then
        // happened.
        Constant.deviceToken = null;
        launch(LoginActivity.class);
        Constant.deviceToken = token;
        launch(LoginActivity.class);
        assertTrue(waitFor(() -> server.log().contains("push token " + token + " for " + user.getId())));
    }
}

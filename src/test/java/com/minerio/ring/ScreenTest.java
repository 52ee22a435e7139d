package com.minerio.ring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests whose screens poll the player or listen for broadcasts: every screen a test opens is closed
 * (destroyed) after it, and the old screens' one static player is stopped and their mini player hidden, so nothing
 * of one test runs on into the next.
 */
public abstract class ScreenTest extends SignedInTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        idle(500);
        return screen.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The activity the given one started last, opened as the system would; null when none was started. */
    protected Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves the screen as the back key does: it finishes and is destroyed. */
    protected void close(Activity screen) {
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) {
                screen.finish();
                c.pause().stop().destroy();
            }
        }
        idle(300);
    }

    protected static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    protected static String text(Activity screen, String name) {
        return text(screen.getWindow().getDecorView(), name);
    }

    /** A row of a list of the screen, as its adapter makes it. */
    protected static View row(Activity screen, String list, int position) {
        ListView l = screen.findViewById(id(list));
        return l.getAdapter().getView(position, null, l);
    }

    /** Types into the screen's comment box, taps its send button and waits for the screen's answer (a toast). */
    protected static void send(Activity screen, String comment) {
        ((EditText) screen.findViewById(id("comment_edt"))).setText(comment);
        tapForToast(screen.findViewById(id("comment_btn")));
    }

    /** Taps the view and waits until the app shows a toast. */
    protected static void tapForToast(View view) {
        int toasts = ShadowToast.shownToastCount();
        click(view);
        if (!waitFor(() -> ShadowToast.shownToastCount() > toasts)) {
            throw new AssertionError("no toast after a tap on " + view);
        }
        idle(300);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself may refuse a step
            }
        }
        if (MyMusicService.mediaPlayer != null) {
            MyMusicService.mediaPlayer.reset();
        }
        AppManager.getAppManager().setPlayerShow(false);
    }
}

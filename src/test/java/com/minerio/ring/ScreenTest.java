package com.minerio.ring;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowToast;

/** Base of the tests of the comment and like screens: their list rows and their comment box. */
public abstract class ScreenTest extends AppTest {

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
}

package com.minerio.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** Posts the only comment of the screen's empty full list and deletes it: the empty text shows and the list's section goes. */
    protected static void deleteTheOnlyComment(Activity screen) {
        send(screen, "唯一一条");
        ListView all = screen.findViewById(id("detail_all_comment_list"));
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 1));
        tapForToast(row(screen, "detail_all_comment_list", 0).findViewById(id("user_delete")));
        assertEquals("删除成功。", toast());
        assertTrue(waitFor(() -> screen.findViewById(id("no_comment_text")).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(id("detail_all_comment")).getVisibility());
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

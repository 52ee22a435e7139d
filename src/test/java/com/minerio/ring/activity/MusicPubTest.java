package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** J49: the article square. */
public class MusicPubTest extends OldHostTest {

    private MusicPubActivity pub() {
        MainActivity home = home();
        View page = tab(home, "音乐").getView();
        click(page.findViewById(id("more_article")));
        Activity pub = next(home);
        assertEquals(MusicPubActivity.class, pub.getClass());
        return (MusicPubActivity) pub;
    }

    @Test
    public void explore() {
        MusicPubActivity pub = pub();
        ListView list = pub.findViewById(id("music_article_list"));
        idle(2000);
        System.out.println("ROWS " + list.getAdapter().getCount() + " children " + list.getChildCount());
        System.out.println("TITLE " + ((TextView) pub.findViewById(id("music_pub_article_title"))).getText());
        click(pub.findViewById(id("listener_mine")));
        Activity more = next(pub);
        idle(1000);
        ListView ml = more.findViewById(id("more_article_list"));
        System.out.println("MORE " + ml.getAdapter().getCount());
    }
}

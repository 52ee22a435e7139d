/*
 * Robolectric tests that open the app's web screens, from the home 5G tile and from an explicit
 * intent, and check what each page loads, records and does. Each test signs in as a visitor,
 * launches through the AppTest helpers, then reaches into the WebView's shadow for the last loaded
 * URL and for the chrome and view clients the activity installed, calling those clients directly
 * as the page would. Server-side effects are read from server.log() through waitFor, because the
 * visit and leave reports arrive asynchronously.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minerio.ring.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The in-app web pages. */
public class WebPagesTest extends AppTest {

    /** The home 5G tile opens the in-app page with its title and address; the page's cancel line closes it. */
    @Test
    public void fiveGTileOpensTheInAppPageWhichClosesOnThePagesCancel() {
        visitor();
        Activity home = launch(MainActivity.class);
        click(home.findViewById(id("main_layout_tssp")));
        // next(home) gives the screen the tile started, so the class check below is about the
        // tile's own target and not some other open screen.
        Activity page = next(home);
        assertEquals(MyWebView.class, page.getClass());
        assertEquals("体验5G视铃", ((TextView) page.findViewById(id("my_webview_name"))).getText().toString());
        WebView web = page.findViewById(id("my_webview_wb"));
        // Only the prefix is compared, so whatever follows the loginPhone parameter for this user
        // is not pinned by the test.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://web.010155.net/120815-100413/index.html?loginPhone="));
        // The close is triggered by feeding a console message straight into the WebChromeClient
        // the activity installed, and the activity answers by finishing itself.
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("点击取消按钮", "", 1, ConsoleMessage.MessageLevel.LOG));
        assertTrue(page.isFinishing());
    }

    /** The web page (as ActiveTool opens it) loads, records the visit, shares from its button and from the page's JS. */
    @Test
    public void webPageLoadsRecordsAndSharesFromItsButtonAndFromThePagesScript() throws InterruptedException {
        visitor();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.minerio.ring.activity.WebActivity.class)
                .putExtra("webSite", "https://web.ring.example/summer.html").putExtra("webName", "夏日活动");
        WebActivity page = launch(com.minerio.ring.activity.WebActivity.class, open);
        assertEquals("夏日活动", ((TextView) page.findViewById(id("web_title"))).getText().toString());
        assertEquals("https://web.ring.example/summer.html", shadowOf((WebView) page.findViewById(id("webView"))).getLastLoadedUrl());
        // The trailing space in the pattern keeps a longer code that merely starts with 1119 from
        // satisfying the check.
        assertTrue(waitFor(() -> server.log().contains("behavior 1119 ")));

        click(page.findViewById(id("web_share")));
        Dialog panel = dialog();
        assertTrue(panel instanceof AlertDialog && panel.isShowing());
        // Dismissing the button's panel lets the later check tell a newly shown panel from this
        // one.
        panel.dismiss();

        // The bridge call runs on its own thread, as a call from page script would, and join plus
        // idle lets whatever it posts to the main thread run before the dialog is read.
        Thread script = new Thread(() -> page.share(
                "{\"title\":\"夏日活动\",\"desc\":\"来领话费\",\"icon_url\":\"\",\"share_url\":\"https://web.ring.example/s\"}"));
        script.start();
        script.join();
        idle(300);
        assertNotSame(panel, dialog());
        assertTrue(dialog() instanceof AlertDialog && dialog().isShowing());

        click(page.findViewById(id("back")));
        assertTrue(page.isFinishing());
        assertTrue(waitFor(() -> server.log().contains("behavior 1120 ")));
    }

    /** A link to another site opens in the browser, not in the page that carries the JS bridge; links of the page's own site stay in it. */
    @Test
    public void linksToOtherSitesOpenInTheBrowserNotInTheBridgedPage() {
        visitor();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.minerio.ring.activity.WebActivity.class)
                .putExtra("webSite", "https://web.ring.example/summer.html").putExtra("webName", "夏日活动");
        WebActivity page = launch(com.minerio.ring.activity.WebActivity.class, open);
        WebView web = page.findViewById(id("webView"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // False means the WebView keeps the same-site link itself; true means the activity took
        // the link over and, as the next lines check, handed it to the browser as an ACTION_VIEW
        // intent.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://web.ring.example/prize.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/page.html"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/page.html", browser.getDataString());
    }
}

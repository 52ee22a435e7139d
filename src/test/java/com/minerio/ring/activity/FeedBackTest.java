/*
 * Tests the feedback page and the quick feedback box. picture fakes what the system picker
 * returns: it writes a small PNG to the cache, registers a content resolver cursor whose "_data"
 * column holds that file's path under one uri, and a byte stream under another, then returns an
 * intent carrying the first uri. The page test opens and closes one FAQ answer, checks that empty
 * text is refused, feeds the same picture twice and then sends. The downloads test registers a
 * documents provider so the picked uri is taken as a downloads document. The box test only sends
 * text.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minerio.ring.AppTest;
import com.minerio.ring.activity5.MyWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

/** The feedback page with its FAQ and pictures, and the quick feedback box (both started by intent). */
public class FeedBackTest extends AppTest {

    /** A picture as the system picker hands it back: its content under uri, its file path under dataUri. */
    private static Intent picture(String uri, String dataUri) throws IOException {
        // The PNG is encoded once; the same bytes go into the cache file and into every stream the
        // resolver hands out, so both routes see one image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file name is fixed, so each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(file.toPath(), png.toByteArray());
        // A one-row cursor with a single "_data" column answers a query on dataUri with the file's
        // path.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList("_data"));
        row.setResults(new Object[][]{{file.getPath()}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse(dataUri), row);
        // The supplier builds a new stream on each open, so the picture can be read more than
        // once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(Uri.parse(uri), () -> new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(Uri.parse(uri));
    }

    /** A tapped question opens (and closes again); empty text is refused; one picture once; the feedback is sent and the service page opens. */
    @Test
    public void feedbackWithAPictureIsSentThenTheServicePageOpens() throws IOException {
        visitor();
        FeedBackActivity page = launch(FeedBackActivity.class);
        ListView faq = page.findViewById(id("mylist"));
        // More than one FAQ row is needed because row 1 is the one tapped.
        assertTrue(waitFor(() -> faq.getAdapter().getCount() > 1));
        // getView is called with no view to reuse, so each check reads a freshly built row that
        // reflects the adapter's current expanded state.
        click(faq.getAdapter().getView(1, null, faq).findViewById(id("llGroup")));
        assertEquals(View.VISIBLE, faq.getAdapter().getView(1, null, faq).findViewById(id("faq_child")).getVisibility());
        click(faq.getAdapter().getView(1, null, faq).findViewById(id("llGroup")));
        assertEquals(View.GONE, faq.getAdapter().getView(1, null, faq).findViewById(id("faq_child")).getVisibility());

        click(page.findViewById(id("feed_back_sure")));
        assertEquals("内容不能为空，请输入您想吐槽的话。", toast());

        ShadowActivity screen = shadowOf(page);
        // Both uris are the same here, so the path query and the stream share one address.
        Intent picture = picture("content://com.example.gallery/images/7", "content://com.example.gallery/images/7");
        // Two rounds of tapping add and returning the same picture: the first fills frame_one, the
        // second is refused as a duplicate, so frame_two stays hidden.
        for (int i = 0; i < 2; i++) {
            click(page.findViewById(id("add_linear")));
            screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture);
        }
        assertEquals("该图片已存在，请再次选择图片。", toast());
        assertEquals(View.VISIBLE, page.findViewById(id("frame_one")).getVisibility());
        assertEquals(View.GONE, page.findViewById(id("frame_two")).getVisibility());

        ((EditText) page.findViewById(id("feed_back_edit"))).setText("铃声 很好听");
        click(page.findViewById(id("feed_back_sure")));
        assertTrue(waitFor(() -> "提交成功，感谢您的反馈。".equals(toast())));
        // After a successful send the attached picture is cleared, hiding frame_one.
        assertEquals(View.GONE, page.findViewById(id("frame_one")).getVisibility());
        Intent service = screen.getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), service.getComponent().getClassName());
        // The service page's url must end with the signed-in user's id.
        assertTrue(service.getStringExtra("url").endsWith("userId=" + com.minerio.ring.util.AppManager.getAppManager().getUserInfo().getId()));
    }

    /** A picture from the downloads provider, whose document id has no type, is attached. */
    @Test
    public void pictureFromDownloadsIsAttached() throws IOException {
        // Registering a provider for DocumentsContract.PROVIDER_INTERFACE with the downloads
        // authority makes a picked uri under that authority look like a document uri.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        visitor();
        FeedBackActivity page = launch(FeedBackActivity.class);
        click(page.findViewById(id("add_linear")));
        ShadowActivity screen = shadowOf(page);
        // The picked uri is document 42, while the file path is served under the public downloads
        // uri for 42; frame_one showing proves the page reached the path through that second uri.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                picture("content://com.android.providers.downloads.documents/document/42", "content://downloads/public_downloads/42"));
        assertEquals(View.VISIBLE, page.findViewById(id("frame_one")).getVisibility());
    }

    /** The quick box refuses empty text and sends the rest. */
    @Test
    public void quickFeedbackIsSent() {
        visitor();
        FeedBackDialogActivity box = launch(FeedBackDialogActivity.class);
        click(box.findViewById(id("sure_btn")));
        assertEquals("内容不能为空，请输入您想吐槽的话。", toast());
        ((EditText) box.findViewById(id("feed_back_edit"))).setText("希望多些新歌");
        click(box.findViewById(id("sure_btn")));
        // The box closes itself after a successful send, before its toast is checked.
        assertTrue(waitFor(box::isFinishing));
        assertEquals("提交成功。", toast());
    }
}

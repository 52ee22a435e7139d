/*
 * Exercises the incoming-call preview that opens after the editor. show() follows the base class's
 * editor() path, presses the editor's next button and waits for ShowVideoInPhoneActivity, keeping
 * the editor so its closing can be checked. Tests type a name, press save, set or publish, then
 * check files under UserDir.DIY_DATA_DIRECTORY, dialog titles, toasts, popups, the "loginInfo"
 * preferences and the next started activity. A nested provider answers every contact lookup with
 * one number.
 */
package com.app.videodiy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.videodiy.DiyVideoTest;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.diy.MyDiyActivity;
import com.minerio.ring.diy.MyPublishActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import androidx.test.platform.app.InstrumentationRegistry;

/** The incoming-call preview of a made video, reached from the editor. */
public class ShowVideoInPhoneTest extends DiyVideoTest {
    /**
     * Set on each show() call so a test can later check that the editor was finished along with
     * the preview.
     */
    private VideoEditActivity edit;

    /**
     * editor() registers the extractor tracks before the crop screen cuts, so the preview receives
     * a real crop_cache.mp4 when nothing is edited.
     */
    private ShowVideoInPhoneActivity show() {
        edit = editor();
        click(edit.findViewById(id("video_edit_next_rl")));
        started(edit);
        return (ShowVideoInPhoneActivity) next(edit);
    }

    /**
     * Text of the dialog's view with the given id name, so assertions compare plain strings.
     */
    private static String text(Dialog dialog, String view) {
        return ((TextView) dialog.findViewById(id(view))).getText().toString();
    }

    /** 保存 keeps the video under the typed name in my DIY videos; 发布 there publishes it under that name, closes the DIY screens and opens my submissions. */
    @Test
    public void savedVideoIsPublished() throws Exception {
        // Both publishing tests call visitor() before reaching the preview.
        visitor();
        ShowVideoInPhoneActivity show = show();
        ((EditText) show.findViewById(id("show_video_in_phone_save_name"))).setText("我的来电秀");
        click(show.findViewById(id("show_video_in_phone_save")));
        // Seven bytes: the picture track's 1..5 and the sound track's 6, 7 from videoTracks,
        // carried unchanged through the crop and the unedited editor into a copy named after the
        // typed text with .mp4 added.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7}, Files.readAllBytes(new File(UserDir.DIY_DATA_DIRECTORY + "我的来电秀.mp4").toPath()));
        Dialog saved = dialog();
        assertEquals("保存成功", text(saved, "tv_dialog_title"));

        // The success dialog's action button opens the publish dialog, whose name field is filled
        // with the saved name.
        click(saved.findViewById(id("btn_action")));
        Dialog publish = dialog();
        assertEquals("我的来电秀", text(publish, "etRingName"));
        click(publish.findViewById(id("btnPublish")));
        // The toast comes after the submission finishes, so the test polls for it instead of
        // reading it at once.
        assertTrue(waitFor(() -> "已成功提交，待审核~".equals(toast())));
        assertTrue(show.isFinishing());
        assertTrue(edit.isFinishing()); // the whole DIY video chain closes
        Activity mine = next(show);
        assertEquals(MyPublishActivity.class, mine.getClass());
        RecyclerView videos = mine.findViewById(id("rv_video"));
        // The list fills after the screen opens, so the test waits for a first row and then reads
        // the name just published.
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        assertEquals("我的来电秀", ((TextView) videos.getChildAt(0).findViewById(id("tv_video_name"))).getText().toString());
    }

    /** 保存 alone keeps the video but sets it as no call's show. */
    @Test
    public void saveAloneSetsNoShow() {
        ShowVideoInPhoneActivity show = show();
        click(show.findViewById(id("show_video_in_phone_save")));
        assertEquals("保存成功", text(dialog(), "tv_dialog_title"));
        // The default-show preference key stays unset, so saving alone assigns the video to no
        // call.
        assertNull(show.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("video_ring_default_path", null));
    }

    /** A gif opened without a name is saved as a gif. */
    @Test
    public void gifIsSavedAsAGif() throws Exception {
        // The file starts with a GIF header and is opened directly, not through the editor; the
        // saved copy keeps the .gif extension even though a name is typed.
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made.gif");
        Files.write(gif.toPath(), "GIF89a".getBytes());
        ShowVideoInPhoneActivity show = launch(ShowVideoInPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowVideoInPhoneActivity.class).putExtra("video_path", gif.getPath()));
        ((EditText) show.findViewById(id("show_video_in_phone_save_name"))).setText("动图");
        click(show.findViewById(id("show_video_in_phone_save")));
        assertTrue(new File(UserDir.DIY_DATA_DIRECTORY + "动图.gif").exists());
    }

    /** A saved video gone before 发布 is not sent; the loading cover goes away with the message. */
    @Test
    public void missingVideoIsNotPublished() {
        visitor();
        ShowVideoInPhoneActivity show = show();
        ((EditText) show.findViewById(id("show_video_in_phone_save_name"))).setText("不见了");
        click(show.findViewById(id("show_video_in_phone_save")));
        click(dialog().findViewById(id("btn_action")));
        // The file is removed only after saving succeeded, so only the check at publish time can
        // notice it is gone.
        new File(UserDir.DIY_DATA_DIRECTORY + "不见了.mp4").delete();
        click(dialog().findViewById(id("btnPublish")));
        assertEquals("铃音路径不存在！", toast());
        // The latest popup is the loading cover; it is dismissed together with the not-found
        // toast.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** 设为默认 asks for contacts and calls, then for the overlay switch; once both are on the video is saved as every call's show; closing opens my DIY videos. */
    @Test
    public void defaultShowNeedsPermissionsAndOverlay() {
        ShowVideoInPhoneActivity show = show();
        click(show.findViewById(id("show_video_in_phone_set")));
        click(popup().findViewById(id("set_video_ring_dialog_swmr")));
        ShadowActivity.PermissionsRequest asked = shadowOf(show).getLastRequestedPermission();
        // Contacts is asked for first. The same permissions are granted in the shadow app and
        // passed as granted to the callback, so later permission checks agree with the result.
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        show.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Lets the work the grant posted run before the popup is checked.
        idle(300);

        // the choice comes back; now the overlay switch is asked for
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The same default option, pressed again with permissions in place, now moves on to the
        // overlay step.
        click(popup().findViewById(id("set_video_ring_dialog_swmr")));
        View apply = popup();
        assertEquals("打开悬浮窗开关才能设置视频铃音", ((TextView) apply.findViewById(id("video_diy_apply_dialog_ts"))).getText().toString());
        // Drains every queued started activity, so the next read sees only the intent from the
        // confirm button.
        while (shadowOf(show).getNextStartedActivity() != null) {
            // the system's permission dialog
        }
        click(apply.findViewById(id("video_diy_apply_dialog_yx")));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(show).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands for the user coming back from the overlay settings; the
        // resume is when the screen sees the switch on and saves.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(show);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(show);
        assertTrue(waitFor(() -> dialog() != null && "设置成功".equals(text(dialog(), "tv_dialog_title"))));
        // Exactly one file in the DIY folder: the video was saved once, under its default name
        // since none was typed.
        assertEquals(1, new File(UserDir.DIY_DATA_DIRECTORY).list().length);

        click(dialog().findViewById(id("v5_welfare_dialog_close")));
        // Closing the success dialog opens my DIY videos on the video tab and finishes the
        // preview.
        Intent diy = shadowOf(show).getNextStartedActivity();
        assertEquals(MyDiyActivity.class.getName(), diy.getComponent().getClassName());
        assertEquals("video", diy.getStringExtra("show_type"));
        assertTrue(show.isFinishing());
    }

    /** 设为TA picks a contact; the video is saved as the show of that contact's number (hyphens dropped). */
    @Test
    public void contactShowTakesThePickedNumber() {
        // All three permissions and the overlay switch are set beforehand, so the set-for-contact
        // option goes straight to the contact picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        ShowVideoInPhoneActivity show = show();
        ((EditText) show.findViewById(id("show_video_in_phone_save_name"))).setText("给妈妈");
        click(show.findViewById(id("show_video_in_phone_set")));
        click(popup().findViewById(id("set_video_ring_dialog_swta")));
        Intent pick = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI is under the contacts authority, so Contacts answers it with its fixed
        // row.
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        idle(300);
        assertEquals("设置成功", text(dialog(), "tv_dialog_title"));
        // what the call show plays for a call from that number
        assertEquals(UserDir.DIY_DATA_DIRECTORY + "给妈妈.mp4", show.getSharedPreferences("loginInfo", Context.MODE_PRIVATE)
                .getString("video_ring_path_13800002222", null));
    }

    /** The phone's contacts: the picked one's number. */
    public static class Contacts extends ContentProvider {
        /**
         * URI, projection, selection and sort order are all ignored, so every lookup returns the
         * same single row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the phone-number column is provided.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"138-0000-2222"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as loaded when registered.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing; the contact pick only reads.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Exercises the profile activity against the test server. Each test starts either as a visitor or
 * after signing a phone number in from the VIP activity. Binding goes through the bind dialog: a
 * number, an SMS code from askCode, then the bind button. A number already held by another account
 * turns into the choose-login dialog instead. Renaming is checked on screen and again after a
 * fresh sign-in, and the avatar test walks the selection activity through its permission request,
 * camera intent and crop intent by feeding results back through its shadow.
 */
package com.minerio.ring.activity5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.minerio.ring.AppTest;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.ChangeNameDialog;
import com.minerio.ring.dialog.ChooseLoginDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.util.AppManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The profile screen, binding a phone, renaming, and a new avatar. */
public class EdtUserTest extends AppTest {

    /** Without a phone both rows ask to bind one; binding by SMS shows the phone and the server's name. */
    @Test
    public void visitorBindsAPhoneFromTheProfile() {
        visitor();
        EdtUserActivity profile = launch(EdtUserActivity.class);
        // Without a phone, tapping the name row opens the bind dialog instead of the rename
        // dialog; it is dismissed so the next tap opens a new one.
        assertEquals("绑定手机号", text(profile, "edt_user_phone"));
        click(profile.findViewById(id("edt_user_name_rl")));
        assertTrue(dialog() instanceof BindPhoneDialog);
        dialog().dismiss();

        click(profile.findViewById(id("edt_user_phone_rl")));
        Dialog bind = dialog();
        Button bindButton = bind.findViewById(id("bind_btn"));
        // Before any number or code is entered, the bind button must not be clickable.
        assertFalse(bindButton.isClickable());
        ((EditText) bind.findViewById(id("bind_phone_num_edit_text"))).setText("13912345678");
        // askCode returns the code for this number, and that code is typed back into the code
        // field before binding.
        String code = askCode(bind.findViewById(id("bind_phone_get_code_btn")), "13912345678");
        ((EditText) bind.findViewById(id("bind_phone_code_edit_text"))).setText(code);
        click(bindButton);
        assertTrue(waitFor(() -> !bind.isShowing()));
        assertEquals("手机号码绑定成功。", toast());
        assertEquals("13912345678", text(profile, "edt_user_phone"));
        // The name shown after binding comes from the server: for 13912345678 it is 用户 followed by
        // the last four digits, 5678.
        assertEquals("用户5678", text(profile, "edt_user_name"));
    }

    /** A phone that belongs to another account offers to sign in with it instead. */
    @Test
    public void bindingATakenPhoneOffersItsLogin() {
        // Signs 13912345678 in first so the server already has an account with that phone, then
        // drops back to a visitor who tries to bind the same number.
        signIn(launch(com.minerio.ring.activity.VipActivity.class), "13912345678");
        visitor();
        EdtUserActivity profile = launch(EdtUserActivity.class);
        click(profile.findViewById(id("edt_user_phone_rl")));
        Dialog bind = dialog();
        ((EditText) bind.findViewById(id("bind_phone_num_edit_text"))).setText("13912345678");
        // Only the get-code tap is needed: the taken number is caught at that point, the bind
        // dialog closes, and no code is ever entered.
        click(bind.findViewById(id("bind_phone_get_code_btn")));
        assertTrue(waitFor(() -> dialog() instanceof ChooseLoginDialog));
        assertFalse(bind.isShowing());
        assertTrue(((TextView) dialog().findViewById(id("choose_login_text"))).getText().toString().contains("13912345678"));
        // Accepting the offer opens the login dialog rather than binding the phone.
        click(dialog().findViewById(id("choose_login_sure")));
        assertTrue(dialog() instanceof LoginUserDialog && dialog().isShowing());
    }

    /** A signed-in user renames; the screen follows at once and the server keeps the name for the next sign-in. */
    @Test
    public void renameReachesTheScreenAndTheServer() {
        Activity host = launch(com.minerio.ring.activity.VipActivity.class);
        signIn(host, "13912345678");
        EdtUserActivity profile = launch(EdtUserActivity.class);
        click(profile.findViewById(id("edt_user_name_rl")));
        Dialog rename = dialog();
        assertTrue(rename instanceof ChangeNameDialog);
        idle(500);
        ((EditText) rename.findViewById(id("name_edt"))).setText("铃声 达人");
        click(rename.findViewById(id("name_btn")));
        assertTrue(waitFor(() -> !rename.isShowing()));
        assertEquals("铃声 达人", text(profile, "edt_user_name"));

        // Signing in again reloads the user from the server, so the name on a newly launched
        // profile shows it was stored there and not only on screen.
        signIn(host, "13912345678");
        assertEquals("铃声 达人", text(launch(EdtUserActivity.class), "edt_user_name"));
    }

    /** Avatar -> camera (asked for, then granted) -> crop 500x500 -> upload; success is told only after the upload. */
    @Test
    public void newAvatarFromTheCameraIsUploaded() throws IOException {
        visitor();
        EdtUserActivity profile = launch(EdtUserActivity.class);
        click(profile.findViewById(id("edt_user_icon_ll")));
        Activity select = next(profile);
        assertEquals(SelectImageActivity.class, select.getClass());
        ShadowActivity screen = shadowOf(select);
        GridView grid = select.findViewById(id("select_image_gv"));
        // The camera entry is taken from the view the grid's adapter builds for position 0.
        click(grid.getAdapter().getView(0, null, grid).findViewById(id("image_item_camera")));
        assertEquals(Manifest.permission.CAMERA, screen.getLastRequestedPermission().requestedPermissions[0]);
        // Drains any started-for-result entry already queued, so the call after the grant returns
        // the camera intent.
        screen.getNextStartedActivityForResult();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is set on the application's shadow and then delivered by calling
        // onRequestPermissionsResult with a granted result.
        select.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Returning RESULT_OK with no data for the capture moves the activity on to the crop step.
        screen.receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(500, crop.getIntExtra("outputX", 0));
        assertTrue(crop.getBooleanExtra("scale", false));
        // The crop writes to the file named by the "output" extra, so the test creates its folder
        // and writes a small file there before returning RESULT_OK, which gives the upload
        // something to send.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        screen.receiveResult(crop, Activity.RESULT_OK, null);
        // Right after the crop result, the success toast must not be shown yet; it appears only
        // after the upload, once the selection activity is finishing.
        assertNotEquals("头像修改成功", toast());
        assertTrue(waitFor(select::isFinishing));
        assertEquals("头像修改成功", toast());
        // The stored icon URL now lies under the server's /media/up/ path, so the user info held
        // by AppManager took the uploaded image's address.
        assertTrue(AppManager.getAppManager().getUserInfo().getIconUrl().startsWith(server.url() + "/media/up/"));
    }
}

/*
 * Checks the old set-ring dialog and the settings-tips dialog, each launched directly by an
 * intent. The ring dialog gets a ring id, a cache file path and a download flag. Its buttons act
 * only when that file exists, and the tests fill the file by copying the test server's media for
 * ring 1001 under the cached ring name. Write-settings access is allowed first through the base
 * test's helper.
 */
package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.RingDeviceTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The old set-ring and settings-tips dialogs (started by intent). */
public class SettingRingTest extends RingDeviceTest {

    /** Without the downloaded file it asks to download first; with it, the phone ring is set and recorded. */
    @Test
    public void setsTheDownloadedFileAsPhoneRingOnlyOnceDownloaded() throws Exception {
        visitor();
        writeSettings(AppOpsManager.MODE_ALLOWED);
        File file = new File(UserDir.ringCachePath, "清晨的风.mp3");
        // Removes any copy left by an earlier test, so the first tap sees no downloaded file.
        file.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingRingActivity.class)
                .putExtra("ringId", "1001").putExtra("path", file.getPath()).putExtra("canDownload", 1);
        Activity set = launch(SettingRingActivity.class, intent);
        click(set.findViewById(id("phone_change_btn")));
        assertEquals("未下载，请先下载！", toast());

        // The cache folder may not exist yet, and Files.copy does not create parent folders.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(server.url() + "/media/ring/1001.wav").openStream()) {
            // REPLACE_EXISTING lets the copy overwrite a file of the same name instead of failing.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        click(set.findViewById(id("phone_change_btn")));
        assertEquals("设置来电铃声成功！", toast());
        assertEquals("当前电话铃声:清晨的风.mp3", ((TextView) set.findViewById(id("phone_text"))).getText().toString());
        // The trailing space keeps a longer ring id that starts with 1001 from matching; the
        // report is sent asynchronously, hence waitFor.
        assertTrue(waitFor(() -> server.log().contains("behavior 1017 ring 1001 ")));
    }

    /** A file already set as phone ring, which the media store holds, is then set as the alarm too. */
    @Test
    public void aFileSetAsPhoneRingIsThenSetAsTheAlarm() throws Exception {
        visitor();
        writeSettings(AppOpsManager.MODE_ALLOWED);
        File file = new File(UserDir.ringCachePath, "清晨的风.mp3");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(server.url() + "/media/ring/1001.wav").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingRingActivity.class)
                .putExtra("ringId", "1001").putExtra("path", file.getPath()).putExtra("canDownload", 1);
        Activity set = launch(SettingRingActivity.class, intent);
        // Setting the phone ring first is what puts the file into the media store, which the alarm
        // setting then uses.
        click(set.findViewById(id("phone_change_btn")));
        click(set.findViewById(id("alarm_clock_change_btn")));
        assertEquals("设置闹钟铃声成功", toast());
        assertEquals("当前闹钟铃声:清晨的风.mp3", ((TextView) set.findViewById(id("alarm_clock_text"))).getText().toString());
    }

    /** The tips dialog opens the system page for "modify system settings" and closes. */
    @Test
    public void tipsOpenTheSystemSettingsPage() {
        Activity tips = launch(SettingTipsActivity.class);
        click(tips.findViewById(id("setting_dialog_sure")));
        Intent system = shadowOf(tips).getNextStartedActivity();
        // The system page is opened for this app only: its data is a package: URI carrying the
        // app's own package name.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, system.getAction());
        assertEquals("package:" + tips.getPackageName(), system.getDataString());
        assertTrue(tips.isFinishing());
    }
}

package com.minerio.ring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ringserver.RingServer;

/**
 * The host's part of starting the app, for the README's start command: under Robolectric it launches the manifest's
 * launcher activity against the replacement server, lets the main looper run (clock and network), follows each
 * activity that is started, and prints the screen it reaches (the shown views: class, id name, text; and any dialog)
 * and saves it as a PNG under target/start/.
 * <p>
 * Like a device, it keeps the app's data between runs (target/start/data: preferences and files; and the server's
 * accounts), so a second run is a later run. {@code -Dtap=<id name>} taps that view on the screen reached and follows on, as a user would;
 * {@code -Dfresh=true} starts with no data (a new user). Each run's PNGs replace the last run's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.Device.class)
public class AppStart {
    private static final File out = new File(System.getProperty("buildDir", "target"), "start");
    private static final File data = new File(out, "data");

    /** The device: its storage holds what the last run kept before the app is created and reads it. */
    public static class Device extends TestMyApplication {
        @Override
        public void onCreate() {
            if (Boolean.getBoolean("fresh")) {
                deleteAll(data);
            }
            try {
                restore(this);
            } catch (Exception e) {
                throw new IllegalStateException("the kept data " + data, e);
            }
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        RingServer server = RingServer.start(0);
        System.setProperty("ring.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            File[] shots = out.listFiles((dir, name) -> name.endsWith(".png"));
            for (File png : shots == null ? new File[0] : shots) {
                png.delete();
            }
            server.loadUsers(new File(data, "server-users.json").toPath());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = follow(launch);
            String tap = System.getProperty("tap", "");
            if (!tap.isEmpty()) {
                View v = findByIdName(activity, tap);
                if (v == null) {
                    System.out.println("== no view \"" + tap + "\" on this screen");
                } else {
                    System.out.println("== tap " + tap);
                    v.performClick();
                    activity = follow(activity);
                }
            }
            save(app);
            server.saveUsers(new File(data, "server-users.json").toPath());
        } finally {
            server.stop();
        }
    }

    /** Launches the intent, or keeps the given activity, and follows started activities until the screen settles. */
    private Activity follow(Object start) throws Exception {
        Activity activity = start instanceof Activity ? (Activity) start : launch((Intent) start);
        for (int round = 0; round < 10; round++) {
            // the splash counts down a few seconds; network answers arrive in real time
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            boolean allowed = false;
            while (next != null && next.getComponent() == null) {
                System.out.println("== the app asked for " + next);
                allowed |= allow(activity, next);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                if (allowed) {
                    continue;
                }
                break;
            }
            print(activity);
            activity = launch(next);
        }
        print(activity);
        return activity;
    }

    /** The system's permission prompt, answered "allow" as the user starting the app does. */
    private static boolean allow(Activity activity, Intent asked) {
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        if (r == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            return false;
        }
        System.out.println("== allow " + String.join(", ", r.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length]; // all PackageManager.PERMISSION_GRANTED
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
        return true;
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + cls.getName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        c.setup();
        return c.get();
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        dump(decor, "  ");
        png(decor, activity.getClass().getSimpleName());
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ownerOf(d) == activity) {
                shown.add(d);
            }
        }
        for (Dialog d : shown) {
            System.out.println("== dialog " + d.getClass().getName());
            View dv = d.getWindow().getDecorView();
            dump(dv, "  ");
            png(dv, activity.getClass().getSimpleName() + "-" + d.getClass().getSimpleName());
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder b = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                b.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                b.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(b);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private void png(View decor, String name) throws Exception {
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) {
            w = 480;
            h = 800;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.mkdirs();
        File png = new File(out, name + ".png");
        try (OutputStream o = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== saved " + png.getPath());
    }

    private static Activity ownerOf(Dialog d) {
        Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private View findByIdName(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            return null;
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() && ownerOf(d) == activity ? d.findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        return activity.findViewById(id);
    }

    /** The device's storage: preferences go back in through the app's own SharedPreferences, files by copy. */
    private static void restore(Application app) throws Exception {
        File prefs = new File(data, "shared_prefs");
        File[] xmls = prefs.listFiles();
        if (xmls != null) {
            for (File x : xmls) {
                String name = x.getName().replaceFirst("\\.xml$", "");
                SharedPreferences.Editor e = app.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
                for (Map.Entry<String, Object> en : readPrefs(x).entrySet()) {
                    Object v = en.getValue();
                    if (v instanceof Boolean) e.putBoolean(en.getKey(), (Boolean) v);
                    else if (v instanceof Integer) e.putInt(en.getKey(), (Integer) v);
                    else if (v instanceof Long) e.putLong(en.getKey(), (Long) v);
                    else if (v instanceof Float) e.putFloat(en.getKey(), (Float) v);
                    else if (v instanceof Set) e.putStringSet(en.getKey(), castSet(v));
                    else e.putString(en.getKey(), (String) v);
                }
                e.commit();
            }
        }
        copy(new File(data, "files"), app.getFilesDir());
        copy(new File(data, "cache"), app.getCacheDir());
    }

    /** Android's shared_prefs XML: string, boolean, int, long, float and set elements under map. */
    private static Map<String, Object> readPrefs(File xml) throws Exception {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        org.w3c.dom.NodeList nodes = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(xml).getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof org.w3c.dom.Element)) {
                continue;
            }
            org.w3c.dom.Element e = (org.w3c.dom.Element) nodes.item(i);
            String name = e.getAttribute("name"), value = e.getAttribute("value");
            switch (e.getTagName()) {
                case "boolean": m.put(name, Boolean.parseBoolean(value)); break;
                case "int": m.put(name, Integer.parseInt(value)); break;
                case "long": m.put(name, Long.parseLong(value)); break;
                case "float": m.put(name, Float.parseFloat(value)); break;
                case "set":
                    Set<String> set = new java.util.HashSet<>();
                    org.w3c.dom.NodeList items = e.getElementsByTagName("string");
                    for (int j = 0; j < items.getLength(); j++) set.add(items.item(j).getTextContent());
                    m.put(name, set);
                    break;
                default: m.put(name, e.getTextContent());
            }
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> castSet(Object v) {
        return (Set<String>) v;
    }

    private void save(Application app) throws Exception {
        deleteAll(data);
        File prefs = new File(app.getDataDir(), "shared_prefs");
        copy(prefs, new File(data, "shared_prefs"));
        copy(app.getFilesDir(), new File(data, "files"));
        copy(app.getCacheDir(), new File(data, "cache"));
    }

    private static void copy(File from, File to) throws Exception {
        File[] list = from.listFiles();
        if (list == null) {
            return;
        }
        to.mkdirs();
        for (File f : list) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, t);
            } else {
                Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteAll(File f) {
        File[] list = f.listFiles();
        if (list != null) {
            for (File c : list) {
                deleteAll(c);
            }
        }
        f.delete();
    }
}

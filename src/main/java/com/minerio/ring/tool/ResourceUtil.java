/*
 * Looks up resource colors, color lists, drawables, dimensions and resource URIs. The first three
 * use the theme-aware overload on API 23 and above, and the older overload below it.
 */
package com.minerio.ring.tool;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

public class ResourceUtil {
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
    public static ColorStateList getColorStateList(Context context, int id) {
        ColorStateList colorStateList;
        // On API 23 and above, the context's theme resolves theme attributes inside the color
        // state list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorStateList = context.getResources().getColorStateList(id, context.getTheme());
        } else {
            colorStateList = context.getResources().getColorStateList(id);
        }
        return colorStateList;
    }

    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
    public static int getColor(Context context, int id) {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getResources().getColor(id, context.getTheme());
        } else {
            color = context.getResources().getColor(id);
        }
        return color;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int id) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawable = context.getResources().getDrawable(id, context.getTheme());
        } else {
            drawable = context.getResources().getDrawable(id);
        }
        return drawable;
    }

    public static float getDimensionWithId(Context context, int id) {
        // An id of -1 returns -1 without a lookup, so callers can pass "no dimension" through.
        // Other ids return the size converted to whole pixels.
        if (id == -1) {
            return -1;
        }
        return context.getResources().getDimensionPixelSize(id);
    }

    public static Uri getResourceURi(Context context, int resId) {
        Resources r = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(resId)
                + '/' + r.getResourceTypeName(resId) + '/'
                + r.getResourceEntryName(resId));
    }
}

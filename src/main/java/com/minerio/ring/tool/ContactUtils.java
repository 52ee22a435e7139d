/*
 * Looks up a caller's contact by phone number through the contacts PhoneLookup provider. Both
 * public methods share query, which reads a single column from the first matching row.
 */
package com.minerio.ring.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 通过通讯录查来电号码对应的联系人（需 READ_CONTACTS）
 */
public class ContactUtils {

    /**
     * 联系人名字，查不到（或无权限）时返回 null
     */
    public static String getNameByPhone(Context context, String phone) {
        return query(context, phone, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    /**
     * 联系人头像的 Uri，没有头像或查不到时返回 null
     */
    public static Uri getImageUrlByPhone(Context context, String phone) {
        String photo = query(context, phone, ContactsContract.PhoneLookup.PHOTO_URI);
        // PHOTO_URI is null for contacts without a photo, and that maps to a null Uri here.
        return photo == null ? null : Uri.parse(photo);
    }

    private static String query(Context context, String phone, String column) {
        if (phone == null || phone.length() == 0) {
            return null;
        }
        // Uri.encode escapes characters such as '+' or spaces so the number stays one path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            // When several contacts share the number, only the first row is used.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

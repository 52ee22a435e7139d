/*
 * Keeps a per-type activity record in ACache: an activity id and a task type that expire at a time
 * of day. It also opens an activity screen chosen by a type string. setRate writes the two keys
 * for the guide or index type, getHaveRate checks them, and clearRate removes them. Types other
 * than Constants.ACTIVE_GUIDE and ACTIVE_INDEX are not stored or cleared. For getHaveRate they
 * keep the "-1" defaults.
 */
package com.minerio.ring.tool;

import android.content.Context;
import android.content.Intent;

import com.minerio.ring.MyApplication;
import com.minerio.ring.activity.WebActivity;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.activity5.MusicArticleDetaiActivity;
import com.minerio.ring.activity5.VideoRingLibraryActivity;
import com.minerio.ring.util.ACache;
import com.minerio.ring.util.Constants;
import com.minerio.ring.util.DateUtil;
import com.minerio.ring.util.ValueUtil;

public class ActiveTool {

    /** 缓存中是否已有该类型的活动记录 */
    public static boolean getHaveRate(int type) {
        ACache cache = ACache.get(MyApplication.getContext());
        String typeId = "-1", activeIds = "-1";
        if (type == Constants.ACTIVE_GUIDE) {
            typeId = cache.getAsString("task_type_guide");
            activeIds = cache.getAsString("active_guide");
        } else if (type == Constants.ACTIVE_INDEX) {
            activeIds = cache.getAsString("active_index");
            typeId = cache.getAsString("task_type_index");
        }
        if (ValueUtil.StringsEmpty(typeId, activeIds)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The lifetime depends on typeId. Type 2 lasts until midnight: at 14:30 that is (24-14)*60-30
     * = 570 minutes. Type 3 lasts until the next noon or midnight: at 09:15 that is (12-9)*60-15 =
     * 165 minutes. Any other typeId leaves minute at 0.
     */
    public static void setRate(int type, int ids, int typeId) {
        String sids = ids + "";
        ACache cache = ACache.get(MyApplication.getContext());

        int hour = DateUtil.getHour();
        int minute = 0;
        if (typeId == 2) {
            minute = (24 - hour) * 60 - DateUtil.getMinute();
        } else if (typeId == 3) {
            if (hour > 11) {
                minute = (24 - hour) * 60 - DateUtil.getMinute();
            } else {
                minute = (12 - hour) * 60 - DateUtil.getMinute();
            }
        }
        // ACache takes the lifetime in seconds, so 570 minutes becomes 34200.
        int time = minute * 60;
        if (type == Constants.ACTIVE_GUIDE) {
            cache.put("active_guide", sids, time);
            cache.put("task_type_guide", typeId, time);
        } else if (type == Constants.ACTIVE_INDEX) {
            cache.put("active_index", sids, time);
            cache.put("task_type_index", typeId, time);
        }
    }

    /**
     * Removes both keys so that getHaveRate no longer finds a record for this type.
     */
    public static void clearRate(int type) {
        ACache cache = ACache.get(MyApplication.getContext());
        if (type == Constants.ACTIVE_GUIDE) {
            cache.remove("active_guide");
            cache.remove("task_type_guide");
        } else if (type == Constants.ACTIVE_INDEX) {
            cache.remove("active_index");
            cache.remove("task_type_index");
        }
    }

    /**
     * td must be non-null because equals is called on it. A td that matches no constant opens
     * nothing. The meaning of ids depends on the branch: an album id, a news id or a web address.
     * n is used as a name or title.
     */
    public static void openActive(Context context, String td, final String ids, final String n) {
        if (td.equals(Constants.ALBUM_SET)) {
            if (ValueUtil.StringEmpty(ids)) {
                return;
            }
            Intent intent = new Intent(context, AlbumDetailActivity.class);
            intent.putExtra("albumId", ids);
            context.startActivity(intent);
        } else if (td.equals(Constants.MUSIC_ARTICLE)) {
            if (ValueUtil.StringsEmpty(ids, n)) {
                return;
            }
            Intent intent = new Intent(context, MusicArticleDetaiActivity.class);
            intent.putExtra("newsId", ids);
            intent.putExtra("name", n);
            context.startActivity(intent);
        } else if (td.equals(Constants.WEBVIEW)) {
            if (ValueUtil.StringsEmpty(ids, n)) {
                return;
            }
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("webSite", ids);
            intent.putExtra("webName", n);
            context.startActivity(intent);
        } else if (td.equals(Constants.VIDEO_RING)) {
            // This branch ignores ids and n and starts the screen without extras.
            context.startActivity(new Intent(context, VideoRingLibraryActivity.class));
        }
    }
}

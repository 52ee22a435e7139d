/*
 * Drops taps that come too soon after the last accepted one, using one timestamp shared by every
 * caller.
 */
package com.minerio.ring.util;

/**
 * 防重复点击
 */
public class ClickUtils {

    private static long lastClickTime;

    /**
     * 距上一次有效点击不到 time 毫秒时为 true（本次点击忽略），否则记下本次点击并返回 false
     */
    public static boolean isDoubleClick(long time) {
        long now = System.currentTimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < time) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

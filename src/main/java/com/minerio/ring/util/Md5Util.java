/*
 * Hashes strings to 32-character uppercase hex MD5 and builds on that hash. A password is hashed
 * twice with a mobile number appended in between. A random UUID is returned without dashes and in
 * uppercase. A signature is taken over a map's entries, sorted by key, with a fixed prefix in
 * front and a key at the end.
 */
package com.minerio.ring.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * description ：传递参数加密Util
 */

public class Md5Util {
    /**
     * Rejects null or empty input with an IllegalArgumentException. The bytes come from the
     * platform default charset. If MD5 is unavailable, the caught exception leaves the buffer
     * empty and an empty string is returned.
     */
    public static String toMd5(String val) {
        if (val == null || val.length() == 0) {
            throw new IllegalArgumentException("参数不能为空!");
        }
        StringBuffer code = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(val.getBytes());
            byte[] digests = md.digest();
            for (int i = 0; i < digests.length; i++) {
                // Pads values below 0x10 so each byte yields two hex digits. For example, byte
                // 0x0A gives "a", which is padded to "0a" and later uppercased to "0A".
                if ((digests[i] & 0xFF) < 0x10) {
                    code.append("0" + Integer.toHexString(digests[i] & 0xFF));
                } else {
                    code.append(Integer.toHexString(digests[i] & 0xFF));
                }
            }
        } catch (NoSuchAlgorithmException nsae) {
            // do nothing
        }
        return code.toString().toUpperCase();
    }


    public static String makePassword(String password, String mobile) {
        // Hashes the password, appends the mobile text as given, then hashes the combined string.
        // An empty password throws from the inner toMd5 call.
        return toMd5(toMd5(password) + mobile);
    }

    public static String randomUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * 参数签名
     */
    public static String sign(Map<String, String> params, String key) {
        try {
            StringBuilder toSign = new StringBuilder();
            toSign.append("CMS");
            List<String> keys = new ArrayList<String>(params.size());
            keys.addAll(params.keySet());
            // Sorting keys in natural String order makes the signature independent of map
            // iteration order. For example, {b=2, a=1} with key "k" hashes the string "CMSa1b2k".
            Collections.sort(keys);
            for (String k : keys) {
                toSign.append(k).append(params.get(k));
            }
            toSign.append(key);
            return toMd5(toSign.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

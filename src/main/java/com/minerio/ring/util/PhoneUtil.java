/*
 * Maps a phone number to a carrier code by comparing only its first three characters against fixed
 * prefix lists. The codes are "0" for unknown, "1", "2" and "3". The mobile list is checked first,
 * then unicom, then telecom. The isMobile, isUnicom and isTelecom checks each call execute and
 * compare its returned code. The digits after the prefix are not validated.
 */
package com.minerio.ring.util;

/**
 * 鉴别手机号是否属于移动，联通，电信？
 * 这里有个很严重的问题是各地的电信手机号是不同的.现在电信已经打破了这个规则!
 * 不同运营商的格式如下：
 * China Mobile：134、135、136、137、138、139、147、150、151、152、157、158、159、178、182、183、184、178、187、188、198
 * China Unicom：130、131、132、145、155、156、175、176、185、186、166
 * China Telecom：133、153、149、181、177、173、199、180、189
 * <p>
 */
public class PhoneUtil {

    /**
     * Carrier codes are numeric strings. Callers compare them with equalsIgnoreCase, which for
     * digits acts like plain equality.
     */
    private static String UNKNOWN = "0";
    private static String CMCC = "1"; // 中国移动
    private static String UNICOM = "2";// 中国联通
    private static String TELECOM = "3";// 中国电信

    /**
     * 是否是移动
     *
     * @param phone 手机号
     * @return
     */
    public static boolean isMobile(String phone) {
        // Returns true only when execute yields the CMCC code. A short or empty number gives "0"
        // and therefore false.
        if (execute(phone).equalsIgnoreCase(CMCC)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是联通
     *
     * @param phone 手机号
     * @return
     */
    public static boolean isUnicom(String phone) {
        if (execute(phone).equalsIgnoreCase(UNICOM)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是电信
     *
     * @param phone 手机号
     * @return
     */
    public static boolean isTelecom(String phone) {
        if (execute(phone).equalsIgnoreCase(TELECOM)) {
            return true;
        }
        return false;
    }

    public static String execute(String phone) {
        // The length check also guards the substring below. Any input that ValueUtil.StringEmpty
        // reports empty, or any input shorter than three characters, is classed as unknown.
        if (ValueUtil.StringEmpty(phone) || phone.length() < 3) {
            return UNKNOWN;
        }
        boolean CM = false, CU = false, CT = false;
        // Only the leading three characters decide the result. For example, "13812345678" gives
        // "138" and therefore "1". The bare string "138" also gives "1", because length is not
        // checked beyond three.
        String phone_3 = phone.substring(0, 3);
        // 移动
        CM = phone_3.equals("134") || phone_3.equals("135")
                || phone_3.equals("136") || phone_3.equals("137")
                || phone_3.equals("138") || phone_3.equals("139")
                || phone_3.equals("147") || phone_3.equals("150")
                || phone_3.equals("151") || phone_3.equals("152")
                || phone_3.equals("157") || phone_3.equals("158")
                || phone_3.equals("159") || phone_3.equals("178")
                || phone_3.equals("182") || phone_3.equals("183")
                || phone_3.equals("184")
                || phone_3.equals("187") || phone_3.equals("188")
                || phone_3.equals("198");
        // Returning early means a prefix in the mobile list is never tested against the later
        // lists.
        if (CM) {
            return CMCC;
        }
        // 联通
        CU = phone_3.equals("130") || phone_3.equals("131")
                || phone_3.equals("132") || phone_3.equals("145")
                || phone_3.equals("155") || phone_3.equals("156")
                || phone_3.equals("175") || phone_3.equals("176")
                || phone_3.equals("185") || phone_3.equals("186")
                || phone_3.equals("166");
        if (CU) {
            return UNICOM;
        }
        // 电信
        CT = phone_3.equals("133") || phone_3.equals("153")
                || phone_3.equals("149") || phone_3.equals("181")
                || phone_3.equals("177") || phone_3.equals("173")
                || phone_3.equals("199") || phone_3.equals("180")
                || phone_3.equals("189");
        // A prefix in none of the three lists, including non-digit text such as "abc", falls
        // through to "0".
        if (CT) {
            return TELECOM;
        } else {
            return UNKNOWN;
        }
    }


}

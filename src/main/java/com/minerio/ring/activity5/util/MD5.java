/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, one pair for
 * each of the 16 digest bytes.
 */
package com.minerio.ring.activity5.util;

import java.security.MessageDigest;

/**
 * MD5摘要类
 */
public class MD5 {

    public static String Md5(String resource) {

        // Null and empty input come back unchanged; if hashing throws, the empty catch leaves md5
        // holding the input, which is then returned.
        if (resource == null || resource.equals("")) {
            return resource;
        }
        String md5 = resource;
        try {
            {
                MessageDigest md  = MessageDigest.getInstance("MD5");
                char[] toDigit = new char[]{
                        /*0*/'0',
                    /*1*/'1',
                    /*2*/'2',
                    /*3*/'3',
                    /*4*/'4',
                    /*5*/'5',
                    /*6*/'6',
                    /*7*/'7',
                    /*8*/'8',
                    /*9*/'9',
                    /*10*/'a',
                    /*11*/'b',
                    /*12*/'c',
                    /*13*/'d',
                    /*14*/'e',
                    /*15*/'f'};


                byte[] src = resource.getBytes("UTF8");
                src = md.digest(src);
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < src.length; i++) {
                    // Masking before dividing keeps the index in 0..15 even for negative bytes:
                    // byte 0xAB gives high index 10 ('a') and low index 11 ('b').
                    stringBuffer.append(toDigit[(src[i] & 0xf0) / 16]);
                    stringBuffer.append(toDigit[(src[i] & 0x0f) % 16]);
                }
                md5 = stringBuffer.toString();
            }
        } catch (Exception e) {

        }
        return md5;
    }

}

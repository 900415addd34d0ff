/*
 * Computes MD5 digests as 32 hex characters, either for text with a key appended (upper or lower
 * case) or for a single string. verify recomputes the uppercase signature and compares it with the
 * one supplied.
 */
package com.welvenix.android;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String md5UpperCase(String str, String key) throws Exception {
        // The key is appended, not prepended. getBytes uses the platform default charset, UTF-8 on
        // Android, so the other side must encode the same way.
        byte[] bytes = (str + key).getBytes();

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(bytes);
        byte[] bs = md.digest();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bs.length; i++) {
            // Pads bytes below 16 with a zero so each byte gives two digits: 0x0A becomes 0a, not
            // a.
            if ((bs[i] & 0xFF) < 16) {
                sb.append("0");
            }
            sb.append(Long.toString((long) (bs[i] & 0xFF), 16));
        }
        return sb.toString().toUpperCase();
    }
    
    public static String md5LowerCase(String str, String key) throws Exception {
        byte[] bytes = (str + key).getBytes();

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(bytes);
        byte[] bs = md.digest();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bs.length; i++) {
            if ((bs[i] & 0xFF) < 16) {
                sb.append("0");
            }
            sb.append(Long.toString((long) (bs[i] & 0xFF), 16));
        }
        return sb.toString().toLowerCase();
    }

    public static boolean verify(String str, String key, String sign) throws Exception {
        String mysign = md5UpperCase(str, key);
        // The case-insensitive match also accepts a lowercase sign, and a null sign gives false.
        if (mysign.equalsIgnoreCase(sign)) {
            return true;
        } else {
            return false;
        }
    }

    public static String md5(String data) {
        // Null and empty input both return an empty string, the same result as the failure path
        // below.
        if (TextUtils.isEmpty(data)){
            return "";
        }else {
            try {
                // Create MD5 Hash
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] array = messageDigest.digest(data.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte anArray : array) {
                    // Masking keeps negative bytes positive, so -1 becomes 255 and is written as
                    // ff.
                    String substring = Integer.toHexString(0xFF & anArray);
                    if (substring.length() == 1) {
                        substring = "0" + substring;
                    }
                    sb.append(substring);
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}

// Stand-in for com.alibaba.mobileim.channel.util.WXUtil of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: MD5 names for cached files.
package com.alibaba.mobileim.channel.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WXUtil {
    public static String getMD5Value(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cache file name of a url: its MD5. */
    public static String getMD5FileName(String url) {
        return getMD5Value(url);
    }
}

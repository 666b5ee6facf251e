package com.netease.nim.uikit.common.util.string;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The newer tree's wire cipher. A request's {@code data} and an answer's {@code data} are sent as
 * a 16-character key followed by the text enciphered with it: AES/CBC/PKCS5Padding, the key's
 * bytes as both key and IV, in Base64.
 */
public class MD5 {

    /** Enciphers text with a 16-character key; the caller puts the key in front. */
    public static String encrypt(String text, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("key must be 16 characters", e);
        }
    }

    /** Deciphers what encrypt gave with the same key; "" when it can't be deciphered. */
    public static String decrypt2(String data, String key) {
        try {
            byte[] in = Base64.getMimeDecoder().decode(data);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /** Deciphers a value that carries its key in front, as the answers' data does. */
    public static String decrypt(String keyAndData) {
        if (keyAndData == null || keyAndData.length() < 16) {
            return "";
        }
        return decrypt2(keyAndData.substring(16), keyAndData.substring(0, 16));
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(bytes, "AES"), new IvParameterSpec(bytes));
        return cipher;
    }
}

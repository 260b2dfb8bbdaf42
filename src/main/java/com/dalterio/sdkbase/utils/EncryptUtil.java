/*
 * Encrypts and decrypts strings with AES for exchange with the server. Both directions build the
 * cipher from the same MD5-derived key, so text encrypted here with a key decrypts only with that
 * key. Every failure comes back as an empty string.
 */
package com.dalterio.sdkbase.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key, the MD5 digest of the key text; the cipher text is
 * Base64 (no line breaks). The server decrypts the same way.
 */
public class EncryptUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** 加密失败返回"" */
    public static String encrypt(String data, String key) {
        try {
            // PKCS5 pads to whole 16-byte blocks: 5 UTF-8 bytes become 16 bytes of cipher text,
            // which is 24 Base64 characters, while exactly 16 bytes gain a full padding block and
            // become 32.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The '=' padding of the Base64 text is optional (SdkHelper.decryptUrlSafe drops it). 解密失败返回""
     */
    public static String decrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so key text of any length gives an AES-128 key; the cipher
        // is built anew on each call.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}

/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, keyed from the UTF-8
 * bytes of a key string; ciphertext travels as Base64 without line breaks. Both directions get
 * their set-up from cipher. Both return null instead of throwing when the key or data is rejected.
 */
package com.galmetra.android.mc.character;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，密文为 Base64 文本
 */
public class DesEncrypt {

    public static String encrypt(String data, String key) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static String decrypt(String data, String key) {
        try {
            // IllegalArgumentException is caught as well because Base64.decode throws it on text
            // that is not valid Base64.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}

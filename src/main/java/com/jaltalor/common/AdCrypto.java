/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of
 * the key and IV as given. Ciphertext is carried as Base64 without line breaks. A cipher failure,
 * such as a key that is not 16, 24 or 32 bytes, an IV that is not 16 bytes or bad padding on
 * decrypt, is logged and returns an empty string rather than throwing.
 */
package com.jaltalor.common;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdCrypto {
    public static String key = StringDecoder.decode(new byte[]{}, "");

    public static String encrypt(String text, String key, String iv) throws UnsupportedEncodingException {
        byte[] data = crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key, iv);
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String base64, String key, String iv) throws UnsupportedEncodingException {
        // Base64 decoding runs outside crypt's try block, so malformed Base64 input throws
        // IllegalArgumentException to the caller instead of returning an empty string.
        byte[] data = crypt(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.NO_WRAP), key, iv);
        return data == null ? "" : new String(data, "UTF-8");
    }

    private static byte[] crypt(int mode, byte[] input, String key, String iv) throws UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.error(e);
            return null;
        }
    }
}

/*
 * Wraps one javax.crypto Cipher with a key spec and an IV spec fixed in the constructor. It
 * encrypts text to bytes and decrypts hex-encoded ciphertext back to bytes, and bytesToHex
 * produces the two-digits-per-byte form that decrypt parses. Both operations re-initialise the
 * shared cipher on every call, so one instance must not be used from two threads at once.
 */
package com.lorbevo.music;

import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BreakCryAcquisition {

    public final IvParameterSpec ivspec;
    public final SecretKeySpec keyspec;
    public Cipher cipher;

    public BreakCryAcquisition() {
        ivspec = new IvParameterSpec("".getBytes());
        keyspec = new SecretKeySpec("".getBytes(), String.valueOf(new char[]{}));
        try {
            cipher = Cipher.getInstance(String.valueOf(new char[]{}));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, with a leading zero below 0x10, so bytes {5, -1}
     * give "05ff"; null input returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder("");
        for (byte aByte : bytes) {
            // Masking maps the signed byte to 0..255, so -1 becomes 255 rather than a negative
            // int.
            int b = aByte & 0xFF;
            if (b < 0x10) {
                ret.append('0');
                ret.append(Integer.toHexString(b));
            } else {
                ret.append(Integer.toHexString(b));
            }
        }
        return ret.toString();
    }

    public final byte[] decrypt(String s3)
            throws IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        if (s3 == null || s3.length() == 0) {
            throw new InvalidKeyException();
        }
        // Initialising on each call restarts the cipher from the fixed key and IV, so no state
        // carries over between calls.
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        // hex string to bytes
        byte[] bytes = null;
        // Reads two hex digits per byte and drops an odd trailing digit, so "abc" yields the
        // single byte 0xab.
        if (s3.length() >= 2) {
            int len = s3.length() / 2;
            bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bytes[i] = (byte) Integer.parseInt(s3.substring(pos, pos + 2), 16);
            }
        }
        return cipher.doFinal(bytes);
    }

    public final byte[] encrypt(String str1)
            throws InvalidKeyException, IllegalBlockSizeException, InvalidAlgorithmParameterException, BadPaddingException, UnsupportedEncodingException {
        if (str1 == null || str1.length() == 0) {
            throw new InvalidKeyException();
        }
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        return cipher.doFinal(str1.getBytes(Xml.Encoding.UTF_8.name()));
    }


}

/*
 * Wraps one javax.crypto Cipher with a key and IV fixed in the constructor. encrypt turns a
 * non-empty string into ciphertext bytes, and decrypt parses a hex string into bytes and returns
 * the decrypted bytes. The static bytesToHex renders bytes as two-digit lowercase hex, the form
 * decrypt expects. Both methods re-initialize the one shared cipher on every call, so calls on one
 * instance from several threads share that state.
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

public class AesCrypto
{
    public final IvParameterSpec ivspec;
    public final SecretKeySpec keyspec;
    /**
     * Left null when getInstance throws, because the exception is only printed; encrypt and
     * decrypt then fail on their first use of it.
     */
    public Cipher cipher;

    public AesCrypto()
    {
        // The IV must match the cipher's block size; this string is 16 ASCII characters, which
        // gives 16 bytes.
        this.ivspec = new IvParameterSpec("YOUR_AES_IV_16B_".getBytes());
        this.keyspec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), String.valueOf(new char[]{'A', 'E', 'S'}));
        try
        {
            this.cipher = Cipher.getInstance(String.valueOf(new char[]{65, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 65, 68, 68, 73, 78, 71}));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Null input gives null and an empty array gives "". For example, byte 10 becomes "0a" and
     * byte -1 becomes "ff".
     */
    public static String bytesToHex(byte[] in) {
        if (in == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder("");
        for (byte b : in) {
            // Masking undoes sign extension; without it, Integer.toHexString(-1) would yield
            // "ffffffff".
            int currentByte = b & 255;
            if (currentByte < 16) {
                builder.append(0);
                builder.append(Integer.toHexString(currentByte));
            } else {
                builder.append(Integer.toHexString(currentByte));
            }
        }
        return builder.toString();
    }

    public byte[] decrypt(String fromHexToByte) throws IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        // Null or empty input is rejected before the cipher is touched.
        if (fromHexToByte == null || fromHexToByte.length() == 0) {
            throw new InvalidKeyException();
        }
        // Mode 2 is Cipher.DECRYPT_MODE. Re-initializing here resets any state left by an earlier
        // encrypt call.
        this.cipher.init(2, this.keyspec, this.ivspec);
        byte[] result = null;
        // For odd lengths the last character is dropped, so "abc" yields the single byte 0xab. A
        // non-hex pair throws NumberFormatException.
        if (fromHexToByte != null && fromHexToByte.length() >= 2) {
            result = new byte[fromHexToByte.length() / 2];
            int i = 0;
            while (i < result.length) {
                int index = i * 2;
                // parseInt gives 0 to 255, and the cast wraps it, so "ff" gives 255 and then -1.
                result[i] = (byte) Integer.parseInt(fromHexToByte.substring(index, index + 2), 16);
                i++;
            }
        }
        return this.cipher.doFinal(result);
    }

    public byte[] encrypt(String plaintext) throws InvalidKeyException, IllegalBlockSizeException, InvalidAlgorithmParameterException, BadPaddingException, UnsupportedEncodingException {
        if (plaintext == null || plaintext.length() == 0) {
            throw new InvalidKeyException();
        }
        this.cipher.init(1, this.keyspec, this.ivspec);
        // The charset is named by Xml.Encoding.UTF_8.name(); an unrecognised name surfaces as
        // UnsupportedEncodingException.
        return this.cipher.doFinal(plaintext.getBytes(Xml.Encoding.UTF_8.name()));
    }
}

/*
 * Resolves string resources by AES decryption, HTML and Java unescaping and CDATA stripping, and
 * caches each result by resource id. Calls are synchronized on the class, so the lazy crypto setup
 * and the cache checks run one caller at a time.
 */
package com.lorbevo.music;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class EncryptedStrings {
    public static final ConcurrentHashMap<Integer, String> map = new ConcurrentHashMap<>();
    public static AesCrypto cryptInstance = null;
    /**
     * Set to true after the first successful decryption and never reset; it decides whether
     * fallback text gets cached.
     */
    public static boolean isEnc = false;

    public static synchronized String get(Context context, int id) {
        if (cryptInstance == null)
            cryptInstance = new AesCrypto();
        String result = null;
        try {
            if (map.containsKey(id)) {
                return map.get(id);
            }
            result = new String(cryptInstance.decrypt(context.getString(id)));
            result = StringEscapeUtils.unescapeJava(StringEscapeUtils.UNESCAPE_HTML4.translate(result));
            result = App.stripCDATA(result);
            map.putIfAbsent(id, result);
            isEnc = true;
        } catch (final Exception e) {
            // not decryptable: fall back to the plain resource
            if (map.containsKey(id))
                return map.get(id);
            String check = context.getString(id);
            // Plain fallback text is cached only until some string has decrypted. After that, a
            // string that fails to decrypt is re-read from resources on every call.
            if (!isEnc)
                map.putIfAbsent(id, check);
            return check;
        }
        return result;
    }
}

package com.lorbevo.music;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Android looks charset names up as ICU does, ignoring '-' and '_': AesCrypto's "UTF_8"
 * (Xml.Encoding.UTF_8.name()) is UTF-8 there. The host JVM's lookup is stricter, so the tests
 * give it these names too (registered in META-INF/services).
 */
public class AndroidCharsetNames extends CharsetProvider {
    @Override
    public Iterator<Charset> charsets() {
        return Collections.emptyIterator();
    }

    @Override
    public Charset charsetForName(String name) {
        String plain = name.replace('_', '-');
        return plain.equals(name) || !Charset.isSupported(plain) ? null : Charset.forName(plain);
    }
}

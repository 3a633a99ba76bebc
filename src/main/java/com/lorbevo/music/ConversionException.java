package com.lorbevo.music;

/**
 * A checked exception that carries only a message and no cause.
 */
public class ConversionException extends Exception {
    public ConversionException(String message) {
        super(message);
    }
}

package com.lorbevo.music;

/**
 * A checked exception that carries only a message and no cause.
 */
public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}

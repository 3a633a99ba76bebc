package com.lorbevo.music;

/**
 * Thrown by TrackConverter when no converter gave a link.
 */
class ConversionException extends Exception {
    ConversionException(String message) {
        super(message);
    }
}

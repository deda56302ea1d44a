/*
 * Stands in for the JieLi audio decode library's exception (com.jieli.jl_audio_decode, not
 * served): the Opus decoder could not be made.
 */
package com.jieli.jl_audio_decode.exceptions;

public class OpusException extends Exception {
    public OpusException(String message, Throwable cause) {
        super(message, cause);
    }
}

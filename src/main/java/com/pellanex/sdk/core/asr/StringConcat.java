/*
 * Joins left and right with +, so a null side becomes the text "null".
 */
package com.pellanex.sdk.core.asr;

public final class StringConcat {

    public static String concat(String left, String right) {
        return left + right;
    }
}

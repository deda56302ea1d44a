/*
 * Immutable result of a feature check. Only code in the feature package can create one, and an
 * allowed result carries code 0 and a null message.
 */
package com.pellanex.sdk.core.feature;

/**
 * 功能校验结果；未通过时 code/message 交给调用方的 onError
 */
public class TcFeatureDecision {
    private final boolean allowed;
    private final int code;
    private final String message;

    TcFeatureDecision(boolean allowed, int code, String message) {
        this.allowed = allowed;
        this.code = code;
        this.message = message;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Opus packet sizes and a decode switch for a start request. The fields are public, so the setters
 * are optional, and unset fields stay 0 and false.
 */
package com.pellanex.sdk.req;

/**
 * opus 音频参数，随 start 请求的 extraInfo 发送
 */
public class OpusExtraInfo {
    public int opusInputPackageSize;
    public int opusOutputPackageSize;
    public boolean decodeOpus;

    public void setOpusInputPackageSize(int opusInputPackageSize) {
        this.opusInputPackageSize = opusInputPackageSize;
    }

    public void setOpusOutputPackageSize(int opusOutputPackageSize) {
        this.opusOutputPackageSize = opusOutputPackageSize;
    }

    public void setDecodeOpus(boolean decodeOpus) {
        this.decodeOpus = decodeOpus;
    }
}

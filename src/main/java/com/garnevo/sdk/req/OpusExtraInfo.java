package com.garnevo.sdk.req;

/**
 * opus 音频参数，随 start 请求的 extraInfo 发送
 */
public class OpusExtraInfo {
    private boolean decodeOpus;
    private int opusInputPackageSize;
    private int opusOutputPackageSize;

    public void setDecodeOpus(boolean decodeOpus) {
        this.decodeOpus = decodeOpus;
    }

    public void setOpusInputPackageSize(int opusInputPackageSize) {
        this.opusInputPackageSize = opusInputPackageSize;
    }

    public void setOpusOutputPackageSize(int opusOutputPackageSize) {
        this.opusOutputPackageSize = opusOutputPackageSize;
    }
}

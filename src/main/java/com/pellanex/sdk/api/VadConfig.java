/*
 * Boxed Float and Integer fields, so each value can be left null.
 */
package com.pellanex.sdk.api;

/**
 * VAD 参数，未设置（null）的项使用默认值
 */
public class VadConfig {
    public Float speechNoiseThres;
    public Integer minSpeechLength;
}

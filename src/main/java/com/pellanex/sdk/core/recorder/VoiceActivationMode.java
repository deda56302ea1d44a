/*
 * Chooses what ends a recording: voice detection or the button alone.
 */
package com.pellanex.sdk.core.recorder;

/**
 * 录音的起止方式：由 VAD 判断说话起止，或只由按键控制
 */
public enum VoiceActivationMode {
    TYPE_VAD_ACTIVATED_START_END,
    TYPE_MANUAL_BUTTON_ONLY
}

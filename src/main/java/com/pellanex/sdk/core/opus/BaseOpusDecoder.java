/*
 * Base for Opus decoders supplied by the app. A subclass implements decode and reports each
 * decoded chunk through onDecodedPCMData. That method passes the results to the two registered
 * listeners in order: success state, then per-channel loudness from decibels, then the raw PCM for
 * stereo only. Either listener may be null.
 */
package com.pellanex.sdk.core.opus;

/**
 * App 提供的 opus 解码器：SDK 调用 decode，实现方把解出的 PCM 交给 onDecodedPCMData，
 * 双声道数据再经 PcmDataListener 回到 SDK（音量 + 交错的 16 位 PCM）。
 */
public abstract class BaseOpusDecoder {

    public static class DecoderConfig {
        public int sampleRate;
        public int numChannels;
        public int encodedFrameLength;
        public int originalSamplesPerFrame;
    }

    public interface DecoderStateListener {
        void onDecoderError(int sequence, int subSequence, int code, String error);

        void onDecoderSucceeded(int sequence, int subSequence);
    }

    public interface PcmDataListener {
        /**
         * @param decibels 每个声道一行，本段数据的音量（dB）
         */
        void onIntensityData(int sequence, float[][] decibels);

        void onStereoData(int sequence, int subSequence, byte[] pcmData);
    }

    private DecoderStateListener decoderStateListener;
    private PcmDataListener pcmDataListener;

    public abstract void decode(DecoderConfig config, int sequence, int subSequence, byte[] opusData);

    public void setDecoderStateListener(DecoderStateListener listener) {
        this.decoderStateListener = listener;
    }

    public void setPCMDataListener(PcmDataListener listener) {
        this.pcmDataListener = listener;
    }

    /**
     * 解码结果：交错的 16 位小端 PCM
     */
    protected void onDecodedPCMData(int numChannels, int sequence, int subSequence, byte[] pcmData) {
        // Success is reported even when pcmData is null.
        if (decoderStateListener != null) {
            decoderStateListener.onDecoderSucceeded(sequence, subSequence);
        }
        // The field is read once, so a listener cleared between the null check and the calls
        // cannot cause a NullPointerException.
        PcmDataListener listener = pcmDataListener;
        if (listener == null || pcmData == null) {
            return;
        }
        listener.onIntensityData(sequence, decibels(numChannels, pcmData));
        if (numChannels == 2) {
            listener.onStereoData(sequence, subSequence, pcmData);
        }
    }

    private static float[][] decibels(int numChannels, byte[] pcm) {
        int channels = Math.max(numChannels, 1);
        double[] sum = new double[channels];
        // Only whole frames count: 10 stereo bytes give 2 frames and the last 2 bytes are skipped.
        // A numChannels below 1 is treated as mono.
        int frames = pcm.length / 2 / channels;
        for (int i = 0; i < frames * channels; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum[i % channels] += (double) s * s;
        }
        float[][] result = new float[channels][1];
        for (int c = 0; c < channels; c++) {
            double rms = frames == 0 ? 0 : Math.sqrt(sum[c] / frames);
            // Example: mono samples 100 and -100 give rms 100 and 40 dB. An rms under 1, including
            // silence, maps to 0 instead of a negative or infinite log.
            result[c][0] = rms < 1 ? 0f : (float) (20 * Math.log10(rms));
        }
        return result;
    }
}

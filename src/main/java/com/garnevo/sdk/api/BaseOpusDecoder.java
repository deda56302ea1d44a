/*
 * Implementations decode Opus frames and hand the 16-bit PCM back to onDecodedPCMData. That method
 * splits the PCM per channel into normalised levels and forwards them to the registered
 * PcmDataListener, along with the raw bytes when the audio is stereo. Without a listener, the
 * decoded data is dropped.
 */
package com.garnevo.sdk.api;

import app.util.AudioLevelCalculator;

/**
 * 设备 Opus 音频解码器，由接入方实现 decode，解码出的 PCM 交回 onDecodedPCMData。
 * 它算出各声道的音量，双声道时再把交错的 PCM 交给 PcmDataListener。
 */
public abstract class BaseOpusDecoder {

    public static class DecoderConfig {
        public int sampleRate;
        public int numChannels;
        public int encodedFrameLength;
        public int originalSamplesPerFrame;
    }

    public interface PcmDataListener {
        void onIntensityData(int state, float[][] intensityData);

        void onStereoData(int channel, int length, byte[] stereoData);
    }

    public interface DecoderStateListener {
        void onDecoderState(int state);
    }

    protected PcmDataListener pcmDataListener;
    protected DecoderStateListener decoderStateListener;

    public abstract void decode(DecoderConfig config, int offset, int length, byte[] opusData);

    public void setPCMDataListener(PcmDataListener listener) {
        this.pcmDataListener = listener;
    }

    public void setDecoderStateListener(DecoderStateListener listener) {
        this.decoderStateListener = listener;
    }

    /**
     * pcm 为 16 位小端 PCM，channels 个声道交错
     */
    public void onDecodedPCMData(int channels, int offset, int length, byte[] pcm) {
        // Read once, so both listener calls go to the same object even if setPCMDataListener runs
        // meanwhile.
        PcmDataListener listener = pcmDataListener;
        if (listener == null || pcm == null || channels < 1) {
            return;
        }
        // The frame count comes from the whole array: 3840 bytes of stereo give 3840 / 4 = 960
        // frames, and a trailing partial frame is ignored.
        int frames = pcm.length / (2 * channels);
        float[][] intensity = new float[channels][];
        for (int ch = 0; ch < channels; ch++) {
            float[] data = new float[frames];
            for (int i = 0; i < frames; i++) {
                int p = (i * channels + ch) * 2;
                // The low byte is masked and the high byte keeps its sign, so the bytes 0x00, 0x80
                // give -32768, whose magnitude maps to 1.0.
                short v = (short) ((pcm[p] & 0xFF) | (pcm[p + 1] << 8));
                data[i] = Math.abs(v) / 32768.0f;
            }
            intensity[ch] = AudioLevelCalculator.calculate(data, frames * 2);
        }
        listener.onIntensityData(channels, intensity);
        if (channels == 2) {
            listener.onStereoData(channels, pcm.length, pcm);
        }
    }
}

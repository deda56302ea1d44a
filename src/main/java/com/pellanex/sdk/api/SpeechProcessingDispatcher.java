/*
 * Fans every ISpeechProcessingCallback event out from one shared instance to each registered
 * listener, in registration order. Producers call the dispatcher as if it were a single callback;
 * listeners subscribe with addListener and leave with removeListener. The list is copy-on-write,
 * so each loop walks the snapshot it started with, and a change made during a dispatch affects
 * only later events. An exception thrown by one listener stops that event from reaching the
 * listeners after it.
 */
package com.pellanex.sdk.api;

import com.garnevo.sdk.resp.AsrRes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把识别结果分发给所有已添加的监听
 */
public class SpeechProcessingDispatcher implements ISpeechProcessingCallback {
    private static final SpeechProcessingDispatcher INSTANCE = new SpeechProcessingDispatcher();

    /**
     * Each add or remove copies the backing array; iteration takes no lock and never throws
     * ConcurrentModificationException.
     */
    private final List<ISpeechProcessingCallback> listeners = new CopyOnWriteArrayList<>();

    public static SpeechProcessingDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(ISpeechProcessingCallback listener) {
        // Null is ignored and duplicates are refused, so a listener added twice still gets each
        // event once; matching uses the listener's equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ISpeechProcessingCallback listener) {
        // Removing a listener that is absent, or null, does nothing.
        listeners.remove(listener);
    }

    @Override
    public void onRecognizeText(AsrRes asrRes) {
        for (ISpeechProcessingCallback l : listeners) l.onRecognizeText(asrRes);
    }

    @Override
    public void onSpeakerResult(AsrRes asrRes) {
        for (ISpeechProcessingCallback l : listeners) l.onSpeakerResult(asrRes);
    }

    @Override
    public void onTranslateText(AsrRes asrRes) {
        for (ISpeechProcessingCallback l : listeners) l.onTranslateText(asrRes);
    }

    @Override
    public void onLastPackage() {
        for (ISpeechProcessingCallback l : listeners) l.onLastPackage();
    }

    @Override
    public void onClose() {
        for (ISpeechProcessingCallback l : listeners) l.onClose();
    }

    @Override
    public void onFileSaved(String path) {
        for (ISpeechProcessingCallback l : listeners) l.onFileSaved(path);
    }

    @Override
    public void onVoiceRecord(byte[] data) {
        for (ISpeechProcessingCallback l : listeners) l.onVoiceRecord(data);
    }

    @Override
    public void onError(int code, String msg) {
        for (ISpeechProcessingCallback l : listeners) l.onError(code, msg);
    }

    /**
     * The default interface methods are overridden here too; without this, TTS, stop, stereo and
     * intensity events would end at the dispatcher's own no-op defaults.
     */
    @Override
    public void onTtsResult(int index, byte[] audio, int sampleRate, String bit) {
        for (ISpeechProcessingCallback l : listeners) l.onTtsResult(index, audio, sampleRate, bit);
    }

    @Override
    public void onStop(String msg) {
        for (ISpeechProcessingCallback l : listeners) l.onStop(msg);
    }

    @Override
    public void onStereoRecognizeText(int channel, AsrRes asrRes) {
        for (ISpeechProcessingCallback l : listeners) l.onStereoRecognizeText(channel, asrRes);
    }

    @Override
    public void onStereoSpeakerResult(int channel, AsrRes asrRes) {
        for (ISpeechProcessingCallback l : listeners) l.onStereoSpeakerResult(channel, asrRes);
    }

    @Override
    public void onStereoTranslateText(int channel, AsrRes asrRes) {
        for (ISpeechProcessingCallback l : listeners) l.onStereoTranslateText(channel, asrRes);
    }

    @Override
    public void onStereoTtsResult(int channel, int index, byte[] audio) {
        for (ISpeechProcessingCallback l : listeners) l.onStereoTtsResult(channel, index, audio);
    }

    @Override
    public void onIntensityData(int channel, float[][] data) {
        for (ISpeechProcessingCallback l : listeners) l.onIntensityData(channel, data);
    }
}

/*
 * Receives the speech SDK's results for one recording session and forwards them to JavaScript as
 * bridge events through the handler's bridge. Final, non-empty recognition and translation results
 * are also saved through the handler's saveSegment, saveMetaOnce and saveLanguageOnce, which read
 * and update the handler's session fields such as requestId, startTime and the once-only flags.
 * TTS audio chunks go to the handler's player. A saved recording file path is attached to the
 * handler's latest requestId.
 */
package app.bridge.handler;

import android.text.TextUtils;

import com.pellanex.sdk.api.ISpeechProcessingCallback;
import com.garnevo.sdk.resp.AsrRes;

import java.util.HashMap;

/**
 * Each instance carries the languages and translate flag of the start call that created it.
 */
public class RecognitionCallback implements ISpeechProcessingCallback {
    public final TranslateBridgeHandler outer;
    public final String sourceLanguage;
    public final String targetLanguage;
    public final boolean translate;

    public RecognitionCallback(TranslateBridgeHandler translateBridgeHandler, String sourceLanguage, String targetLanguage, boolean translate) {
        this.outer = translateBridgeHandler;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.translate = translate;
    }

    @Override
    public void onRecognizeText(AsrRes result) {
        if (result == null) return;

        HashMap<String, Object> payload = new HashMap<>();
        payload.put("requestId", result.getRequestId());
        payload.put("textResult", result.getTextResult());
        payload.put("definite", result.isDefinite());
        payload.put("definiteIndex", result.getDefiniteIndex());
        payload.put("sequence", result.getSequence());

        outer.bridge.sendEvent("asr.result", payload);

        // Only final (definite), non-empty text is stored; interim results have already gone out
        // as events above.
        boolean definite = result.isDefinite();
        if (!definite) return;
        if (TextUtils.isEmpty(result.getTextResult())) return;

        // A non-null id from the result becomes the handler's current id, which onLastPackage and
        // onFileSaved read later. With no id, the last known id is reused; failing that a
        // time-based id is made, but it is not written back, so outer.requestId stays null.
        String requestId = result.getRequestId();
        if (requestId != null) outer.requestId = requestId;
        if (requestId == null) {
            if (outer.requestId != null) {
                requestId = outer.requestId;
            } else {
                requestId = "jsbridge_" + System.currentTimeMillis();
            }
        }
        // A missing definite index falls back to 0 as the segment position.
        int idx = result.getDefiniteIndex() == null ? 0 : result.getDefiniteIndex();
        // The translated text is null here; onTranslateText saves the same index again with its
        // translation.
        outer.saveSegment(requestId, idx, result.getTextResult(), null, sourceLanguage, targetLanguage, outer.startTime);
        outer.saveMetaOnce(requestId);
        outer.saveLanguageOnce(requestId, sourceLanguage);
    }

    @Override
    public void onTranslateText(AsrRes result) {
        // Skipped entirely when the session was started without translation.
        if (!translate) return;
        if (result == null) return;
        AsrRes.TranslateResultDTO tr = result.getTranslateResult();
        if (tr == null) return;

        HashMap<String, Object> payload = new HashMap<>();
        payload.put("requestId", result.getRequestId());
        payload.put("text", tr.getText());
        payload.put("definite", tr.isDefinite());
        payload.put("definiteIndex", tr.getDefiniteIndex());

        outer.bridge.sendEvent("translate.result", payload);

        boolean definite = tr.isDefinite();
        if (!definite) return;
        if (TextUtils.isEmpty(tr.getText())) return;


        String requestId = result.getRequestId();
        if (requestId != null) outer.requestId = requestId;
        if (requestId == null) {
            if (outer.requestId != null) {
                requestId = outer.requestId;
            } else {
                requestId = "jsbridge_" + System.currentTimeMillis();
            }
        }
        int idx = tr.getDefiniteIndex() == null ? 0 : tr.getDefiniteIndex();
        // A null recognition text becomes "" so the saved segment never carries a null source
        // text.
        String asr = result.getTextResult() == null ? "" : result.getTextResult();
        outer.saveSegment(requestId, idx, asr, tr.getText(), sourceLanguage, targetLanguage, outer.startTime);
        outer.saveMetaOnce(requestId);
        outer.saveLanguageOnce(requestId, sourceLanguage);
    }

    @Override
    public void onTtsResult(int translateIndex, byte[] audioData, int sampleRate, String bit) {
        // Audio is played only when a player was supplied and the chunk is non-empty.
        if (outer.audioSource == null) return;
        if (audioData == null || audioData.length == 0) return;

        outer.audioSource.play(audioData, sampleRate, bit);
    }

    @Override
    public void onSpeakerResult(AsrRes result) {
    }

    @Override
    public void onLastPackage() {
        HashMap<String, Object> payload = new HashMap<>();
        // requestId is included only after some result has set one during this session.
        if (!TextUtils.isEmpty(outer.requestId)) payload.put("requestId", outer.requestId);
        payload.put("isLastPackage", true);
        outer.bridge.sendEvent("translate.lastPackage", payload);
    }

    @Override
    public void onVoiceRecord(byte[] data) {
    }

    @Override
    public void onError(int code, String message) {
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("code", code);
        payload.put("message", message);
        // Errors use the same event name as recognition results and are told apart by the code and
        // message keys.
        outer.bridge.sendEvent("asr.result", payload);
    }

    @Override
    public void onStop(String requestId) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onFileSaved(String audioPath) {
        // The path goes to the latest session id; if no result has supplied an id yet, the path is
        // dropped.
        if (TextUtils.isEmpty(outer.requestId)) return;
        if (audioPath == null) return;
        if (outer.historyStore == null) return;
        outer.historyStore.updateAudioPath(outer.requestId, audioPath);
    }

    @Override
    public void onStereoRecognizeText(int mode, AsrRes result) {
        if (result == null) return;
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("channel", mode);
        payload.put("requestId", result.getRequestId());
        payload.put("textResult", result.getTextResult());
        payload.put("definite", result.isDefinite());
        payload.put("definiteIndex", result.getDefiniteIndex());
        payload.put("sequence", result.getSequence());
        outer.bridge.sendEvent("asr.stereo.result", payload);
    }

}

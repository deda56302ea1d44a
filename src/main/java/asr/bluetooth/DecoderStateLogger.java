/*
 * Writes each state the voice chat decoder reports to the debug log, under the tag DecoderRegistry
 * uses.
 */
package asr.bluetooth;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.api.BaseOpusDecoder;

/**
 * Logs the voice chat decoder's state changes.
 */
public final class DecoderStateLogger implements BaseOpusDecoder.DecoderStateListener {
    @Override
    public void onDecoderState(int state) {
        SobLog.d("VoiceChatBtDataManager", "decoder state " + state);
    }
}

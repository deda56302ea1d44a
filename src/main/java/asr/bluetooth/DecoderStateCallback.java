/*
 * Writes each state the recording decoder reports to the debug log under the AsrBtDataManager tag.
 */
package asr.bluetooth;

import com.doubaosdk.doubaoagentsdk.utils.SobLog;
import com.garnevo.sdk.api.BaseOpusDecoder;

/**
 * Logs the recording decoder's state changes.
 */
public final class DecoderStateCallback implements BaseOpusDecoder.DecoderStateListener {
    @Override
    public void onDecoderState(int state) {
        SobLog.d("AsrBtDataManager", "decoder state " + state);
    }
}

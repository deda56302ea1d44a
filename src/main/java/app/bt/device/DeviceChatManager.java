package app.bt.device;

import com.android.sy.ai.sdk.api.ISyAiChatApi;
import com.pellanex.sdk.api.ISpeakerListCallback;
import com.pellanex.sdk.api.IVoiceChatCallback;
import com.pellanex.sdk.api.IVoiceChatManager;
import com.pellanex.sdk.req.VcSpeaker;

import logging.StarBurstSdk;

/**
 * AI voice chat of the SySdk earbuds over the speech SDK's voice-chat manager: the earbuds record
 * and play, the app's side of a dialog goes to the earbuds through its Bluetooth controller.
 */
public class DeviceChatManager implements ISyAiChatApi {

    private static DeviceChatManager instance;

    public static synchronized DeviceChatManager getInstance() {
        if (instance == null) {
            instance = new DeviceChatManager();
        }
        return instance;
    }

    private static IVoiceChatManager chat() {
        return StarBurstSdk.getInstance().getStarBurstClientApi().getVoiceChatManager();
    }

    @Override
    public void getVcSpeakerList(ISpeakerListCallback speakerListCallback) {
        chat().getVcSpeakerList(speakerListCallback);
    }

    @Override
    public void setVcSpeaker(VcSpeaker vcSpeaker) {
        chat().setVcSpeaker(vcSpeaker);
    }

    @Override
    public void setVoiceChatCallback(IVoiceChatCallback voiceChatCallback) {
        chat().setVoiceChatCallback(voiceChatCallback);
    }

    @Override
    public void startVoiceChat() {
        chat().getBluetoothDeviceHandler().startVoiceChat();
    }

    @Override
    public void stopSendVoice(int voiceEnd) {
        // hold-to-talk is simplex: the stop ends the speech and asks for the reply, it interrupts nothing
        chat().getBluetoothDeviceHandler().setStopNeedInterrupt(false);
        chat().getBluetoothDeviceHandler().stopVoiceChat(voiceEnd);
    }

    @Override
    public void stopVoiceChat() {
        // an answer still coming stops with the session (the turn's own stop has already been sent)
        chat().interrupt();
        chat().stopVoiceChat();
    }

    @Override
    public void playTtsToDevice(int voiceName) {
        chat().getBluetoothDeviceHandler().syncPlayTtsToDevice(voiceName);
    }

    @Override
    public void stopTtsToDevice(int voiceName) {
        chat().getBluetoothDeviceHandler().syncStopPlayTtsToDevice(voiceName);
    }
}

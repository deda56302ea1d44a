/*
 * Declares the voice-chat operations: fetching speakers through a callback, choosing one,
 * registering a chat callback, starting and stopping the chat, ending voice input, and starting or
 * stopping device TTS playback.
 */
package com.android.sy.ai.sdk.api;

import com.pellanex.sdk.api.ISpeakerListCallback;
import com.pellanex.sdk.api.IVoiceChatCallback;
import com.pellanex.sdk.req.VcSpeaker;

public interface ISyAiChatApi {


    void getVcSpeakerList(ISpeakerListCallback speakerListCallback);

    void setVcSpeaker(VcSpeaker vcSpeaker);

    void setVoiceChatCallback(IVoiceChatCallback voiceChatCallback);


    void startVoiceChat();

    /**
     * 结束录音 开始调用识别&生成结果
     */
    void stopSendVoice(int voiceEnd);


    void stopVoiceChat();


    /**
     * The voiceName parameter here and in stopTtsToDevice is an int.
     */
    void playTtsToDevice(int voiceName);

    void stopTtsToDevice(int voiceName);
}

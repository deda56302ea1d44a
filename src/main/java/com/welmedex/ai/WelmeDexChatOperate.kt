/*
 * Wraps the GarneVoSdk voice-chat API in a singleton whose @Volatile fields carry state between
 * SDK listener calls and caller calls. The listener set up by setupVoiceChatCallback logs each SDK
 * event, forwards it to a VoiceChatCallback and records each state change's session id, which the
 * TTS and stop methods then pass back to the SDK. stopVoiceChat reaches the SDK only after a
 * "start" state, so the listener must be registered before a chat starts.
 */
package com.welmedex.ai

import com.google.gson.Gson
import com.welmedex.ai.callback.VoiceChatCallback
import com.garnevo.sdk.GarneVoSdk
import com.garnevo.sdk.api.IVoiceChatCallback
import com.garnevo.sdk.api.ISpeekerListCallback
import com.pellanex.sdk.core.model.VoiceChatIntent
import com.garnevo.sdk.req.VcSpeeker

object WelmeDexChatOperate {

    @Volatile
    var voiceChatCallback: VoiceChatCallback? = null
    /**
     * Stays 0 until the first OnStateChange, so TTS or stop calls made earlier pass 0.
     */
    @Volatile
    var currentDialogId: Int = 0

    /**
     * The value -1 lets the first intent through unless its session id is itself -1.
     */
    @Volatile
    var intentDialogId: Int = -1

    /**
     * Cleared by stopVoiceChat, so repeated stops, such as an SDK error after a manual stop, reach
     * the SDK once.
     */
    @Volatile
    var isVoiceChatStart: Boolean = false

    fun getSpeakerList(callback: ISpeekerListCallback?) {
        WelmeDexOperate.showLog("WelmeDexChatOperate getSpeakerList GarneVoSdk.getInstance().api.getVcSpeekerList")
        GarneVoSdk.getInstance().api.getVcSpeekerList { list ->
            WelmeDexOperate.showLog("WelmeDexChatOperate getSpeakerList(): ${Gson().toJson(list)}")
            callback?.onResult(list)
        }
    }

    /**
     * With filterDefault true, drops speakers whose role starts with "test" or "default"
     * (case-sensitive), so roles "default", "testA" and "Amy" give just "Amy". Otherwise, or for
     * an empty list, the SDK list passes through unchanged.
     */
    fun getSpeakerList(
        callback: ISpeekerListCallback?,
        filterDefault: Boolean = false
    ) {
        WelmeDexOperate.showLog("WelmeDexChatOperate getSpeakerList GarneVoSdk.getInstance().api.getVcSpeekerList")
        GarneVoSdk.getInstance().api.getVcSpeekerList { list ->
            WelmeDexOperate.showLog("WelmeDexChatOperate getSpeakerList(): ${Gson().toJson(list)}")
            if (filterDefault && list.isNotEmpty()) {
                val nList = arrayListOf<VcSpeeker>()
                list.forEach {
                    if (!it.role.startsWith("test") && !it.role.startsWith("default")) {
                        nList.add(it)
                    }
                }
                callback?.onResult(nList)
                return@getVcSpeekerList
            }
            callback?.onResult(list)
        }
    }

    fun setSpeaker(vcSpeaker: VcSpeeker) {
        WelmeDexOperate.showLog("WelmeDexChatOperate setSpeaker(): ${Gson().toJson(vcSpeaker)}")
        GarneVoSdk.getInstance().api.vcSpeeker = vcSpeaker
    }

    /**
     * The listener forwards to the callback captured here, while the field copy is what
     * stopVoiceChat notifies, so later writes to the field affect only that.
     */
    fun setupVoiceChatCallback(callback: VoiceChatCallback?) {
        voiceChatCallback = callback
        GarneVoSdk.getInstance().api.setupVoiceChatCallback(object : IVoiceChatCallback {

            val gson = Gson()

            override fun onError(errorCode: Int, errorMsg: String?) {
                WelmeDexOperate.showLog("setupVoiceChatCallback onError: $errorCode $errorMsg")
                // Every SDK error goes through stopVoiceChat, which does nothing unless a "start"
                // state was seen.
                stopVoiceChat()
            }

            override fun onOpen() {
                WelmeDexOperate.showLog("setupVoiceChatCallback onOpen")
            }

            override fun OnSpeech(
                index: Int,
                dialogId: Int,
                sampleRate: Int,
                buffer: ByteArray?
            ) {
                WelmeDexOperate.showLog("setupVoiceChatCallback OnSpeech: $dialogId $index $sampleRate ${buffer?.size} ${buffer?.size == 8}")
                // True only for an 8-byte buffer, so 320 bytes or a null buffer give false.
                callback?.onSpeech(index, dialogId, sampleRate, buffer, buffer?.size == 8)
            }

            override fun OnAsr(
                sessionId: Int,
                isInterrupt: Boolean,
                isFinish: Boolean,
                text: String?
            ) {
                WelmeDexOperate.showLog("setupVoiceChatCallback OnAsr: $sessionId $isInterrupt $isFinish $text")
                // The isInterrupt and isFinish values reach the log only.
                callback?.onAsr(sessionId, text)
            }

            override fun OnRespond(sessionId: Int, isFinish: Boolean, text: String?) {
                WelmeDexOperate.showLog("setupVoiceChatCallback OnRespond: $sessionId $isFinish $text")
                callback?.onRespond(sessionId, isFinish, text)
            }

            override fun onTtsSampleRate(dialogId: Int, sampleRate: Int) {
                WelmeDexOperate.showLog("setupVoiceChatCallback onTtsSampleRate: $dialogId $sampleRate")
                callback?.onTtsSampleRate(dialogId, sampleRate)
            }

            override fun OnStateChange(state: String?, sessionId: Int) {
                // Recorded for every state string, including unmatched ones.
                currentDialogId = sessionId
                WelmeDexOperate.showLog("setupVoiceChatCallback OnStateChange: $sessionId $state ")
                callback?.onStateChange(state)
                when (state) {
                    "start" ->{
                        // Sends the callback an empty recognition for the new session before
                        // marking the chat started.
                        OnAsr(sessionId, false, false, "")
                        isVoiceChatStart = true
                    }
                    "stop", "interrupt" -> {
                    }
                }
            }

            override fun onIntensityData(n: Int, arrays: Array<FloatArray>?) {
                callback?.onIntensityData(n, arrays)
            }

            override fun onAudioFileSave(filePath: String?) {
                WelmeDexOperate.showLog("setupVoiceChatCallback onAudioFileSave: $filePath")
            }

            override fun onIntent(intent: VoiceChatIntent?, sessionId: Int, type: String?) {
                // The id is stored before the null check, so a second intent for the same session
                // is dropped even when the first was null.
                if (intentDialogId == sessionId)return
                intentDialogId = sessionId
                WelmeDexOperate.showLog("setupVoiceChatCallback onIntent intentDialogId = $intentDialogId dialogId:$sessionId == ${gson.toJson(intent)}")
                if (intent == null) return
                callback?.onIntent(intent, sessionId, type)
            }
        })
    }

    fun startPlayTtsAudio() {
        WelmeDexOperate.showLog("WelmeDexChatOperate startPlayTtsAudio($currentDialogId)")
        // Uses whichever session last reported a state, not one chosen by the caller.
        GarneVoSdk.getInstance().api.startPlayTtsAudio(currentDialogId)
    }

    fun stopPlayTtsAudio() {
        WelmeDexOperate.showLog("WelmeDexChatOperate stopPlayTtsAudio($currentDialogId)")
        GarneVoSdk.getInstance().api.stopPlayTtsAudio(currentDialogId)
    }

    fun stopVoiceChat() {
        if (!isVoiceChatStart)return

        isVoiceChatStart = false
        WelmeDexOperate.showLog("WelmeDexChatOperate stopVoiceChat($currentDialogId)")
        // onStop clears the turn's question, so it comes before the stop that the final recognition answers
        voiceChatCallback?.onStop()
        GarneVoSdk.getInstance().api.stopVoiceChat(currentDialogId)
    }

}

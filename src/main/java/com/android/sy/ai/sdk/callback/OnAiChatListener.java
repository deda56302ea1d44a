package com.android.sy.ai.sdk.callback;

import androidx.annotation.Nullable;

import com.pellanex.sdk.core.model.VoiceChatIntent;

/**
 * 语音助手的回复
 *
 * onChatStateChange 聊天状态变化
 *
 * onAsr 语音转文本的结果
 *
 * onRespond 直接回复的文本
 *
 * onSpeech 合成的音频
 *
 * onIntent 执行指令
 *
 * onStop 结束请求
 *
 * onError 失败
 */
public interface OnAiChatListener {

    /**
     * 聊天状态的变化
     * @param state 状态
     */
    void onChatStateChange(String state);

    /**
     * 识别到ASR 语音文本
     * @param application_code 编码
     * @param text  asr返回内容
     */
    void onAsr(int application_code, @Nullable String text);

    /**
     * 成功回调
     *
     * @param code        回答类型
     * @param finished    回答是否完成
     * @param answer      返回答案
     */
    void onRespond(int code, boolean finished, @Nullable String answer);

    /**
     * 语音合成回复
     */
    void onSpeech(byte[] speech);

    /**
     * 设备/app 功能指令
     *
     * @param code       业务码，
     * @param answerCode 指令编号
     */
    void onIntent(VoiceChatIntent intent, int code, String answerCode);

    /**
     * 结束请求
     */
    void onStop();


    /**
     * 失败回调
     */
    void onError(int code, @Nullable String answer);
}

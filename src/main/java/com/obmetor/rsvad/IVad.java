package com.obmetor.rsvad;

import android.content.Context;

/**
 * VAD 检测器接口
 * 定义语音活动检测的核心功能
 */
public interface IVad {

    /**
     * 初始化VAD检测器
     * @param context        Context
     * @param modelDir       模型文件所在目录路径
     * @param config         VAD 配置参数
     * @param initCallback   初始化结果回调
     */
    void init(Context context, String modelDir, Config config, InitCallback initCallback);

    /**
     * 输入音频数据进行VAD检测
     * @param samples float[] 音频片段
     */
    void acceptwaveform(float[] samples);

    /**
     * 输入音频数据进行VAD检测
     * @param samples short[] 音频片段
     */
    void acceptwaveform(short[] samples);

    /**
     * 输入音频数据进行VAD检测
     * @param samples byte[] 音频片段
     */
    void acceptwaveform(byte[] samples);

    /**
     * 获取VAD检测状态
     * @return 检测状态
     */
    int vad_status();
    void vad_status_reset();

    int vad_silence_status();

    void setConfig(Config config);

    /**
     * Takes a window length as an int, separate from the values carried in Config.
     */
    void setSpeechStartSensitivity(int windowLength);

    /**
     * 重置VAD检测器的状态
     */
    void reset();
}

package com.pellanex.sdk.api

/**
     * Callback for流式TTS 回调
     */
    interface ITextToSpeechStreamCallback {
        /**
         * 收到音频分片
         * @param taskId 任务ID
         * @param audioData 音频字节
         * @param isLast 是否最后一个分片
         */
        fun onAudioChunk(taskId: String, audioData: ByteArray, isLast: Boolean)

        /**
         * 任务状态更新
         * @param taskId 任务ID
         * @param status 状态描述
         */
        fun onStatus(taskId: String, status: String, msg: String? = null)

        /**
         * 任务完成
         * @param taskId 任务ID
         */
        fun onCompleted(taskId: String)

        /**
         * 任务错误
         * @param code 错误码
         * @param message 错误信息
         */
        fun onError(code: Int, message: String)
    }

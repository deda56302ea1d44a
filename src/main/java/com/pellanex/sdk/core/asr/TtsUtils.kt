package com.pellanex.sdk.core.asr

class TtsUtils{
    companion object {
        const val DEFAULT_TTS_SR = 16000
        const val DEFAULT_TTS_BIT = "16bit"
        /**
         * 规范化播放位深。
         * <p>
         * 内部实现：
         * 1) 去除前后空格；2) 若为空则回退默认值。
         *
         * @param bit 原始 bit 值（如 "16bit"），可为空
         * @return 规范化后的 bit 字符串
         */
        @JvmStatic
        fun normalizePlayBit(bit: String?): String {
            // Null, "" and "  " all fall back to "16bit"; " 24bit " becomes "24bit".
            return (bit?.trim()?.takeIf { it.isNotEmpty() } ?: DEFAULT_TTS_BIT)
        }

        /**
         * 规范化采样率。
         * <p>
         * 内部实现：
         * 非正数视为无效，回退默认采样率。
         *
         * @param sr 原始采样率
         * @return 规范化后的采样率（单位：Hz）
         */
        @JvmStatic
        fun normalizeSampleRate(sr: Int?): Int {
            // Null, 0 or -1 fall back to 16000 Hz.
            return (sr?.takeIf { it > 0 } ?: DEFAULT_TTS_SR)
        }

        /** 按 requestId 存储的 TTS 播放协议参数映射，最多保留 10 条，超出时淘汰最早写入的条目。 */
        private val ttsPlayParamMap: MutableMap<String, TtsPlayProtocol600001> = object : LinkedHashMap<String, TtsPlayProtocol600001>(16, 0.75f, false) {
            // accessOrder is false, so entries stay in insertion order and reads never refresh
            // them. The 11th distinct put evicts the first one written. Re-putting an existing key
            // keeps its original position.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, TtsPlayProtocol600001>?): Boolean {
                return size > 10
            }
        }

        /** 用于保护 {@link #ttsPlayParamMap} 的并发访问。 */
        private val ttsPlayParamLock = Any()

        /**
         * 写入 TTS 播放协议参数。
         *
         * @param requestId 作为缓存 key 的请求标识。
         * @param param 需要关联到该请求的播放参数。
         */
        @JvmStatic
        fun putTtsPlayParam(requestId: String, param: TtsPlayProtocol600001) {
            synchronized(ttsPlayParamLock) {
                ttsPlayParamMap[requestId] = param
            }
        }

        /**
         * 读取 TTS 播放协议参数。
         *
         * @param requestId 播放参数所属的请求标识。
         * @return 匹配得到的 {@link TtsPlayProtocol600001}，若不存在则返回 {@code null}。
         */
        @JvmStatic
        fun getTtsPlayParam(requestId: String?): TtsPlayProtocol600001? {
            // Null or empty keys return null without taking the lock.
            if (requestId.isNullOrEmpty()) return null
            return synchronized(ttsPlayParamLock) {
                ttsPlayParamMap[requestId]
            }
        }

        /** 移除指定请求关联的播放参数。 */
        @JvmStatic
        fun removeTtsPlayParam(requestId: String?) {
            if (requestId.isNullOrEmpty()) return
            synchronized(ttsPlayParamLock) {
                ttsPlayParamMap.remove(requestId)
            }
        }

        /** 清空全部播放参数缓存。 */
        @JvmStatic
        fun clearTtsPlayParam() {
            synchronized(ttsPlayParamLock) {
                ttsPlayParamMap.clear()
            }
        }
    }
}

package com.garnevo.sdk.core.network;

/**
 * 网络基础配置
 *
 */
public class NetworkConstants {


    // 测试环境
    public static final boolean IS_TEST_ENVIRONMENT = false;

    /**
     * Every URL below is built by concatenating onto this base, so changing it moves all HTTP
     * endpoints at once. The system property shenyin.server (a base such as http://127.0.0.1:8080),
     * read when this class loads, replaces the host; without it the host below stands.
     */
    public static final String HTTP_BASE_URL = System.getProperty("shenyin.server", "https://ainf.tis.cn-beijing.volces.com");

    /**
     * Same rule as the HTTP base: the websocket URLs below are built from it.
     */
    public static final String WEBSOCK_BASE_URL = System.getProperty("shenyin.server", "wss://ainf.tis.cn-beijing.volces.com");


    // 大模型流式接口
    public static final String LLM_STREAM_URL = HTTP_BASE_URL + "/tis/ai/device/llm/stream";

    // 语知设备注册
    public static final String TIS_DEVICE_REGISTER_URL = HTTP_BASE_URL + "/tis/device/register";

    // 获取上传文件签名
    public static final String GET_UPLOAD_FILE_SIGN = HTTP_BASE_URL + "/starburst/ai/tos/sign";

    // 获取语知AccessToken
    public static final String TIS_GET_TOKEN_URL = HTTP_BASE_URL + "/tis/device/token/get";

    // 推荐文案
    public static  String FEED_CONTENT_URL = HTTP_BASE_URL + "/tis/ai/interest/content/get";

    // 对话wss
    public static final String CHAT_WSS_URL = WEBSOCK_BASE_URL + "/tis/ai/ws/audio/device/chat";

    // asr wss
    public static final String ASR_WSS_URL = WEBSOCK_BASE_URL + "/tis/ai/ws/audio/device/asr";

    /**
     * The two by-file ASR endpoints form a pair: a task is made with create and read back with
     * query.
     */
    public static final String ASR_BY_FILE_CREATE_URL = HTTP_BASE_URL + "/tis/ai/audio/device/asr/byfile/create";
    public static final String ASR_BY_FILE_QUERY_URL = HTTP_BASE_URL + "/tis/ai/audio/device/asr/byfile/query";

    // 声音复刻
    public static final String VOICE_CLONE_WSS_URL = WEBSOCK_BASE_URL + "/tis/ai/ws/audio/device/voiceclone";

    // 标签接口
    public static  String FEED_TAG_URL = HTTP_BASE_URL + "/tis/ai/interest/tag/get";
    /**
     * These FEED URLs are not final. They can be reassigned at runtime and are not inlined into
     * callers.
     */
    public static  String FEED_AIGC_GEN_SYNC_URL = HTTP_BASE_URL + "/starburst/ai/aigc/create/sync";
    public static  String FEED_AIGC_GEN_ASYNC_URL = HTTP_BASE_URL + "/starburst/ai/aigc/create/async";
    public static  String FEED_AIGC_GEN_ASYNC_QUERY_URL = HTTP_BASE_URL + "/starburst/ai/aigc/task/query";


    // 文本转语音
    public static final String TEXT_TO_SPEECH_URL = HTTP_BASE_URL + "/starburst/ai/tts";

}

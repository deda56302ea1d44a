package config;

import com.garnevo.sdk.req.GarneVoConfig;

import java.util.HashMap;

/**
 * The SDK configuration GarneVoSdk.init / refreshConfig hand over: the config itself (also read
 * as deviceConfig for the call-recording channel count), the debug parameters sent as extra
 * request headers, the LLM prompt and the voice-clone switch.
 */
public final class ExtraHeaders {
    public static GarneVoConfig config;
    public static GarneVoConfig deviceConfig = new GarneVoConfig();
    public static HashMap<String, String> headers;
    public static String customPrompt;
    public static boolean withVoiceClone;

    private ExtraHeaders() {
    }
}

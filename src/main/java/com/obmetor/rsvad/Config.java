/*
 * Holds tunable voice-activity-detection thresholds as public, mutable fields and renders them as
 * a JSON string whose keys match the field names. This lets the whole set be handed on as one
 * piece of text.
 */
package com.obmetor.rsvad;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    // VAD相关参数
    public float speech_noise_thres = 0.6f;               // 区分语音和非语音的阈值

    public int min_speech_length = 240;                   // 最短语音长度

    public int silence_detected_length = 300;             // 判定为静音的长度

    /**
     * The trailing-silence lengths are written as a count times 40. For example, rule 1 is 12 * 40
     * = 480, rule 2 is 28 * 40 = 1120, and rules 5 and 6 are both 8 * 40 = 320.
     */
    public int rule1_min_trailing_silence = 12 * 40;      // 端点检测规则1的最短尾部静音长度

    public int rule2_min_trailing_silence = 28 * 40;      // 端点检测规则2的最短尾部静音长度

    public int rule3_min_trailing_silence = 20 * 40;      // 端点检测规则3的最短尾部静音长度

    public int rule4_min_trailing_silence = 16 * 40;      // 端点检测规则4的最短尾部静音长度

    public int rule5_min_trailing_silence = 8 * 40;       // 端点检测规则5的最短尾部静音长度

    public int rule6_min_trailing_silence = 8 * 40;       // 端点检测规则6的最短尾部静音长度

    @NonNull
    @Override
    public String toString() {
        JSONObject configObject = new JSONObject();
        try {
            // The float widens to the put(String, double) overload, which rejects NaN or infinite
            // values with JSONException. So setting speech_noise_thres to Float.NaN ends in the
            // catch below.
            configObject.put("speech_noise_thres", speech_noise_thres);
            configObject.put("min_speech_length", min_speech_length);
            configObject.put("silence_detected_length", silence_detected_length);
            configObject.put("rule1_min_trailing_silence", rule1_min_trailing_silence);
            configObject.put("rule2_min_trailing_silence", rule2_min_trailing_silence);
            configObject.put("rule3_min_trailing_silence", rule3_min_trailing_silence);
            configObject.put("rule4_min_trailing_silence", rule4_min_trailing_silence);
            configObject.put("rule5_min_trailing_silence", rule5_min_trailing_silence);
            configObject.put("rule6_min_trailing_silence", rule6_min_trailing_silence);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the default Object form (class name and hash) is returned instead of a
            // partly filled JSON text.
            return super.toString();
        }

        return configObject.toString();
    }
}

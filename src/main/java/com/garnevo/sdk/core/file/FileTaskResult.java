/*
 * Result of polling a file recognition or text summary task, read from JSON into private fields
 * that have getters. AudioPiece.Deserializer is a Gson adapter that accepts speaker ids and
 * timestamps sent either as JSON numbers or as strings. As with any Gson JsonDeserializer, it
 * takes effect only once it is registered for AudioPiece on the Gson instance.
 */
package com.garnevo.sdk.core.file;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 文件识别/文本总结任务的查询结果：code 2000/2001 处理中，200 完成
 */
public class FileTaskResult {
    private int code;
    private String msg;
    private String taskId;
    private String requestId;
    private String text;
    private String summary;
    private List<AudioPiece> audioPieces;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getText() {
        return text;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * 识别结果中的一段：说话人、起止时间（毫秒）与文本
     */
    public static class AudioPiece {
        public String speakerId;
        public long startTime;
        public long endTime;
        public String text;

        /**
         * 服务端的时间与说话人可能是数字也可能是字符串，统一按文本读取后转换
         */
        public static class Deserializer implements JsonDeserializer<AudioPiece> {
            @Override
            public AudioPiece deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Throws IllegalStateException if the element is not a JSON object.
                JsonObject o = json.getAsJsonObject();
                AudioPiece piece = new AudioPiece();
                // getAsString turns a numeric speakerId such as 3 into "3"; a missing key gives
                // null, while a key present with JSON null makes getAsString throw.
                piece.speakerId = o.has("speakerId") ? o.get("speakerId").getAsString() : null;
                // Both 1500 and "1500" parse to 1500; a missing key gives 0, and text that is not
                // an integer, such as "1.5", throws NumberFormatException.
                piece.startTime = o.has("startTime") ? Long.parseLong(o.get("startTime").getAsString()) : 0;
                piece.endTime = o.has("endTime") ? Long.parseLong(o.get("endTime").getAsString()) : 0;
                piece.text = o.has("text") ? o.get("text").getAsString() : null;
                return piece;
            }
        }
    }
}

/*
 * Looks up read-aloud audio urls by content id.
 */
package com.pellanex.sdk.core.feed.model;

import java.util.HashMap;

/**
 * 内容 id 到朗读音频地址的映射表；type 为 FeedManager 的地址表文件类型
 */
public class AudioUrlMap {
    private int type;
    private HashMap<String, String> urlMap = new HashMap<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlMap(HashMap<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    /**
     * Returns null when the map was set to null or the id is missing, so callers must handle a
     * null url.
     */
    public String getUrl(String id) {
        return urlMap == null ? null : urlMap.get(id);
    }
}

/*
 * Mutable holder of the stored feed state: three per-type lists of tag progress and the last sync
 * time.
 */
package com.pellanex.sdk.core.feed.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的 Feed 状态（feed_local_state.json）：各类型标签的读取进度与最后一次标签同步时间（毫秒字符串）
 */
public class LocalFeedState {
    /**
     * The lists start empty rather than null, but the setters accept any value, including null.
     */
    private List<TextTagState> newsTagStates = new ArrayList<>();
    private List<TextTagState> jokeTagStates = new ArrayList<>();
    private List<ImageTagState> wallpaperTagStates = new ArrayList<>();
    /**
     * Null until setLastTagSyncTime is first called.
     */
    private String lastTagSyncTime;

    public List<TextTagState> getNewsTagStates() {
        return newsTagStates;
    }

    public void setNewsTagStates(List<TextTagState> newsTagStates) {
        this.newsTagStates = newsTagStates;
    }

    public List<TextTagState> getJokeTagStates() {
        return jokeTagStates;
    }

    public void setJokeTagStates(List<TextTagState> jokeTagStates) {
        this.jokeTagStates = jokeTagStates;
    }

    public List<ImageTagState> getWallpaperTagStates() {
        return wallpaperTagStates;
    }

    public void setWallpaperTagStates(List<ImageTagState> wallpaperTagStates) {
        this.wallpaperTagStates = wallpaperTagStates;
    }

    public String getLastTagSyncTime() {
        return lastTagSyncTime;
    }

    public void setLastTagSyncTime(String lastTagSyncTime) {
        this.lastTagSyncTime = lastTagSyncTime;
    }
}

/*
 * Read-only content record with getters only; any field the source did not fill stays null.
 */
package com.pellanex.sdk.core.feed.model;

/**
 * 一条内容：新闻/段子有标题、正文与朗读音频地址，壁纸有图片地址
 */
public class Content {
    private String id;
    private String title;
    private String content;
    private String audioUrl;
    private String wallpaperUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getWallpaperUrl() {
        return wallpaperUrl;
    }
}

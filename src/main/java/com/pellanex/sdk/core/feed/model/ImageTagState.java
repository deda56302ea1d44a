/*
 * Progress for one wallpaper tag. The total is copied from the tag at construction, readCount
 * starts at 0, and a null tag throws NullPointerException.
 */
package com.pellanex.sdk.core.feed.model;

/**
 * 壁纸标签的读取进度
 */
public class ImageTagState {
    private Tag tag;
    private int readCount;
    private int totalCount;

    public ImageTagState(Tag tag) {
        this.tag = tag;
        this.totalCount = tag.getTotal();
    }

    public Tag getTag() {
        return tag;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}

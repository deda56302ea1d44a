/*
 * Mutable reading progress for one news or joke tag. The tag's total seeds totalCount, all
 * counters start at 0, and cloudUpdateDate starts as null.
 */
package com.pellanex.sdk.core.feed.model;

/**
 * 新闻/段子标签的读取进度：已读条数、已读到的页码、当前页已读条数，以及云端内容日期与总条数
 */
public class TextTagState {
    private Tag tag;
    private int totalCount;
    private int readCount;
    private int readPageNum;
    private int currentPageReadCount;
    private String cloudUpdateDate;

    /**
     * A null tag throws here because its total is read immediately.
     */
    public TextTagState(Tag tag) {
        this.tag = tag;
        this.totalCount = tag.getTotal();
    }

    /**
     * 云端内容更新后从头读起
     */
    public void resetState() {
        // Clears only the three position counters and keeps tag, totalCount and cloudUpdateDate,
        // so callers must update those separately.
        readCount = 0;
        readPageNum = 0;
        currentPageReadCount = 0;
    }

    public Tag getTag() {
        return tag;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Replaces the snapshot taken at construction; the tag's own total is left unchanged.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReadPageNum() {
        return readPageNum;
    }

    public void setReadPageNum(int readPageNum) {
        this.readPageNum = readPageNum;
    }

    public int getCurrentPageReadCount() {
        return currentPageReadCount;
    }

    public void setCurrentPageReadCount(int currentPageReadCount) {
        this.currentPageReadCount = currentPageReadCount;
    }

    public String getCloudUpdateDate() {
        return cloudUpdateDate;
    }

    public void setCloudUpdateDate(String cloudUpdateDate) {
        this.cloudUpdateDate = cloudUpdateDate;
    }
}

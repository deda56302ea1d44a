/*
 * Immutable pairing of a content item with its tag id and name, so items from several tags can
 * share one list and still be traced back.
 */
package com.pellanex.sdk.core.feed.model;

/**
 * 带所属标签的内容（组装 Feed 时各标签的内容混在一起）
 */
public class ContentWithTag {
    private final Content content;
    private final String tagId;
    private final String tagName;

    public ContentWithTag(Content content, String tagId, String tagName) {
        this.content = content;
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public Content getContent() {
        return content;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}

/*
 * Read-only model of a cloud tag.
 */
package com.pellanex.sdk.core.feed.model;

import java.util.Objects;

/**
 * 云端兴趣标签：tagId 标识标签（同一 tagId 即同一标签），total 为该标签下的内容条数
 */
public class Tag {
    private String tagId;
    private String tagName;
    private int total;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Equality and hash use only tagId. Two tags with the same id but different names or totals
     * are equal, and so are two tags whose ids are both null.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && Objects.equals(tagId, ((Tag) o).tagId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(tagId);
    }
}

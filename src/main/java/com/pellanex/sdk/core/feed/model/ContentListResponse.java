/*
 * Read-only response model that exposes only the first tag group.
 */
package com.pellanex.sdk.core.feed.model;

import java.util.List;

/**
 * 内容接口应答：{success, msg, data: [{tagId, date, total, contents: [Content]}]}，一次请求一个标签，取第一组
 */
public class ContentListResponse {
    private boolean success;
    private String msg;
    private List<TagContentGroup> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns null when the data list is missing or empty, so an empty reply yields no group
     * rather than an exception.
     */
    public TagContentGroup getFirstTagContent() {
        return data == null || data.isEmpty() ? null : data.get(0);
    }

    /**
     * One tag's contents for a date; total is taken from the reply, not computed from the contents
     * list.
     */
    public static class TagContentGroup {
        private String tagId;
        private String date;
        private int total;
        private List<Content> contents;

        public String getTagId() {
            return tagId;
        }

        public String getDate() {
            return date;
        }

        public int getTotal() {
            return total;
        }

        public List<Content> getContents() {
            return contents;
        }
    }
}

/*
 * Read-only model of the tag list reply; getResults returns the list as stored, which is null if
 * the reply had none.
 */
package com.pellanex.sdk.core.feed.model;

import java.util.List;

/**
 * 标签接口应答：{success, msg, results: [{type: news/joke/wallpaper, tags: [Tag]}]}
 */
public class TagListResponse {
    private boolean success;
    private String msg;
    private List<TypeTagGroup> results;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<TypeTagGroup> getResults() {
        return results;
    }

    /**
     * The tags of one content type, with the type kept as its plain text name.
     */
    public static class TypeTagGroup {
        private String type;
        private List<Tag> tags;

        public String getType() {
            return type;
        }

        public List<Tag> getTags() {
            return tags;
        }
    }
}

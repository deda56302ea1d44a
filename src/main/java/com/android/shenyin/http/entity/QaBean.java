/*
 * One page of frequently asked questions from the endpoint named below, as a list of title and
 * content pairs. The outer list has only a getter; each entry's title and content can also be set.
 */
package com.android.shenyin.http.entity;

import java.util.List;

/**
 * 常见问题 (/uc/qa/list/{page})
 */
public class QaBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

/*
 * Holds one page of list results: page size, current page, total pages, two page flags, an item
 * total and the page's ListBean entries, plus a standalone recordId. Each value is stored and
 * returned exactly as set, and none is computed from another, so hasNext, hasPre and totalPage can
 * disagree with currentPage if the source data does. The nested ListBean carries one entry's
 * texts, languages, speaker, timestamps and a left flag.
 */
package com.android.shenyin.http.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 服务记录
 */
public class ServiceRecordGet implements Serializable {

    private int pageSize;
    private int currentPage;
    private int totalPage;
    private boolean hasNext;
    private boolean hasPre;
    private int total;
    /**
     * getList returns this reference itself, or null when it was never set, so callers must check
     * it before iterating and will see later changes made through it.
     */
    private List<ListBean> list;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public boolean isHasPre() {
        return hasPre;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHasPre(boolean hasPre) {
        this.hasPre = hasPre;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Declared below its accessors but an ordinary field like the rest; with Gson it maps to a
     * top-level recordId key, separate from each entry's own recordId.
     */
    private String recordId;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static class ListBean {

        private String id;
        /**
         * Gson reads and writes this field under the JSON key recordId, so getRecordIdX returns
         * each entry's recordId value despite the field name.
         */
        @SerializedName("recordId")
        private String recordIdX;
        private String sourceLanguage;
        private String targetLanguage;
        private String speakerName;
        private String text;
        private String translateText;
        private String createTime;
        private String updateTime;
        /**
         * A primitive long, so it reads 0 when no value was set.
         */
        private long clientTime;

        public long getClientTime() {
            return clientTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getRecordIdX() {
            return recordIdX;
        }

        public String getSourceLanguage() {
            return sourceLanguage;
        }

        public String getSpeakerName() {
            return speakerName;
        }

        public String getTargetLanguage() {
            return targetLanguage;
        }

        public String getText() {
            return text;
        }

        public String getTranslateText() {
            return translateText;
        }

        public String getUpdateTime() {
            return updateTime;
        }


        public boolean isLeft() {
            return left;
        }

        /**
         * Defaults to false; setLeft changes it, and with Gson's default naming a JSON key named
         * left would fill it too.
         */
        private boolean left;

        public void setClientTime(long clientTime) {
            this.clientTime = clientTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLeft(boolean left) {
            this.left = left;
        }

        public void setRecordIdX(String recordIdX) {
            this.recordIdX = recordIdX;
        }

        public void setSourceLanguage(String sourceLanguage) {
            this.sourceLanguage = sourceLanguage;
        }

        public void setSpeakerName(String speakerName) {
            this.speakerName = speakerName;
        }

        public void setTargetLanguage(String targetLanguage) {
            this.targetLanguage = targetLanguage;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTranslateText(String translateText) {
            this.translateText = translateText;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}

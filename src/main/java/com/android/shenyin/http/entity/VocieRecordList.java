/*
 * One page of cloud records from the list endpoint named below. ServiceRecordSeachActivity asks
 * OkHttpManager for page 1 and keeps the entries of getList() whose name contains the search key.
 * Each ListBean is Serializable because the search screen puts the chosen one into an Intent for
 * the detail screen. The outer page class is not Serializable.
 */
package com.android.shenyin.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 云端记录列表 (/res/voice-record/list/{page})
 */
public class VocieRecordList {
    /**
     * Read-only: no setter, so its value comes from how the page was built, which for the search
     * screen is Gson parsing the reply's data.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Every field but createTime and updateTime has a setter, so a copy can be edited without
     * touching those two times.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String name;
        private String type;
        private long duration;
        private String createTime;
        private String updateTime;
        private String fileId;
        /**
         * Kept as an int, so it takes a JSON number as is and stores whatever value it is given.
         */
        private int favorite;
        private String summary;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public int getFavorite() {
            return favorite;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}

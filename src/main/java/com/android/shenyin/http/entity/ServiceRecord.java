/*
 * Only the nested ListBean carries data: the type, duration, name, file id and summary of a cloud
 * record to create. The outer class has no fields.
 */
package com.android.shenyin.http.entity;

/**
 * 新建云端记录 (POST /res/voice-record) 的内容
 */
public class ServiceRecord {

    /**
     * VocieRecordList.ListBean has these same five fields, plus id, createTime, updateTime and
     * favorite.
     */
    public static class ListBean {
        private String type;
        private long duration;
        private String name;
        private String fileId;
        private String summary;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}

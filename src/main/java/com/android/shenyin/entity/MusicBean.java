/*
 * Holds a sleep-music list response: a list of tracks, each with an id, name, cover, file id,
 * duration and class name. Both levels are Serializable. The list and the cover have getters only;
 * this class has no setter for them.
 */
package com.android.shenyin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 助眠音乐列表 (/res/sleep-music/list/)
 */
public class MusicBean implements Serializable {
    /**
     * Null until set from outside, since it has neither a setter nor an initializer.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One track, Serializable like its parent so the whole list can be serialized together.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String name;
        private String cover;
        private String fileId;
        private long duration;
        private String className;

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

        public String getCover() {
            return cover;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}

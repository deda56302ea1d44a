/*
 * Holds one upgrade task from the OTA endpoints named below: a target version, a description and
 * the files to download. A null bean means there is no newer version; only the description and
 * each file's URL can be changed after the bean is built.
 */
package com.android.shenyin.entity;

import java.util.List;

/**
 * 升级任务 (/ota/task, /ota/task/app); null 表示没有新版本
 */
public class OtaBean {
    private String targetVersion;
    private String description;
    private List<FileListBean> fileList;

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    /**
     * One downloadable file, a URL paired with a file name; the URL has a setter, the name only a
     * getter.
     */
    public static class FileListBean {
        private String url;
        private String fileName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileName() {
            return fileName;
        }
    }
}

/*
 * Bundles a recordId with a list of TextListBean entries, each holding languages, speaker,
 * original and translated text, a creation time and a left flag. TextListBean has the same fields
 * as ServiceRecordGet.ListBean minus id, recordIdX, updateTime and clientTime, and neither class
 * converts to the other. All accessors store and return values unchanged.
 */
package com.android.shenyin.http.entity;

import java.io.Serializable;
import java.util.List;

public class ServiceRecordUp implements Serializable {

    private String recordId;
    private List<TextListBean> textList;

    public String getRecordId() {
        return recordId;
    }

    /**
     * Returns the stored list itself, or null if setTextList was never called.
     */
    public List<TextListBean> getTextList() {
        return textList;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTextList(List<TextListBean> textList) {
        this.textList = textList;
    }

    public static class TextListBean {

        private String sourceLanguage;
        private String targetLanguage;
        private String speakerName;
        private String text;
        private String translateText;
        private String createTime;

        public String getCreateTime() {
            return createTime;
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

        public boolean isLeft() {
            return left;
        }

        /**
         * Defaults to false; it is an ordinary instance field, so Gson with default settings
         * writes it as a left key when this object is serialized.
         */
        private boolean left;

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setLeft(boolean left) {
            this.left = left;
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
    }

}

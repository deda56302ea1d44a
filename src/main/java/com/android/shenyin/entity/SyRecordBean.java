/*
 * Serializable holder for one record's path, title, summery, asr and translate text (plus callAsr
 * and callTranslate variants), a source and target LanguageType, two long timestamps, a collection
 * flag and an int type. Accessors store and return values unchanged; the only constructor fixes
 * type up front, and toString renders a short digest for logging.
 */
package com.android.shenyin.entity;

import com.garnevo.sdk.req.LanguageType;

import java.io.Serializable;

public class SyRecordBean implements Serializable {
    private String path;
    private String asr;
    private String serviceRecordId;
    private String summery;
    /**
     * Because the class is Serializable, writing a bean whose sourceType or targetType is non-null
     * succeeds only if LanguageType is itself serializable; otherwise Java serialization throws
     * NotSerializableException.
     */
    private LanguageType sourceType;
    private LanguageType targetType;
    private String title;
    private String translate;
    private boolean isCollection;
    private long time;
    private long creatTime;
    private int type;
    private String callAsr;
    private String callTranslate;
    private String tempStr;

    /**
     * With no no-argument constructor every instance starts from a type; all other fields begin at
     * Java defaults, so strings and languages are null, isCollection is false, and time and
     * creatTime are 0.
     */
    public SyRecordBean(int type) {
        this.type = type;
    }


    public String getAsr() {
        return asr;
    }

    public String getCallAsr() {
        return callAsr;
    }

    public String getCallTranslate() {
        return callTranslate;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getPath() {
        return path;
    }

    public String getServiceRecordId() {
        return serviceRecordId;
    }

    public LanguageType getSourceType() {
        return sourceType;
    }

    public String getSummery() {
        return summery;
    }

    public LanguageType getTargetType() {
        return targetType;
    }

    public String getTempStr() {
        return tempStr;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslate() {
        return translate;
    }

    public int getType() {
        return type;
    }

    /**
     * The accessor pair is isCollection() and setCollection(), so by bean naming rules the
     * property is called collection, not isCollection.
     */
    public boolean isCollection() {
        return isCollection;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public void setCallAsr(String callAsr) {
        this.callAsr = callAsr;
    }

    public void setCallTranslate(String callTranslate) {
        this.callTranslate = callTranslate;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setServiceRecordId(String serviceRecordId) {
        this.serviceRecordId = serviceRecordId;
    }

    public void setSourceType(LanguageType sourceType) {
        this.sourceType = sourceType;
    }

    public void setSummery(String summery) {
        this.summery = summery;
    }

    public void setTargetType(LanguageType targetType) {
        this.targetType = targetType;
    }

    public void setTempStr(String tempStr) {
        this.tempStr = tempStr;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only title, time, path, asr and translate under the label RecordBean; type,
        // languages, summery and the call texts never show up in this output.
        return "RecordBean{" +
                "title='" + title + '\'' +
                ", time=" + time +
                ", path='" + path + '\'' +
                ", asr='" + asr + '\'' +
                ", translate='" + translate + '\'' +
                '}';
    }
}

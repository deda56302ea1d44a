package com.garnevo.sdk.resp;

/**
 * 耳机端存储的一个录音文件：fileType 1 的文件以 fileId 字节标识
 */
public class DeviceAudioFile {
    private String fileName;
    private int fileSize;
    private int fileType;
    private int fileChannel;
    private byte[] fileId;

    public DeviceAudioFile(String fileName, int fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileChannel(int fileChannel) {
        this.fileChannel = fileChannel;
    }

    public void setFileId(byte[] fileId) {
        this.fileId = fileId;
    }
}

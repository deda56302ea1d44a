/*
 * One parsed event of a streamed model response, where code, msg and failReason carry errors. Only
 * complete has a setter, so code outside the parser can flag an event as the last one.
 */
package com.garnevo.sdk.req;

/**
 * 大模型流式接口的一条事件：llmResponse 为本次增量，complete 表示结束
 */
public class AsrSse {
    private String requestId;
    private String llmResponse;
    private boolean complete;
    private int code;
    private String msg;
    private String failReason;

    public String getRequestId() {
        return requestId;
    }

    public String getLlmResponse() {
        return llmResponse;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getFailReason() {
        return failReason;
    }
}

package com.welmedex.ai.config;

import kotlin.Metadata;

@Metadata(d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0007\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b"}, d2 = {"Lcom/welmedex/ai/config/WelmeDexErrorCode;", "", "()V", "ACK", "", "CHANNEL", "NOT_SUPPORT", "NOT_TWS_STATE", "PARSER", "TIME_OUT", "USER_CANCEL", "release"}, k = 1, mv = {1, 9, 0}, xi = 48)
public final class WelmeDexErrorCode {
    public static final int ACK = 6000;
    public static final int CHANNEL = 6001;
    public static final int TIME_OUT = 6002;
    public static final int USER_CANCEL = 6003;
    public static final int NOT_SUPPORT = 6004;
    public static final int PARSER = 6005;
    public static final int NOT_TWS_STATE = 6100;
    @org.jetbrains.annotations.NotNull()
    public static final com.welmedex.ai.config.WelmeDexErrorCode INSTANCE = new com.welmedex.ai.config.WelmeDexErrorCode();

    private WelmeDexErrorCode() {
        super();
    }
}

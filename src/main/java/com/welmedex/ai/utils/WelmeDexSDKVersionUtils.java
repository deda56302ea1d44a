package com.welmedex.ai.utils;

import kotlin.Metadata;

@Metadata(d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0007\u001a\u00020\u0006R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\b"}, d2 = {"Lcom/welmedex/ai/utils/WelmeDexSDKVersionUtils;", "", "()V", "VERSION_CODE", "", "VERSION_NAME", "", "getFullVersion", "release"}, k = 1, mv = {1, 9, 0}, xi = 48)
public final class WelmeDexSDKVersionUtils {
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String VERSION_NAME = "1.0.31";
    public static final int VERSION_CODE = 31;
    @org.jetbrains.annotations.NotNull()
    public static final com.welmedex.ai.utils.WelmeDexSDKVersionUtils INSTANCE = new com.welmedex.ai.utils.WelmeDexSDKVersionUtils();
    
    private WelmeDexSDKVersionUtils() {
        super();
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getFullVersion() {
        return VERSION_NAME + " (" + VERSION_CODE + ")";
    }
}

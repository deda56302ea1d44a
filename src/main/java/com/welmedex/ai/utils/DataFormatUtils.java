package com.welmedex.ai.utils;

import kotlin.Metadata;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

@Metadata(d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0004\u00a8\u0006\u0006"}, d2 = {"Lcom/welmedex/ai/utils/DataFormatUtils;", "", "()V", "extractVersion", "", "version", "release"}, k = 1, mv = {1, 9, 0}, xi = 48)
public final class DataFormatUtils {
    @org.jetbrains.annotations.NotNull()
    public static final com.welmedex.ai.utils.DataFormatUtils INSTANCE = new com.welmedex.ai.utils.DataFormatUtils();
    
    private DataFormatUtils() {
        super();
    }
    
    /**
     * 提取字符串中 "V" 之后的版本号 (X.Y.Z)，未找到时返回 null
     */
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String extractVersion(@org.jetbrains.annotations.NotNull()
    java.lang.String version) {
        Regex regex = new Regex("V(\\d+\\.\\d+\\.\\d+)");
        MatchResult match = regex.find(version, 0);
        return match != null ? match.getGroupValues().get(1) : null;
    }
}

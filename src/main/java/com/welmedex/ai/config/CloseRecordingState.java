package com.welmedex.ai.config;

import kotlin.Metadata;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Metadata(d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\u0002\b\u0007\b\u0086\u0081\u0002\u0018\0 \t2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\tB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006j\u0002\b\u0007j\u0002\b\b\u00a8\u0006\n"}, d2 = {"Lcom/welmedex/ai/config/CloseRecordingState;", "", "value", "", "(Ljava/lang/String;II)V", "getValue", "()I", "ACTIVELY_CLOSE_RECORDING", "PASSIVELY_CLOSE_RECORDING", "Companion", "release"}, k = 1, mv = {1, 9, 0}, xi = 48)
public enum CloseRecordingState {
    ACTIVELY_CLOSE_RECORDING(0),
    PASSIVELY_CLOSE_RECORDING(1);

    private static final EnumEntries<CloseRecordingState> $ENTRIES = EnumEntriesKt.enumEntries(values());
    @org.jetbrains.annotations.NotNull()
    public static final com.welmedex.ai.config.CloseRecordingState.Companion Companion = new com.welmedex.ai.config.CloseRecordingState.Companion();
    private final int value;

    CloseRecordingState(int value) {
        this.value = value;
    }

    @org.jetbrains.annotations.NotNull()
    public static EnumEntries<CloseRecordingState> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }

    @kotlin.Metadata(d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/welmedex/ai/config/CloseRecordingState$Companion;", "", "()V", "fromValue", "Lcom/welmedex/ai/config/CloseRecordingState;", "value", "", "release"}, k = 1, mv = {1, 9, 0}, xi = 48)
    @kotlin.jvm.internal.SourceDebugExtension(value = {"SMAP\nCloseRecordingState.kt\nKotlin\n*S Kotlin\n*F\n+ 1 CloseRecordingState.kt\ncom/welmedex/ai/config/CloseRecordingState$Companion\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,19:1\n288#2,2:20\n*S KotlinDebug\n*F\n+ 1 CloseRecordingState.kt\ncom/welmedex/ai/config/CloseRecordingState$Companion\n*L\n15#1:20,2\n*E\n"})
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        @org.jetbrains.annotations.NotNull()
        public final com.welmedex.ai.config.CloseRecordingState fromValue(int value) {
            for (CloseRecordingState state : CloseRecordingState.getEntries()) {
                if (state.getValue() == value) {
                    return state;
                }
            }
            throw new IllegalArgumentException("\u65e0\u6548\u7684\u679a\u4e3e\u503c: " + value);
        }
    }
}

package com.pellanex.sdk.core.tts;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0005\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\t", d2 = {"Lcom/pellanex/sdk/core/tts/EventType;",
        "", "()V", "ERROR", "", "FINISH_SESSION", "START_SESSION", "TASK_REQUEST", "TTS_RESULT", "StarburstSdk_release"}, k = 1, mv = {1,
        9, 0}, xi = 48)
public final class EventType {

    @NotNull
    public static final EventType INSTANCE = new EventType();

    public static final byte START_SESSION = 1;
    public static final byte TASK_REQUEST = 2;
    public static final byte FINISH_SESSION = 3;
    public static final byte TTS_RESULT = 4;
    public static final byte ERROR = 100;

    private EventType() {}
}

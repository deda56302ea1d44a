package com.welmedex.ai.cmd.up;

import kotlin.Metadata;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.SourceDebugExtension;

import org.jetbrains.annotations.NotNull;

@Metadata(
   d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\u0002\b\u000b\b\u0086\u0081\u0002\u0018\0 \r2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\rB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006j\u0002\b\u0007j\u0002\b\bj\u0002\b\tj\u0002\b\nj\u0002\b\u000bj\u0002\b\f\u00a8\u0006\u000e"},
   d2 = {"Lcom/welmedex/ai/cmd/up/DeviceButtonEvent;", "", "value", "", "(Ljava/lang/String;II)V", "getValue", "()I", "AI_CHAT_CLOSED", "REQUEST_LIVE_RECORDING", "REQUEST_CALL_RECORDING", "REQUEST_PHONE_RECORDING", "AI_CHAT_STARTED", "PHONE_NOT_ON_CALL", "Companion", "WelmeDex_release"},
   k = 1,
   mv = {1, 9, 0},
   xi = 48
)
public enum DeviceButtonEvent {
   AI_CHAT_CLOSED(0),
   REQUEST_LIVE_RECORDING(1),
   REQUEST_CALL_RECORDING(2),
   REQUEST_PHONE_RECORDING(3),
   AI_CHAT_STARTED(4),
   PHONE_NOT_ON_CALL(5);

   private static final EnumEntries<DeviceButtonEvent> $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final int value;
   @NotNull
   public static final Companion Companion = new Companion(null);

   private DeviceButtonEvent(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }

   @NotNull
   public static EnumEntries<DeviceButtonEvent> getEntries() {
      return $ENTRIES;
   }

   @Metadata(
      d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007"},
      d2 = {"Lcom/welmedex/ai/cmd/up/DeviceButtonEvent$Companion;", "", "()V", "fromValue", "Lcom/welmedex/ai/cmd/up/DeviceButtonEvent;", "value", "", "WelmeDex_release"},
      k = 1,
      mv = {1, 9, 0},
      xi = 48
   )
   @SourceDebugExtension({"SMAP\nUpStreamData.kt\nKotlin\n*S Kotlin\n*F\n+ 1 UpStreamData.kt\ncom/welmedex/ai/cmd/up/DeviceButtonEvent$Companion\n+ 2 _Arrays.kt\nkotlin/collections/ArraysKt___ArraysKt\n*L\n1#1,139:1\n1282#2,2:140\n*S KotlinDebug\n*F\n+ 1 UpStreamData.kt\ncom/welmedex/ai/cmd/up/DeviceButtonEvent$Companion\n*L\n135#1:140,2\n*E\n"})
   public static final class Companion {
      private Companion() {
      }

      @NotNull
      public final DeviceButtonEvent fromValue(int value) {
         DeviceButtonEvent[] events = DeviceButtonEvent.values();
         DeviceButtonEvent result = null;

         for(DeviceButtonEvent event : events) {
            if (event.getValue() == value) {
               result = event;
               break;
            }
         }

         if (result == null) {
            throw new IllegalArgumentException("无效的枚举值: " + value);
         } else {
            return result;
         }
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}

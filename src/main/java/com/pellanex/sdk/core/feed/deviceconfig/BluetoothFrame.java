/*
 * Mutable container for a parsed headset configuration frame. The item list is final and is filled
 * in place, and configCount is set separately, so the two need not agree.
 */
package com.pellanex.sdk.core.feed.deviceconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 耳机配置帧：类型、配置项个数与各配置项（TLV）
 */
public class BluetoothFrame {
    public int dataType;
    public int configCount;
    public final List<ConfigItem> configItems = new ArrayList<>();

    public List<ConfigItem> getConfigItems() {
        return configItems;
    }

    public static class ConfigItem {
        /**
         * One TLV entry; its length is stored alongside value and is not checked against
         * value.length.
         */
        public final int type;
        public final int length;
        public final byte[] value;

        public ConfigItem(int type, int length, byte[] value) {
            this.type = type;
            this.length = length;
            this.value = value;
        }
    }
}

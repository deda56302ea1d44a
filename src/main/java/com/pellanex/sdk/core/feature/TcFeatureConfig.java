/*
 * Read-only holder checked by TcFeatureManager; a null language list is treated the same as an
 * empty one.
 */
package com.pellanex.sdk.core.feature;

import java.util.List;

/**
 * 设备的一项功能配置：是否开通，以及开通的语种（为空表示不限语种）
 */
public class TcFeatureConfig {
    private boolean enable;
    private List<String> languageList;

    public boolean isEnable() {
        return enable;
    }

    public List<String> getLanguageList() {
        return languageList;
    }
}

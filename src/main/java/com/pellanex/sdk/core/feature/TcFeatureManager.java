/*
 * Answers feature checks from one shared map of configurations. checkFeatureLanguage builds on
 * checkFeature and adds the language test only once the feature itself is allowed.
 */
package com.pellanex.sdk.core.feature;

import java.util.Map;

/**
 * 设备的功能配置（不是授权）。未加载配置时不做限制，所有校验通过；加载后按功能是否开通、
 * 语种是否在列表内判断。
 */
public class TcFeatureManager {
    public static final int CODE_FEATURE_DISABLED = 1005;
    public static final int CODE_LANGUAGE_UNSUPPORTED = 1006;

    private static final TcFeatureManager INSTANCE = new TcFeatureManager();

    /**
     * featureId -> 配置；null 表示未加载
     */
    private Map<String, TcFeatureConfig> featureConfigs;

    public static TcFeatureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 1005 both when the id has no entry and when its entry is disabled, so callers cannot
     * tell the two cases apart.
     */
    public TcFeatureDecision checkFeature(String featureId) {
        if (featureConfigs == null) {
            return new TcFeatureDecision(true, 0, null);
        }
        TcFeatureConfig config = featureConfigs.get(featureId);
        if (config == null || !config.isEnable()) {
            return new TcFeatureDecision(false, CODE_FEATURE_DISABLED, featureId + " is not enabled");
        }
        return new TcFeatureDecision(true, 0, null);
    }

    public TcFeatureDecision checkFeatureLanguage(String featureId, String language) {
        TcFeatureDecision decision = checkFeature(featureId);
        // Also returns early when no configuration is loaded, since then there is no entry to read
        // a language list from.
        if (!decision.isAllowed() || featureConfigs == null) {
            return decision;
        }
        TcFeatureConfig config = featureConfigs.get(featureId);
        // Example: a list of [en, zh] with language fr gives 1006, while a null or empty list
        // allows every language. The entry is non-null here because checkFeature has already
        // rejected a missing one.
        if (config.getLanguageList() != null && !config.getLanguageList().isEmpty()
                && !config.getLanguageList().contains(language)) {
            return new TcFeatureDecision(false, CODE_LANGUAGE_UNSUPPORTED, featureId + " does not support " + language);
        }
        return decision;
    }
}

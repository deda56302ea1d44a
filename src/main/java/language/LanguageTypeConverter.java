/*
 * Finds the LanguageType whose getLanguage() equals the given code by scanning every constant, and
 * returns null when none matches.
 */
package language;

import com.garnevo.sdk.req.LanguageType;

/**
 * 语种代码（如 "zh-CN"）转 LanguageType
 */
public final class LanguageTypeConverter {

    /**
     * 没有对应语种时返回 null
     */
    public static LanguageType fromCode(String code) {
        // The scan goes in declaration order, so the first matching constant wins.
        for (LanguageType type : LanguageType.values()) {
            if (type.getLanguage().equals(code)) {
                return type;
            }
        }
        return null;
    }
}

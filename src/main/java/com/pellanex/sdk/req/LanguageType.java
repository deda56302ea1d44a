package com.pellanex.sdk.req;

/**
 * 语种
 */
public enum LanguageType {
    AUTO(""),// 自动识别
    ZH_CN("zh-CN"), // 普通话
    CANT("cant"), // 粤语
    SICHUAN("sc"),//四川话
    EN_US("en-US"), // 美国英语
    JA_JP("ja-JP"), // 日语
    KO_KR("ko-KR"), // 韩语
    FR_FR("fr-FR"), // 法语
    ES_MX("es-MX"), // 西语
    PT_BR("pt-BR"), // 葡萄牙语
    ID_ID("id-ID"), // 印尼语
    MS_MY("ms-MY"), // 马来语
    DE_DE("de-DE"), // 德语
    FIL_PH("fil-PH"), //菲律宾语
    TH_TH("th-TH"), // 泰语
    AR_SA("ar-SA"), //阿拉伯语
    VI("vi"), // 越南语
    RU_RU("ru-RU"), // 俄语
    RU("ru"),//俄语
    DA("da"), // 丹麦语
    EL("el"), // 希腊语
    FI("fi"), //芬兰语
    HE("he"), // 希伯来语
    HI("hi"), // 印地语
    IT("it"), //意大利语
    NL("nl"), // 荷兰语
    NO("no"), // 挪威语
    PL("pl"), // 波兰语
    SV("sv"), // 瑞典语
    SW("sw"), // 斯瓦希里语
    TR("tr");//土耳其语

    private final String mLanguage;

    public String getLanguage() {
        return mLanguage;
    }

    LanguageType(String language) {
        this.mLanguage = language;
    }

    /**
     * 按语种代码查找，未知代码返回 null
     */
    public static LanguageType fromString(String language) {
        if (language == null) {
            return null;
        }
        for (LanguageType type : values()) {
            if (type.mLanguage.equalsIgnoreCase(language)) {
                return type;
            }
        }
        return null;
    }
}

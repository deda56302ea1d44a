/*
 * Converts between the app's language codes, Locales and the device language. detectSystemLanguage
 * reduces the device's first preferred locale to one of the codes below. toLocale turns a code
 * into a Locale, and applyLanguage returns a Context built with that Locale. restartApp relaunches
 * an activity in a fresh task and ends the process. Unknown input falls back to simplified Chinese
 * in both directions.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.Log;

import java.util.Locale;

public class LanguageUtils {

    public static final String TAG = "LanguageUtils";

    /**
     * These string codes are what callers pass to toLocale and what detectSystemLanguage returns.
     * Some carry a country part, but toLocale builds most Locales from the language alone.
     */
    public static final String ZH_CN = "zh_CN";
    public static final String ZH_TW = "zh_TW";
    public static final String EN = "en";

    public static final String JA = "ja";
    public static final String KO = "ko";
    public static final String ES = "es";

    public static final String VI_VN = "vi_VN";
    public static final String TH_TH = "th_TH";
    public static final String MS_MY = "ms_MY";
    public static final String TL_PH = "tl_PH";
    public static final String ID_ID = "id_ID";

    public static final String FR_FR = "fr_FR";
    /**
     * EN_ALT has the same value as EN, so it adds no separate case; neither toLocale nor
     * detectSystemLanguage refers to it.
     */
    public static final String EN_ALT = "en";

    public static final String RU_RU = "ru_RU";

    public static Context applyLanguage(Context context, String language) {
        Locale locale = toLocale(language);
     Log.i(TAG, "applyLanguage--"+locale.getLanguage());
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only the first locale is set, so resource lookup falls back past it to the default
        // resources rather than to other user languages.
        LocaleList localeList = new LocaleList(locale);
        configuration.setLocales(localeList);
        // createConfigurationContext returns a new Context. Only resources obtained from the
        // returned context are sure to use the new locale, so callers must use the result.
        Context configurationContext = context.createConfigurationContext(configuration);
        return configurationContext;
    }

    /**
     * 将语言字符串转换为Locale对象
     */
    public static Locale toLocale(String language) {
        Locale locale;
        // A null language throws NullPointerException from the string switch. Any code not listed,
        // such as "de", falls to simplified Chinese.
        switch (language) {
            case ZH_CN:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case ZH_TW:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case EN:
                locale = Locale.ENGLISH;
                break;
            case JA:
                locale = Locale.JAPANESE;
                break;
            case KO:
                locale = Locale.KOREAN;
                break;
            case ES:
                locale = new Locale("es");
                break;
            case VI_VN:
                locale = new Locale("vi");
                break;
            case TH_TH:
                locale = new Locale("th");
                break;
            case MS_MY:
                locale = new Locale("ms");
                break;
            case TL_PH:
                // The Locale is built from the three-letter code "fil", not "tl".
                locale = new Locale("fil");
                break;
            case ID_ID:
                // Java's Locale reports Indonesian as the legacy code "in", so that code is built
                // here and matched in detectSystemLanguage.
                locale = new Locale("in");
                break;
            case FR_FR:
                locale = new Locale("fr");
                break;
            case RU_RU:
                locale = new Locale("ru");
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        return locale;
    }

    public static String detectSystemLanguage() {
        String language;
        LocaleList localeList = LocaleList.getDefault();
        // Only the user's first preferred locale counts. Its language is used, and for Chinese its
        // country as well.
        Locale locale = localeList.get(0);
        if (locale.getLanguage().equals("zh")) {
            // Only country TW maps to traditional Chinese; zh_HK, for example, falls through to
            // ZH_CN.
            if (locale.getCountry().equals("TW")) {
                language = ZH_TW;
            } else {
                language = ZH_CN;
            }
        } else if (locale.getLanguage().equals(EN)) {
            language = EN;
        } else if (locale.getLanguage().equals(JA)) {
            language = JA;
        } else if (locale.getLanguage().equals(KO)) {
            language = KO;
        } else if (locale.getLanguage().equals(ES)) {
            language = ES;
        } else if (locale.getLanguage().equals("vi")) {
            language = VI_VN;
        } else if (locale.getLanguage().equals("th")) {
            language = TH_TH;
        } else if (locale.getLanguage().equals("ms")) {
            language = MS_MY;
        } else if (locale.getLanguage().equals("fil")) {
            language = TL_PH;
        } else if (locale.getLanguage().equals("tl")) { // 定义他加勒语 Tagalog
            language = TL_PH;
        } else if (locale.getLanguage().equals("in")) {
            language = ID_ID;
        } else if (locale.getLanguage().equals("fr")) {
            language = FR_FR;
        } else if (locale.getLanguage().equals("ru")) {
            language = RU_RU;
        } else {
            // Any language not matched above, such as German "de", maps to ZH_CN.
            language = ZH_CN;
        }
        return language;
    }

    public static void restartApp(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // NEW_TASK lets a non-activity context start cls, and CLEAR_TASK removes the existing
        // task's activities first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The process ends right after the launch request, so no in-memory state survives; the
        // system handles the queued launch in a new process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

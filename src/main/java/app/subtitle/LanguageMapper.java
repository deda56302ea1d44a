/*
 * Holds app-wide subtitle settings in static fields and maps between localized language names and
 * the SDK's language enum in both directions. The names come from a string-array resource, indexes
 * 0 to 26 paired in order with 27 enum values. nameToLanguage is built first, and languageToName
 * is derived from it by field initialization order. Lookups that miss fall back to the enum's AUTO
 * value or the string "AUTO". loadSettings refreshes four static settings from storage, using
 * defaults equal to the field initializers.
 */
package app.subtitle;

import androidx.annotation.NonNull;

import com.android.shenyin.R;
import com.android.shenyin.SyApp;
import com.garnevo.sdk.req.LanguageType;

import util.AppStorageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class LanguageMapper {
    public static int subtitleTrans = 0;
    public static int subtitleTextSize = 1;
    public static int showTextType = 0;
    public static int subtitleSource = 0;

    public static int[] textSizes = {14,18,24};
    public static boolean autoDetect = false;
    /**
     * These two use the imported LanguageType, a different type from the fully qualified one in
     * the maps.
     */
    public static LanguageType sourceLanguage = LanguageType.EN_US;
    public static LanguageType targetLanguage = LanguageType.ZH_CN;
    public static LanguageMapper instance;

    /**
     * Built when the mapper is constructed, reading resources through the application instance.
     * The string array needs at least 27 entries; if two entries share a name, the later put
     * overwrites the earlier one.
     */
    public final Map<String, com.pellanex.sdk.req.LanguageType> nameToLanguage = Collections.unmodifiableMap(
            new HashMap<String, com.pellanex.sdk.req.LanguageType>() {
                {
                    String[] languageNames = SyApp.getInstance().getResources().getStringArray(R.array.txt_lantype);
                    put(languageNames[0], com.pellanex.sdk.req.LanguageType.ZH_CN);
                    put(languageNames[1], com.pellanex.sdk.req.LanguageType.EN_US);
                    put(languageNames[2], com.pellanex.sdk.req.LanguageType.JA_JP);
                    put(languageNames[3], com.pellanex.sdk.req.LanguageType.KO_KR);
                    put(languageNames[4], com.pellanex.sdk.req.LanguageType.FR_FR);
                    put(languageNames[5], com.pellanex.sdk.req.LanguageType.ES_MX);
                    put(languageNames[6], com.pellanex.sdk.req.LanguageType.PT_BR);
                    put(languageNames[7], com.pellanex.sdk.req.LanguageType.ID_ID);
                    put(languageNames[8], com.pellanex.sdk.req.LanguageType.RU);
                    put(languageNames[9], com.pellanex.sdk.req.LanguageType.MS_MY);
                    put(languageNames[10], com.pellanex.sdk.req.LanguageType.DE_DE);
                    put(languageNames[11], com.pellanex.sdk.req.LanguageType.FIL_PH);
                    put(languageNames[12], com.pellanex.sdk.req.LanguageType.TH_TH);
                    put(languageNames[13], com.pellanex.sdk.req.LanguageType.AR_SA);
                    put(languageNames[14], com.pellanex.sdk.req.LanguageType.VI);
                    put(languageNames[15], com.pellanex.sdk.req.LanguageType.DA);
                    put(languageNames[16], com.pellanex.sdk.req.LanguageType.EL);
                    put(languageNames[17], com.pellanex.sdk.req.LanguageType.FI);
                    put(languageNames[18], com.pellanex.sdk.req.LanguageType.HE);
                    put(languageNames[19], com.pellanex.sdk.req.LanguageType.HI);
                    put(languageNames[20], com.pellanex.sdk.req.LanguageType.IT);
                    put(languageNames[21], com.pellanex.sdk.req.LanguageType.NL);
                    put(languageNames[22], com.pellanex.sdk.req.LanguageType.NO);
                    put(languageNames[23], com.pellanex.sdk.req.LanguageType.PL);
                    put(languageNames[24], com.pellanex.sdk.req.LanguageType.SV);
                    put(languageNames[25], com.pellanex.sdk.req.LanguageType.SW);
                    put(languageNames[26], com.pellanex.sdk.req.LanguageType.TR);
                }
            });

    /**
     * Must stay declared after nameToLanguage, because buildReverseMap reads that field during
     * initialization.
     */
    public final Map<com.pellanex.sdk.req.LanguageType, String> languageToName = buildReverseMap();

    public static LanguageMapper getInstance() {
        if (instance == null) {
            instance = new LanguageMapper();
        }
        return instance;
    }

    /**
     * Inverts the name map. The merge function runs only if two names share one language, and it
     * keeps whichever name comes first in the map's iteration order.
     */
    public final Map<com.pellanex.sdk.req.LanguageType, String> buildReverseMap() {
        Map<com.pellanex.sdk.req.LanguageType, String> map = nameToLanguage.entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey,
                        (k1, k2) -> keepFirst(k1, k2)));
        return Collections.unmodifiableMap(map);
    }

    /**
     * Merge function for buildReverseMap that keeps the existing value and drops the newcomer.
     */
    public static String keepFirst(String first, String second) {
        return first;
    }

    /**
     * Languages with no name in the map, such as AUTO itself, yield the string "AUTO".
     */
    public String getName(@NonNull com.pellanex.sdk.req.LanguageType language) {
        return languageToName.getOrDefault(language, "AUTO");
    }

    /**
     * An unknown or differently spelled name maps to AUTO rather than null.
     */
    public com.pellanex.sdk.req.LanguageType getLanguage(@NonNull String name) {
        return nameToLanguage.getOrDefault(name, com.pellanex.sdk.req.LanguageType.AUTO);
    }


    /**
     * Defaults match the field initializers, so a missing key resets a setting to its initial
     * value.
     */
    public void loadSettings(){
        subtitleTrans = AppStorageManager.getInstance().getInt("key_sub_trans",0);
        subtitleTextSize = AppStorageManager.getInstance().getInt("key_sub_textsize",1);
        showTextType = AppStorageManager.getInstance().getInt("key_sub_showTextType",0);
        subtitleSource = AppStorageManager.getInstance().getInt("key_sub_source",0);
    }
}

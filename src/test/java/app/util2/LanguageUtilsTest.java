package app.util2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.LocaleList;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The language the app applies to its context is the language it detects again when that locale
 * is the system's: toLocale and detectSystemLanguage cover the same codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageUtilsTest {

    private final LocaleList systemLocales = LocaleList.getDefault();

    @After
    public void restoreSystemLocales() {
        LocaleList.setDefault(systemLocales);
    }

    private String detectWithSystemLocale(Locale locale) {
        LocaleList.setDefault(new LocaleList(locale));
        return LanguageUtils.detectSystemLanguage();
    }

    @Test
    public void appliedLanguageIsDetectedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // id_ID is left out: the host JVM reports Indonesian as "id", Android as "in".
        String[] codes = {LanguageUtils.ZH_CN, LanguageUtils.ZH_TW, LanguageUtils.EN, LanguageUtils.JA,
                LanguageUtils.KO, LanguageUtils.ES, LanguageUtils.VI_VN, LanguageUtils.TH_TH,
                LanguageUtils.MS_MY, LanguageUtils.TL_PH, LanguageUtils.FR_FR, LanguageUtils.RU_RU};
        for (String code : codes) {
            Locale applied = LanguageUtils.applyLanguage(context, code)
                    .getResources().getConfiguration().getLocales().get(0);
            assertEquals(code, detectWithSystemLocale(applied));
        }
    }

    @Test
    public void unknownLanguagesFallBackToSimplifiedChinese() {
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtils.toLocale("de"));
        assertEquals(LanguageUtils.ZH_CN, detectWithSystemLocale(Locale.GERMANY));
        // Only Taiwan selects Traditional Chinese.
        assertEquals(LanguageUtils.ZH_CN, detectWithSystemLocale(new Locale("zh", "HK")));
    }
}

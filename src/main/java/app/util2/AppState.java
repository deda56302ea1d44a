/*
 * Static UI state shared across the process: the language index and its server codes, the bound
 * devices, the chosen country, feedback photos and the record font size.
 */
package app.util2;

import com.android.shenyin.entity.CountryBean;
import com.android.shenyin.entity.PhotoBean;
import com.android.shenyin.http.entity.DeviceBean;

import java.util.ArrayList;

/**
 * 进程内共享的界面状态：绑定设备列表、所选国家、反馈图片、语言序号与记录字号。
 */
public final class AppState {

    /**
     * 服务端语言代码，下标与应用语言序号 retryCount 一致
     */
    public static final String[] languageCodes = {"zh", "zh", "en", "ja_JP", "ko_KR", "es_ES",
            "vi_VN", "th_TH", "ms_MY", "tl_PH", "id_ID", "fr_FR", "en", "ru_RU"};
    /**
     * This is the language index into languageCodes; indexes 0 and 1 both map to "zh", and 2 and
     * 12 both map to "en".
     */
    public static int retryCount;

    /**
     * 服务端返回的已绑定设备，未加载时为 null；selectedMode 为其个数
     */
    public static ArrayList<DeviceBean> devices;
    public static int selectedMode;

    /**
     * 注册与验证码登录用的国家，默认中国（国家列表第一项）
     */
    public static CountryBean defaultCountry = china();
    public static int selectedIndex;

    /**
     * A plain ArrayList shared by all callers, with no synchronization.
     */
    public static ArrayList<PhotoBean> photos = new ArrayList<>();

    public static boolean activeBasePage;

    /**
     * 记录详情字号档位：1 小、2 中、3 大
     */
    public static int textSizeLevel = 2;

    /**
     * Any level other than 1 or 3 falls back to the medium size, 16.
     */
    public static float getFontSize() {
        switch (textSizeLevel) {
            case 1:
                return 14f;
            case 3:
                return 18f;
            default:
                return 16f;
        }
    }

    /**
     * Only the id and name are filled in; other CountryBean fields keep their defaults.
     */
    private static CountryBean china() {
        CountryBean bean = new CountryBean();
        bean.setId("1");
        bean.setName("中国");
        return bean;
    }
}

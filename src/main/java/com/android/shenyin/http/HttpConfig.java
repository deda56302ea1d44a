package com.android.shenyin.http;

/**
 * All fields are static and not final. Each one is built from url_host once, when the class
 * initializes, so reassigning url_host later does not change any URL below. The system property
 * "shenyin.server" (a base URL), when set before the class loads, replaces the app and protocol
 * hosts.
 */
public class HttpConfig {
    /**
     * Read once at class load; getProperty returns null when the property is unset, which selects
     * the defaults. The value is used verbatim, so a base X ending in a slash gives url_getcode =
     * X + "//uc/code".
     */
    private static final String SERVER = System.getProperty("shenyin.server");
    public static String url_host = SERVER != null ? SERVER : "https://app-api.vendor.example";
    /**
     * Unlike url_host this value ends with a slash, so anything appended to it should not start
     * with one: for base X it becomes X/protocol/.
     */
    public static String url_protocol_host = SERVER != null ? SERVER + "/protocol/" : "https://pub-cdn.vendor.example/protocol/";
    /**
     * These derived fields must stay below url_host because static initializers run in declaration
     * order; each is concatenated once, so for base X this one is X/uc/country/list.
     */
    public static String url_getcountry = url_host + "/uc/country/list";
    public static String url_getcode = url_host + "/uc/code";
    public static String url_disagree = url_host + "/uc/code/disagree";
    public static String url_code_login = url_host + "/uc/phone/sms-login";
    public static String url_check_token = url_host + "/uc/token";
    public static String url_email = url_host + "/uc/email";
    public static String url_email_login = url_host + "/uc/email/login";
    public static String url_sign_up = url_host + "/uc/sign-up";
    public static String url_sign_in = url_host + "/uc/sign-in";
    public static String url_wechat_login = url_host + "/uc/wechat_login";
    public static String url_sign_out = url_host + "/uc/sign-out";
    public static String url_sign_away = url_host + "/uc/sign-away";
    /**
     * The trailing slash means a final segment is appended by the caller: with segment 7 the
     * request goes to url_host + "/uc/login-record/list/7".
     */
    public static String url_login_record = url_host + "/uc/login-record/list/";
    public static String url_delete_record = url_host + "/uc/login-record/";
    public static String url_updata_userinfo = url_host + "/uc/userinfo";
    public static String url_reset_pwd = url_host + "/uc/reset";
    public static String url_bind_phone = url_host + "/uc/phone/bind";
    public static String url_update_phone = url_host + "/uc/phone";
    /**
     * Same string as url_email, so the two names always point at one endpoint.
     */
    public static String url_reset_email = url_host + "/uc/email";
    public static String url_bind_dev = url_host + "/dev/bind";
    public static String url_unbind_dev = url_host + "/dev/unbind";
    public static String url_device_list = url_host + "/dev/device/list";
    public static String url_get_qa_list = url_host + "/uc/qa-category/list";
    public static String url_get_qa = url_host + "/uc/qa/list/";
    public static String url_feedback = url_host + "/uc/feedback";
    public static String url_img_up = url_host + "/res/image";
    public static String url_home_bg_list = url_host + "/dev/devBg/list";
    public static String url_storage_size = url_host + "/res/voice-file/storage-size";
    public static String url_banner_list = url_host + "/res/banner/list";
    public static String url_banner_click = url_host + "/res/banner/click/";
    public static String url_music_category = url_host + "/res/music-category/list";
    public static String url_music_list = url_host + "/res/sleep-music/list/";
    public static String url_music_file = url_host + "/res/music-file/path/";
    public static String url_product_list = url_host + "/dev/product/list";
    public static String url_prod_book_file = url_host + "/res/prod-book-file";
    public static String url_device_nickname = url_host + "/dev/device/nickname/";
    public static String url_getdevice_byname = url_host + "/dev/product-info/by-name";
    public static String url_report_version = url_host + "/ota/task/rest";
    public static String url_check_version = url_host + "/ota/task";
    public static String url_get_file_upload_url = url_host + "/res/voice-file/upload-preSign";
    public static String url_get_check_file_upload = url_host + "/res/voice-file/upload-confirm";
    public static String url_upload_voice_file = url_host + "/res/voice-file/upload";
    public static String url_get_file_url = url_host + "/res/voice-file/play/";
    public static String url_creat_voice_record = url_host + "/res/voice-record";
    public static String url_upload_text_record = url_host + "/res/voice-record-txt";
    public static String url_get_voice_record_list = url_host + "/res/voice-record/list";
    /**
     * url_get_record, url_delete_voice_record and url_updata_voice_record are identical strings,
     * while url_creat_voice_record differs only by lacking the trailing slash.
     */
    public static String url_get_record = url_host + "/res/voice-record/";
    public static String url_get_text_record = url_host + "/res/voice-record-txt/list";
    public static String url_delete_voice_record = url_host + "/res/voice-record/";//delete
    public static String url_updata_voice_record = url_host + "/res/voice-record/";
    public static String url_updata_voice_record_txt = url_host + "/res/voice-record-txt/";
    public static String url_favprite_record = url_host + "/res/voice-record/favorite/";
    public static String url_revord_export = url_host + "/res/voice-record/export/";
    public static String url_check_app = url_host + "/ota/task/app";
    /**
     * Not built from url_host or SERVER, so setting shenyin.server leaves the socket address
     * unchanged.
     */
    public static String url_socket = "ws://app.api.platform.example/aiotws/iot-ws";

}

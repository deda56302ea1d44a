/*
 * Wraps one private SharedPreferences file as a process-wide singleton that holds app settings,
 * session values and JSON-serialized lists. Callers must run init with a Context before
 * getInstance, which returns null until then. Many keys are scoped per user by putting the stored
 * user ID, read from KEY_USER_ID, in front of a fixed suffix, so the same suffix keeps separate
 * data for each user and the ID must be saved before those reads and writes. List entries follow a
 * read-modify-write cycle: a getter parses the whole JSON array, the change is applied in memory,
 * and the full list is serialized back with apply(). The constructor also fills in-memory lookup
 * tables for icons, effort levels and sport names, which this class never writes to the
 * preferences.
 */
package util;

import app.util2.JsonUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.ble.BleRssiDevice;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.entity.HomeBgBean;
import com.google.gson.Gson;
import com.pellanex.sdk.req.VcSpeaker;
import com.garnevo.sdk.req.VcData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于SharedPreferences的应用数据存储，部分键会以当前用户ID作为前缀拼接。
 */

public class AppStorageManager {

    /**
     * Global key, not user-prefixed, so saveUserInfo and getUserInfo share one slot across all
     * users.
     */
    public static final String KEY_USER_INFO = "key_userinfo";
    public static final String KEY_APP_LANGUAGE = "key_app_language";
    public static final String KEY_RECORD_EDIT = "key_record_edit";
    public static final String KEY_FIRST_SHOW = "key_first_show";
    //subtitle
    public static final String KEY_SUB_TEXT_SIZE = "key_sub_textsize";
    public static final String KEY_SUB_TRANS = "key_sub_trans";
    public static final String KEY_SUB_SHOW_TEXT_TYPE = "key_sub_showTextType";
    public static final String KEY_SUB_SOURCE = "key_sub_source";

    public static final String KEY_MUSIC_TIME = "key_music_time";

    public static final String TASK_ID = "task_id";

    public static final String VERSION_NAME = "version_name";
    public static final String FILE_PATH = "file_path";


    public static final String IS_FIRST_TIME_LOGIN = "IsFirstTimeLogin";

    public static final String LANGUAGE = "language";

    public static final String UNIT = "unit";

    public static final String OTA_FILE = "ota_file";

    public static final String KEY_DEVICE_PWD = "KEY_DEVICE_PWD";

    public static final String LOCATION_SPORT = "LocationSport";

    public static final String LOCATION_RUNNING = "LocationRunning";

    public static final String CAMERA = "camera";

    public static final String BLUE = "blue";

    /**
     * Filled lazily by getBaseDir and reused once it is non-empty.
     */
    public String baseDir;

    //图片来源类型
    public static final String CAMERA_TYPE = "camera";
    public static final String USER_CAMERA = "user_camera";
    public static final String PHOTO = "photo";

    public static final String CODE_PHOTO = "code_photo";
    public static final String FEEDBACK_PHOTO = "feedback_photo";

    /**
     * Kept for the instance's lifetime; getStorageDir returns an empty string when it is null.
     */
    public Context context;

    public SharedPreferences prefs;

    /**
     * Stays null until init runs; getInstance returns it as is.
     */
    public static AppStorageManager INSTANCE;

    /**
     * Double-checked locking creates the instance once; later calls ignore their Context argument,
     * so the first caller's Context is the one used.
     */
    public static void init(Context context) {
        if (INSTANCE == null) {
            synchronized (AppStorageManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppStorageManager(context);
                }
            }
        }
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static AppStorageManager getInstance() {
        return INSTANCE;
    }

    //首次
    public static final String KEY_FIRST = "key_first";

    //用户信息
    public static final String KEY_USER = "key_user";
    /**
     * The string stored under this key becomes the prefix of every per-user key. With user ID
     * "42", KEY_RECORD_CACHE resolves to "42key_record_cache"; with no ID stored, getString yields
     * "" and the key is just "key_record_cache".
     */
    public static final String KEY_USER_ID = "user_id";
    //设备列表
    public static final String KEY_DEVICE_LIST = "key_device_list";
    //当前用户上次连接的设备
    public static final String KEY_AI_LOCAL_CHANNEL = "key_ai_local_channel";
    //角色名称
    public static final String KEY_ROLE = "key_role";

    /**
     * Global key, so the token is not separated per user.
     */
    public static final String KEY_TOKEN = "key_token";

    public static final String KEY_CHAT_CACHE = "key_chat_cache";

    //首页背景
    public static final String KEY_HOME_BG = "key_home_bg";

    //apk版本
    public static final String KEY_APK_VERSION = "key_apk_version";

    public static final String KEY_CHAT_SET_CACHE = "key_chat_set_cache";

    //记录缓存
    public static final String KEY_RECORD_CACHE = "key_record_cache";

    //文本翻译
    public static final String KEY_TEXT_TRANSLATE_CACHE = "key_text_translate_cache";

    public static final String KEY_CE_TRANSLATE_CACHE = "key_ce_translate_cache";

    public static final String KEY_CHAT_TRANSLATE_CACHE = "key_chat_translate_cache";

    //提示框是否显示
    public static final String KEY_SHOW_TIP = "key_show_tip";
    public static final String KEY_SHOW_LIGHT_TIP = "key_show_light_tip";

    /**
     * Name of the single preferences file every read and write in this class goes through.
     */
    public final String prefsName;
    public ArrayList<String> effortLevels;
    public HashMap<String, Integer> smallIcons;
    public HashMap<String, Integer> largeIcons;
    public HashMap<String, String> sportNames; // 运动类型名称

    public static HashMap<String, Integer> iconCache = new HashMap<>();

    /**
     * Opens the private preferences file, then fills the in-memory tables; each new instance gets
     * its own tables, separate from INSTANCE.
     */
    public AppStorageManager(Context context) {
        prefsName = "shenyin_share";
        effortLevels = new ArrayList<>();
        smallIcons = new HashMap<>();
        largeIcons = new HashMap<>();
        sportNames = new HashMap<>();
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        initIconMaps();
        initDefaults();
    }

    /**
     * Both maps use the same keys. The empty key maps to the same drawable as "playboy_xiaotu", so
     * an empty role string still finds an icon. A key absent from both maps makes get return null.
     */
    public final void initIconMaps() {
        // 初始化小图标映射
        smallIcons.put("", R.drawable.ic_vc_0);
        smallIcons.put("playboy_xiaotu", R.drawable.ic_vc_0);
        smallIcons.put("assistant", R.drawable.ic_vc_1);
        smallIcons.put("tiexinnanyou", R.drawable.ic_vc_6);//贴心男友
        smallIcons.put("gaolengyujie", R.drawable.ic_vc_9);//高冷御姐
        smallIcons.put("zhixinggujie", R.drawable.ic_vc_8);//知性姑姐
        smallIcons.put("songchigansuishe", R.drawable.ic_vc_10);
        smallIcons.put("beijingxiaoye", R.drawable.ic_vc_5);//北京小爷
        smallIcons.put("linjianvhai", R.drawable.ic_vc_4);//邻家女孩
        smallIcons.put("shaonianzixin", R.drawable.ic_vc_3);//少年自信
        smallIcons.put("sunnyboy", R.drawable.ic_vc_2);//阳光男孩
        smallIcons.put("RJ-GDXJJ", R.drawable.ic_vc_11);
        smallIcons.put("BK-TWTM", R.drawable.ic_vc_12);
        smallIcons.put("ChuanYu", R.drawable.ic_vc_13);

        // 初始化大图标映射
        largeIcons.put("", R.drawable.ic_vc_max_0);
        largeIcons.put("playboy_xiaotu", R.drawable.ic_vc_max_0);
        largeIcons.put("assistant", R.drawable.ic_vc_max_1);
        largeIcons.put("tiexinnanyou", R.drawable.ic_vc_max_6);//贴心男友
        largeIcons.put("gaolengyujie", R.drawable.ic_vc_max_9);//高冷御姐
        largeIcons.put("zhixinggujie", R.drawable.ic_vc_max_8);//知性姑姐
        largeIcons.put("songchigansuishe", R.drawable.ic_vc_max_10);
        largeIcons.put("beijingxiaoye", R.drawable.ic_vc_max_5);//北京小爷
        largeIcons.put("linjianvhai", R.drawable.ic_vc_max_4);//邻家女孩
        largeIcons.put("shaonianzixin", R.drawable.ic_vc_max_3);//少年自信
        largeIcons.put("sunnyboy", R.drawable.ic_vc_max_2);//阳光男孩
        largeIcons.put("RJ-GDXJJ", R.drawable.ic_vc_max_11);
        largeIcons.put("BK-TWTM", R.drawable.ic_vc_max_12);
        largeIcons.put("ChuanYu", R.drawable.ic_vc_max_13);
    }

    /**
     * Builds a fresh map on each call with every value set to "1", so changes a caller makes to
     * the result do not carry over to the next call.
     */
    public final HashMap<String, String> getNotificationPackages() {
        HashMap<String, String> packages = new HashMap<>();
        packages.put("com.android.incallui", "1");
        packages.put("com.android.mms", "1");
        packages.put("com.netease.mailmaster", "1");
        packages.put("com.tencent.mm", "1");
        packages.put("com.tencent.mobileqq", "1");
        packages.put("com.viber", "1");
        packages.put("com.atebits.Tweetie2", "1");
        packages.put("net.whatsapp.WhatsAppSMB", "1");
        packages.put("com.linkedin.LinkedIn", "1");
        packages.put("com.burbn.instagram", "1");
        packages.put("com.facebook.Messenger", "1");
        packages.put("com.facebook.Messenger1", "1");
        packages.put("com.toyopagroup.picaboo", "1");
        packages.put("jp.naver.line", "1");
        packages.put("com.iwilab.KakaoTalk", "1");
        packages.put("com.skype.skype", "1");
        packages.put("ph.telegra.Telegraph", "1");
        packages.put("com.others", "1");
        return packages;
    }

    /**
     * Nine effort labels go into the list in a fixed order from easiest to hardest, so a label's
     * index follows its order. The method appends without clearing, which is why the constructor
     * calls it only once.
     */
    public final void initDefaults() {
        // Initialize effort levels
        effortLevels.add("非常轻松");
        effortLevels.add("很轻松");
        effortLevels.add("轻松");
        effortLevels.add("适中");
        effortLevels.add("稍微出汗");
        effortLevels.add("困难");
        effortLevels.add("很困难");
        effortLevels.add("力竭");
        effortLevels.add("无法坚持");

        // Initialize sport names
        sportNames.put("running", "户外运动");
        sportNames.put("cycling", "骑行");
        sportNames.put("walking", "健走");
    }

    /**
     * Defaults to true when the key was never written, so a fresh install reports a first login
     * until setFirstTimeLogin(false) is called.
     */
    public boolean isFirstTimeLogin() {
        return prefs.getBoolean(IS_FIRST_TIME_LOGIN, true);
    }

    /**
     * Global key that defaults to true, the opposite of getUserBoolean, which is user-scoped and
     * defaults to false.
     */
    public boolean isEnabled(String key) {
        return prefs.getBoolean(key, true);
    }


    /**
     * Lenient parse: on malformed JSON the exception is printed and the entries collected so far
     * are returned, which may be none. Every value is read back as a string; in the device list
     * each value is itself the JSON text of one device.
     */
    public final HashMap<String, String> parseMapFromJson(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Same conversion as parseMapFromJson, but a JSONException reaches the caller instead of
     * yielding a partial or empty map.
     */
    public final HashMap<String, String> parseMapFromJsonStrict(String json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.getString(key);
            map.put(key, value);
        }
        return map;
    }


    /**
     * Records are identified by creation time, and every record with a matching time is removed.
     * The i-- undoes the index shift after a removal: with [A(t=5), B(t=5), C], removing A at
     * index 0 makes i -1, then 0, so B is checked next rather than skipped. The list is rewritten
     * even when nothing matched.
     */
    public void removeRecord(SyRecordBean bean) {
        ArrayList<SyRecordBean> list = getRecordList();
        for (int i = 0; i < list.size(); i++) {
            SyRecordBean record = list.get(i);
            if (record.getCreatTime() == bean.getCreatTime()) {
                list.remove(i--);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, JsonUtils.toJson(list));
        editor.apply();
    }


    /**
     * Blanks the server-side ID on matching records but keeps the records themselves. Records with
     * an empty ID are skipped, so passing "" changes nothing.
     */
    public void clearServiceRecordId(String serviceRecordId) {
        ArrayList<SyRecordBean> list = getRecordList();
        for (int i = 0; i < list.size(); i++) {
            SyRecordBean record = list.get(i);
            if (!TextUtils.isEmpty(record.getServiceRecordId()) && record.getServiceRecordId().equals(serviceRecordId)) {
                record.setServiceRecordId("");
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, JsonUtils.toJson(list));
        editor.apply();
    }

    /**
     * Stores under the user-prefixed key; read back with getUserBoolean.
     */
    public void putUserBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getString(KEY_USER_ID) + key, value);
        editor.apply();
    }

    /**
     * Global key holding the background bean as JSON; getHomeBg parses it back.
     */
    public void saveHomeBg(HomeBgBean bean) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_HOME_BG, JsonUtils.toJson(bean));
        editor.apply();
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Overwrites the single last-device slot for the current user; getLastDevice reads the same
     * key.
     */
    public void saveLastDevice(BleRssiDevice device) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + KEY_AI_LOCAL_CHANNEL, JsonUtils.toJson(device));
        editor.apply();
    }

    /**
     * Pair of getUserString: the key gets the current user ID in front of it.
     */
    public void putUserString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + key, value);
        editor.apply();
    }


    /**
     * Stores the user info as JSON under the global KEY_USER_INFO key.
     */
    public void saveUserInfo(UserInfo userInfo) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_USER_INFO, JsonUtils.toJson(userInfo));
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Appends without any duplicate check, then writes the whole per-user list back.
     */
    public void addCeTranslate(SyRecordBean bean) {
        ArrayList<SyRecordBean> list = getCeTranslateList();
        list.add(bean);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + KEY_CE_TRANSLATE_CACHE, JsonUtils.toJson(list));
        editor.apply();
    }

    public void saveFilePath(String filePath) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(FILE_PATH, filePath);
        editor.apply();
    }

    /**
     * Same read-append-write cycle as addCeTranslate, using the chat translation key.
     */
    public void addChatTranslate(SyRecordBean bean) {
        ArrayList<SyRecordBean> list = getChatTranslateList();
        list.add(bean);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + KEY_CHAT_TRANSLATE_CACHE, JsonUtils.toJson(list));
        editor.apply();
    }

    public void setFirstTimeLogin(boolean isFirst) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_FIRST_TIME_LOGIN, isFirst);
        editor.apply();
    }

    /**
     * Uses the global KEY_CHAT_CACHE key with no user prefix, unlike the record lists, and writes
     * the list back with a new Gson instance rather than JsonUtils.
     */
    public void addChatCache(VcData bean) {
        ArrayList<VcData> list = (ArrayList<VcData>) JsonUtils.jsonToList(getString(KEY_CHAT_CACHE), VcData.class);
        list.add(bean);
        putString(KEY_CHAT_CACHE, new Gson().toJson(list));
    }


    /**
     * Replaces every record whose creation time matches with the given bean. If none matches, the
     * list is written back unchanged; unlike addRecord, this method never inserts.
     */
    public void updateRecord(SyRecordBean bean) {
        ArrayList<SyRecordBean> list = getRecordList();
        for (int i = 0; i < list.size(); i++) {
            SyRecordBean record = list.get(i);
            if (record.getCreatTime() == bean.getCreatTime()) {
                list.set(i, bean);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, JsonUtils.toJson(list));
        editor.apply();
    }


    /**
     * Appends with no check on creation time, so two records can share one, and updateRecord and
     * removeRecord then act on both together.
     */
    public void addRecord(SyRecordBean bean) {
        ArrayList<SyRecordBean> list = getRecordList();
        list.add(bean);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, JsonUtils.toJson(list));
        editor.apply();
    }

    public void putBoolean(String key, boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, b);
        editor.apply();
    }

    /**
     * Global key like addChatCache; getChatSetList reads the same list back.
     */
    public void addChatSet(VcData bean) {
        ArrayList<VcData> list = (ArrayList<VcData>) JsonUtils.jsonToList(getString(KEY_CHAT_SET_CACHE), VcData.class);
        list.add(bean);
        putString(KEY_CHAT_SET_CACHE, new Gson().toJson(list));
    }

    public void saveTaskId(String id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TASK_ID, id);
        editor.apply();
    }

    /**
     * Same cycle as the other add methods, using the per-user text translation key.
     */
    public void addTextTranslate(SyRecordBean bean) {
        ArrayList<SyRecordBean> list = getTextTransList();
        list.add(bean);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(KEY_USER_ID) + KEY_TEXT_TRANSLATE_CACHE, JsonUtils.toJson(list));
        editor.apply();
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_TOKEN, token);
        editor.apply();
    }

    public void saveVersionName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(VERSION_NAME, name);
        editor.apply();
    }

    public ArrayList<VcData> getChatSetList() {
        return (ArrayList<VcData>) JsonUtils.jsonToList(getString(KEY_CHAT_SET_CACHE), VcData.class);
    }

    /**
     * Computed on first use and cached. If getStorageDir returns "" because context is null, the
     * result is "/startburstsdk/", which is non-empty and so is kept for later calls.
     */
    public String getBaseDir() {
        if (TextUtils.isEmpty(baseDir)) {
            baseDir = getStorageDir() + "/startburstsdk/";
        }
        return baseDir;
    }

    /**
     * Looks up a record by its server-side ID. The loop does not stop at the first hit, so the
     * last matching record's path wins; "" is returned when nothing matches.
     */
    public String getRecordPath(String id) {
        ArrayList<SyRecordBean> list = getRecordList();
        String path = "";
        for (int i = 0; i < list.size(); i++) {
            SyRecordBean bean = list.get(i);
            if (!TextUtils.isEmpty(bean.getServiceRecordId()) && bean.getServiceRecordId().equals(id)) {
                path = bean.getPath();
            }
        }
        return path;
    }

    /**
     * The device list is one per-user JSON object keyed by BLE address, each value the JSON of one
     * device, so saving a known address replaces its entry rather than adding a second one.
     */
    public void updateMyDevice(BleRssiDevice device) {
        // 1. 读取已有数据
        String listStr = prefs.getString(getString(KEY_USER_ID) + KEY_DEVICE_LIST, "");
        HashMap<String, String> deviceMap = new HashMap<>();

        if (!TextUtils.isEmpty(listStr)) {
            deviceMap = parseMapFromJson(listStr);
        }

        // 2. 新设备名为空时沿用已保存的名称
        if (deviceMap.containsKey(device.getBleAddress())) {
            // Merge rule: when the stored entry for this address has the name "X" and the incoming
            // device has an empty name, the incoming device takes "X" before it is saved.
            BleDevice device1 = (BleRssiDevice) JsonUtils.jsonToObject(deviceMap.get(device.getBleAddress()), BleRssiDevice.class);
            if (TextUtils.isEmpty(device.getBleName())) {
                device.setBleName(device1.getBleName());
            }
        }
        // 3. 添加/更新设备（使用设备地址作为key）
        deviceMap.put(device.getBleAddress(), JsonUtils.toJson(device));

        // 4. 保存回Preferences
        SharedPreferences.Editor editor = prefs.edit();
        // Serializes the whole map again, so every other stored device is rewritten along with the
        // updated one.
        String newListStr = JsonUtils.mapToJson(deviceMap);
        Log.i("updataMyDevice", "listStr--" + newListStr);
        editor.putString(getString(KEY_USER_ID) + KEY_DEVICE_LIST, newListStr);
        editor.apply();
    }

    //读取保存的发音人，若没有则创建默认发音人并设置到SDK
    public VcSpeaker getSpeaker(String id) {
        // The id is used directly as the preferences key, with no user prefix. When nothing parses
        // into a speaker, a default one is built and passed to the SDK but not saved, so each such
        // call builds it and passes it to the SDK again.
        String listStr1 = prefs.getString(id, "");
        VcSpeaker speaker = JsonUtils.jsonToObject(listStr1, VcSpeaker.class);
        if (speaker == null) {
            speaker = new VcSpeaker();
            speaker.setId("zh_female_tianmeitaozi_mars_bigtts");
            speaker.setRole("test_xiaoyin");
            speaker.setType("default");
            speaker.setName("小音");
            AiApiMananger.getInstance().getSdkApi().setAiSpeaker(speaker);
        }
        return speaker;
    }

    /**
     * Prefers the app-specific external files directory when external storage is mounted and that
     * directory is non-null; otherwise it falls back to the internal files directory.
     */
    public final String getStorageDir() {
        if (context == null) {
            return "";
        }
        // 检查外部存储是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 使用应用专属的外部存储目录
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                return externalFilesDir.getAbsolutePath();
            }
        }
        // 外部存储不可用时回退到内部存储
        return context.getFilesDir().getAbsolutePath();
    }

    public String getVersionName() {
        return prefs.getString(VERSION_NAME, "");
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public String getTaskId() {
        return prefs.getString(TASK_ID, "");
    }

    /**
     * Defaults to false when this user has not stored the key yet.
     */
    public boolean getUserBoolean(String key) {
        return prefs.getBoolean(getString(KEY_USER_ID) + key, false);
    }

    public ArrayList<String> getEffortLevels() {
        return effortLevels;
    }

    public String getFilePath() {
        return prefs.getString(FILE_PATH, "");
    }

    /**
     * Returns "" when the key is absent; the user-prefix lookups rely on this, so no ID means no
     * prefix.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * The caller's default is returned when the user-prefixed key is absent.
     */
    public String getUserString(String key, String def) {
        return prefs.getString(getString(KEY_USER_ID) + key, def);
    }


    public HomeBgBean getHomeBg() {
        String str = prefs.getString(KEY_HOME_BG, "");
        HomeBgBean bg = JsonUtils.jsonToObject(str, HomeBgBean.class);
        return bg;
    }

    /**
     * Global key; the caller's default applies when the key was never saved.
     */
    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }


    /**
     * Returns null when nothing has been saved for the current user; callers must handle that.
     */
    public BleRssiDevice getLastDevice() {
        String listStr1 = prefs.getString(getString(KEY_USER_ID) + KEY_AI_LOCAL_CHANNEL, "");
        Log.i("getLastDevice", "Str--" + listStr1);
        BleRssiDevice device = null;
        if (!TextUtils.isEmpty(listStr1)) {
            device = JsonUtils.jsonToObject(listStr1, BleRssiDevice.class);
        }
        return device;
    }

    /**
     * Parses whatever is stored under the global key; the result depends on JsonUtils when nothing
     * has been saved.
     */
    public UserInfo getUserInfo() {
        String str = prefs.getString(KEY_USER_INFO, "");
        UserInfo info = JsonUtils.jsonToObject(str, UserInfo.class);
        return info;
    }

    public ArrayList<VcData> getChatCache() {
        ArrayList<VcData> list = (ArrayList<VcData>) JsonUtils.jsonToList(getString(KEY_CHAT_CACHE), VcData.class);
        return list;
    }

    /**
     * Reads the same address-keyed map that updateMyDevice writes. The order follows HashMap key
     * iteration, not the order in which devices were saved.
     */
    public List<BleRssiDevice> getMyDevices() {
        // 1. 读取已有数据
        String listStr = prefs.getString(getString(KEY_USER_ID) + KEY_DEVICE_LIST, "");
        Log.i("getMyDevice", "listStr--" + listStr);
        HashMap<String, String> deviceMap = new HashMap<>();

        if (!TextUtils.isEmpty(listStr)) {
            deviceMap = parseMapFromJson(listStr);
        }
        List<BleRssiDevice> list = new ArrayList<>();
        Set<String> keys = deviceMap.keySet();
        for (String key : keys) {
            list.add(JsonUtils.jsonToObject(deviceMap.get(key), BleRssiDevice.class));
        }
        return list;
    }

    /**
     * When nothing is stored, a new empty list is returned; otherwise the parsed list is returned.
     */
    public ArrayList<SyRecordBean> getTextTransList() {
        String listStr = prefs.getString(getString(KEY_USER_ID) + KEY_TEXT_TRANSLATE_CACHE, "");
        Log.i("getTextTransList", "Str--" + listStr);
        ArrayList<SyRecordBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr)) {
            list = (ArrayList<SyRecordBean>) JsonUtils.jsonToList(listStr, SyRecordBean.class);
        }
        return list;
    }

    /**
     * Same pattern as getTextTransList, using the Chinese-English translation key.
     */
    public ArrayList<SyRecordBean> getCeTranslateList() {
        String listStr = prefs.getString(getString(KEY_USER_ID) + KEY_CE_TRANSLATE_CACHE, "");
        Log.i("getCETransList", "Str--" + listStr);
        ArrayList<SyRecordBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr)) {
            list = (ArrayList<SyRecordBean>) JsonUtils.jsonToList(listStr, SyRecordBean.class);
        }
        return list;
    }

    /**
     * Same pattern, using the per-user chat translation key.
     */
    public ArrayList<SyRecordBean> getChatTranslateList() {
        String listStr = prefs.getString(getString(KEY_USER_ID) + KEY_CHAT_TRANSLATE_CACHE, "");
        ArrayList<SyRecordBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr)) {
            list = (ArrayList<SyRecordBean>) JsonUtils.jsonToList(listStr, SyRecordBean.class);
        }
        return list;
    }

    /**
     * The read used by every record mutator: each call parses the stored JSON again into a new
     * list, so edits to the returned list last only once a write method serializes them back.
     */
    public ArrayList<SyRecordBean> getRecordList() {
        String listStr = prefs.getString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, "");
        Log.i("getRecordList", "Str--" + listStr);
        ArrayList<SyRecordBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr)) {
            list = (ArrayList<SyRecordBean>) JsonUtils.jsonToList(listStr, SyRecordBean.class);
        }
        return list;
    }


    /**
     * Matches on the calendar day of each record's creation time. The argument must use the same
     * yyyy-MM-dd pattern, for example "2" digits for month and day with dashes, or no record ever
     * matches.
     */
    public ArrayList<SyRecordBean> getRecordListByDate(String date) {
        String listStr1 = prefs.getString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, "");
        Log.i("getRecordList", "Str--" + listStr1);

        ArrayList<SyRecordBean> list = getRecordList();
        ArrayList<SyRecordBean> endList = new ArrayList<>();
        for (SyRecordBean bean : list) {
            // Formats in the device's default time zone, so a record made near midnight falls on
            // the local calendar day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String beanDate = sdf.format(new Date(bean.getCreatTime()));

            Log.i("getRecordListByDate", "beanDate--" + beanDate);
            if (beanDate.equals(date)) {
                endList.add(bean);
            }
        }

        return endList;
    }

    /**
     * Case-sensitive substring match on the title; an empty search string is contained in every
     * title, so it returns every record.
     */
    public ArrayList<SyRecordBean> searchRecords(String content) {
        String listStr1 = prefs.getString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, "");
        Log.i("getRecordList", "Str--" + listStr1);
        ArrayList<SyRecordBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr1)) {
            list = (ArrayList<SyRecordBean>) JsonUtils.jsonToList(listStr1, SyRecordBean.class);
        }
        ArrayList<SyRecordBean> list2 = new ArrayList<>();
        for (SyRecordBean record : list) {
            if (record.getTitle().contains(content)) {
                list2.add(record);
            }
        }
        return list2;
    }

    /**
     * Keeps only records whose collection flag is set, reading the per-user record list.
     */
    public ArrayList<SyRecordBean> getCollectedRecords() {
        String listStr1 = prefs.getString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, "");
        Log.i("getRecordList", "Str--" + listStr1);
        ArrayList<SyRecordBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr1)) {
            list = (ArrayList<SyRecordBean>) JsonUtils.jsonToList(listStr1, SyRecordBean.class);
        }
        ArrayList<SyRecordBean> list2 = new ArrayList<>();
        for (SyRecordBean record : list) {
            if (record.isCollection()) {
                list2.add(record);
            }
        }
        return list2;
    }

    /**
     * Exact, case-sensitive title equality, unlike the substring match in searchRecords.
     */
    public ArrayList<SyRecordBean> getRecordsByTitle(String title) {
        String listStr1 = prefs.getString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, "");
        Log.i("getRecordList", "Str--" + listStr1);
        ArrayList<SyRecordBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr1)) {
            list = (ArrayList<SyRecordBean>) JsonUtils.jsonToList(listStr1, SyRecordBean.class);
        }
        ArrayList<SyRecordBean> list2 = new ArrayList<>();
        for (SyRecordBean record : list) {
            if (record.getTitle().equals(title)) {
                list2.add(record);
            }
        }
        return list2;
    }

    /**
     * Filters on the numeric record type using primitive int equality.
     */
    public ArrayList<SyRecordBean> getRecordsByType(int type) {
        String listStr1 = prefs.getString(getString(KEY_USER_ID) + KEY_RECORD_CACHE, "");
        Log.i("getRecordList", "Str--" + listStr1);
        ArrayList<SyRecordBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr1)) {
            list = (ArrayList<SyRecordBean>) JsonUtils.jsonToList(listStr1, SyRecordBean.class);
        }
        ArrayList<SyRecordBean> list2 = new ArrayList<>();
        for (SyRecordBean record : list) {
            if (record.getType() == type) {
                list2.add(record);
            }
        }
        return list2;
    }

}

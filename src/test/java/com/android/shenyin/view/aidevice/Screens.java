package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.android.shenyin.R;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.BleRssiDevice;
import com.android.shenyin.ble.DeviceTestSupport;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.entity.VocieRecordList;
import com.garnevo.sdk.req.LanguageType;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.ByteString;
import standin.earbuds.Earbuds;
import util.AppStorageManager;

import static com.android.shenyin.ble.DeviceTestSupport.call;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the record tests do: seed local and cloud records, find a view in the newest window, wait for work. */
final class Screens {
    private Screens() {
    }

    /** The record store outlives one test's application (it is a process singleton): start empty. */
    static void clearRecords() {
        for (SyRecordBean r : AppStorageManager.getInstance().getRecordList()) {
            AppStorageManager.getInstance().removeRecord(r);
        }
    }

    static SyRecordBean addRecord(int type, String title, long creatTime) {
        SyRecordBean bean = new SyRecordBean(type);
        bean.setTitle(title);
        bean.setCreatTime(creatTime);
        bean.setTime(65000);
        bean.setAsr("第一句。\n第二句。");
        bean.setSourceType(LanguageType.ZH_CN);
        AppStorageManager.getInstance().addRecord(bean);
        return bean;
    }

    static List<String> titles(List<SyRecordBean> records) {
        List<String> titles = new ArrayList<>();
        for (SyRecordBean r : records) {
            titles.add(r.getTitle());
        }
        return titles;
    }

    /** A WAV file of the given length of silence (16 kHz mono PCM), as the recorders save them. */
    static String wav(String name, int ms) throws IOException {
        int data = ms * 32;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), b.array());
        return f.getAbsolutePath();
    }

    /** A cloud record made through the backend's upload steps (pre-sign, PUT, confirm, voice record, text record). */
    static VocieRecordList.ListBean cloudRecord(String name, String type, String text) throws IOException {
        byte[] audio = Files.readAllBytes(new File(wav(name + ".wav", 1000)).toPath());
        String md5 = ByteString.of(audio).md5().hex();
        JSONObject sign = call("POST", HttpConfig.url_get_file_upload_url + "?size=" + audio.length + "&md5=" + md5, "").optJSONObject("data");
        new OkHttpClient().newCall(new Request.Builder().url(sign.optString("signedUrl")).put(RequestBody.create(audio)).build()).execute().close();
        String fileId = call("POST", HttpConfig.url_get_check_file_upload + "?md5=" + md5 + "&url=" + sign.optString("path")
                + "&name=" + name + ".wav", "").optJSONObject("data").optString("id");
        String id = call("POST", HttpConfig.url_creat_voice_record, "{\"type\":\"" + type + "\",\"duration\":1000,\"name\":\""
                + name + "\",\"fileId\":\"" + fileId + "\"}").optString("data");
        call("POST", HttpConfig.url_upload_text_record, "{\"recordId\":\"" + id + "\",\"textList\":[{\"left\":true,\"text\":\""
                + text + "\",\"speakerName\":\"me\",\"sourceLanguage\":\"zh-CN\",\"targetLanguage\":\"en-US\"}]}");
        return new Gson().fromJson(cloudList("").get(0).toString(), VocieRecordList.ListBean.class);
    }

    /** The cloud records the backend stand-in lists for the signed-in account (query: more filters), newest first. */
    static List<JSONObject> cloudList(String query) {
        List<JSONObject> list = new ArrayList<>();
        org.json.JSONArray a = call("GET", HttpConfig.url_get_voice_record_list + "/1?date=" + query, null).optJSONObject("data").optJSONArray("list");
        for (int i = 0; i < a.length(); i++) {
            list.add(a.optJSONObject(i));
        }
        return list;
    }

    /** The record's first text line as the backend stand-in keeps it. */
    static JSONObject cloudText(String recordId) {
        return call("GET", HttpConfig.url_get_text_record + "?page=1&recordId=" + recordId, null)
                .optJSONObject("data").optJSONArray("list").optJSONObject(0);
    }

    /** The earbuds connected by the app's BLE manager, as a device tile connects them, until they authenticate. */
    static void earbuds() {
        BleManager.getInstance().connect(new BleRssiDevice(Earbuds.PLAYBOY_ADDRESS, Earbuds.PLAYBOY_NAME), true);
        DeviceTestSupport.waitFor(() -> BleManager.getInstance().isAuthentication());
    }

    /** The search screen's calendar: opens LimitActivity as the date icon asks and taps today in it. */
    static LimitActivity pickToday() {
        click(R.id.btn_choselimit);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LimitActivity limit = Robolectric.buildActivity(LimitActivity.class, pick).setup().get();
        idle(100);
        Rect day = new Rect();
        assertTrue(limit.binding.calendarView.getBoundsForDate(System.currentTimeMillis(), day));
        long t = SystemClock.uptimeMillis();
        limit.binding.calendarView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, day.centerX(), day.centerY(), 0));
        limit.binding.calendarView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, day.centerX(), day.centerY(), 0));
        idle(100);
        return limit;
    }

    /** The shown view with this id in the newest window (popups and dialogs first). */
    static <T extends View> T find(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            View v = root == null ? null : root.findViewById(id);
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        return null;
    }

    static void click(int id) {
        View v = find(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        idle(0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, its clock moving on, until done holds (network answers arrive on other threads). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

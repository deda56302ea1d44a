/*
 * Part of the backend stand-in (see Backend): what it publishes (Q&A in Chinese and English, the
 * banners of the "mine" tab with their click counts, the sleep-music catalogue with its MP3 files,
 * the legal pages under /protocol/<language>/) and the feedback each account sends.
 */
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import standin.backend.Backend.Call;
import standin.backend.Backend.Refused;

final class Content {
    /** category id, name (zh), name (en) */
    static final String[][] QA_CATEGORIES = {{"1", "连接与配对", "Connecting"}, {"2", "录音与翻译", "Recording and translation"}};
    /** category id, question and answer (zh), question and answer (en) */
    static final String[][] QA = {
            {"1", "如何添加耳机？", "打开充电盒，在首页点“添加设备”，选择搜索到的耳机。",
                    "How do I add my earbuds?", "Open the case, tap \"Add device\" on the home tab and pick your earbuds."},
            {"1", "耳机连不上怎么办？", "确认蓝牙和定位已打开，把耳机放回充电盒再取出后重试。",
                    "The earbuds won't connect", "Turn on Bluetooth and location, put the earbuds back in the case, take them out and try again."},
            {"2", "录音保存在哪里？", "录音先保存在手机上，上传后可在云端记录中查看。",
                    "Where are my recordings?", "Recordings stay on the phone; once uploaded they are listed under cloud records."},
            {"2", "支持哪些翻译语言？", "在翻译页面点语言名称即可查看和切换。",
                    "Which languages can I translate?", "Tap the language name on a translation screen to see and change them."}};
    /** id, class name, track name, seconds */
    static final String[][] MUSIC = {{"1", "自然", "雨声", "30"}, {"2", "自然", "海浪", "40"}, {"3", "白噪音", "风扇", "20"}};
    static final String[] MUSIC_CLASSES = {"自然", "白噪音"};
    static final String[][] LEGAL = {{"yinsizhengce", "隐私政策", "Privacy policy"}, {"yonghuxieyi", "用户协议", "User agreement"},
            {"gerenxinxishoujiqingdan", "个人信息收集清单", "Personal information collected"},
            {"xitongquanxianqingdan", "系统权限清单", "System permissions"}};

    static final List<Map<String, Object>> FEEDBACK = new ArrayList<>();
    static final Map<String, Integer> CLICKS = new LinkedHashMap<>();

    static MockResponse serve(Call c) {
        boolean zh = c.q("languageCode").isEmpty() || c.q("languageCode").startsWith("zh");
        if (c.is("GET", "/uc/qa-category/list")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] q : QA_CATEGORIES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", q[0]);
                m.put("name", zh ? q[1] : q[2]);
                m.put("ord", list.size() + 1);
                m.put("enable", "1");
                list.add(m);
            }
            return Backend.ok(list);
        }
        if (c.under("GET", "/uc/qa/list/")) {
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] q : QA) {
                if (q[0].equals(c.q("categoryId"))) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("title", zh ? q[1] : q[3]);
                    m.put("content", zh ? q[2] : q[4]);
                    list.add(m);
                }
            }
            return Backend.ok(Backend.page(list, Integer.parseInt(c.rest("/uc/qa/list/")), 20));
        }
        if (c.is("POST", "/uc/feedback")) {
            Accounts.User u = c.user();
            Map<String, Object> m = Backend.GSON.fromJson(c.json(), Map.class);
            if (String.valueOf(m.get("description")).trim().isEmpty()) throw new Refused("请填写反馈内容");
            m.put("createTime", Backend.now());
            m.put("owner", u.id);
            FEEDBACK.add(0, m);
            return Backend.ok("ok");
        }
        if (c.is("GET", "/uc/feedback")) {
            Accounts.User u = c.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : FEEDBACK) if (u.id.equals(m.get("owner"))) mine.add(m);
            return Backend.ok(mine);
        }
        if (c.is("GET", "/res/banner/list")) {
            List<Map<String, String>> list = new ArrayList<>();
            int[] colors = {0xC0392B, 0x2980B9};
            for (int i = 0; i < colors.length; i++) {
                final int color = colors[i];
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(i + 1));
                m.put("cover", Files.url(c, Files.made("banner" + (i + 1) + ".png", "image/png", () -> Files.png(color, 690, 260))));
                m.put("url", c.base + "/protocol/zh/yonghuxieyi.html");
                list.add(m);
            }
            return Backend.ok(list);
        }
        if (c.under("GET", "/res/banner/click/")) {
            String id = c.rest("/res/banner/click/");
            if (!id.equals("1") && !id.equals("2")) throw new Refused("广告不存在");
            CLICKS.merge(id, 1, Integer::sum);
            return Backend.ok(CLICKS.get(id).doubleValue());
        }
        if (c.is("GET", "/res/music-category/list")) {
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < MUSIC_CLASSES.length; i++) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(i + 1));
                m.put("name", MUSIC_CLASSES[i]);
                list.add(m);
            }
            return Backend.ok(list);
        }
        if (c.under("GET", "/res/sleep-music/list/")) {
            String className = MUSIC_CLASSES[Integer.parseInt(c.rest("/res/sleep-music/list/")) - 1];
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] music : MUSIC) {
                if (music[1].equals(className)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", music[0]);
                    m.put("name", music[2]);
                    m.put("cover", Files.url(c, Files.made("music" + music[0] + ".png", "image/png", () -> Files.png(0x34495E, 300, 300))));
                    m.put("fileId", music[0]);
                    m.put("duration", Long.parseLong(music[3]) * 1000);
                    m.put("className", className);
                    list.add(m);
                }
            }
            return Backend.ok(Backend.page(list, 1, 100));
        }
        if (c.under("GET", "/res/music-file/path/")) {
            for (String[] music : MUSIC) {
                if (music[0].equals(c.rest("/res/music-file/path/"))) {
                    return Backend.ok(Files.url(c, Files.made("music" + music[0] + ".mp3", "audio/mpeg",
                            () -> Files.mp3(Integer.parseInt(music[3])))));
                }
            }
            throw new Refused("文件不存在");
        }
        if (c.under("GET", "/protocol/")) {
            String[] parts = c.rest("/protocol/").split("/");
            for (String[] page : LEGAL) {
                if (parts.length == 2 && parts[1].equals(page[0] + ".html")) {
                    String title = parts[0].startsWith("zh") ? page[1] : page[2];
                    String html = "<!DOCTYPE html><html lang=\"" + parts[0] + "\"><head><meta charset=\"utf-8\"><title>" + title
                            + "</title></head><body><h1>" + title + "</h1><p>" + parts[0] + "</p></body></html>";
                    return Backend.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                }
            }
            return new MockResponse().setResponseCode(404);
        }
        return null;
    }
}

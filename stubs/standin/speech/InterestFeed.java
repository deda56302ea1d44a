/*
 * Stands in for the speech host's interest feed: the tag list (POST /tis/ai/interest/tag/get),
 * the paged content of one tag (POST /tis/ai/interest/content/get: news and jokes with a title, a
 * text and a read-aloud audio URL, wallpapers with an image URL), and the files those URLs name
 * (GET /feed/wallpaper/<id>.png, a PNG of the asked size; GET /feed/audio/<id>.pcm, the text read
 * aloud as a 16 kHz tone 60 ms per character). Contents are numbered per tag; the edition date
 * changes only when bumpEdition() is called, as a newsroom publishing a new day's items.
 */
package standin.speech;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class InterestFeed {
    /** type, tagId, tagName, number of contents */
    private static final String[][] TAGS = {
            {"news", "news-tech", "科技", "60"},
            {"news", "news-sport", "体育", "40"},
            {"joke", "joke-daily", "每日一笑", "30"},
            {"wallpaper", "wp-sea", "大海", "12"},
    };

    /** How many times the tag list was fetched. */
    public static final AtomicInteger TAG_REQUESTS = new AtomicInteger();
    private static volatile int edition = 1;
    /** content id -> length of its text, for the read-aloud audio */
    private static final Map<String, Integer> TEXT_LENGTHS = new ConcurrentHashMap<>();

    private InterestFeed() {
    }

    /** A new day's items: every tag's edition date changes. */
    public static void bumpEdition() {
        edition++;
    }

    static String date() {
        return "2026-12-" + String.format("%02d", edition);
    }

    static JsonObject tags() {
        TAG_REQUESTS.incrementAndGet();
        JsonArray results = new JsonArray();
        for (String type : new String[]{"news", "joke", "wallpaper"}) {
            JsonArray tags = new JsonArray();
            for (String[] t : TAGS) {
                if (t[0].equals(type)) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tagId", t[1]);
                    tag.addProperty("tagName", t[2]);
                    tag.addProperty("total", Integer.parseInt(t[3]));
                    tags.add(tag);
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("type", type);
            group.add("tags", tags);
            results.add(group);
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("msg", "ok");
        r.add("results", results);
        return r;
    }

    /** One page of a tag's contents; items are numbered from 1 across pages. */
    static JsonObject content(RecordedRequest request, JsonObject body) {
        String tagId = body.get("tagId").getAsString();
        String[] tag = null;
        for (String[] t : TAGS) {
            if (t[1].equals(tagId)) {
                tag = t;
            }
        }
        JsonObject r = new JsonObject();
        if (tag == null) {
            r.addProperty("success", false);
            r.addProperty("msg", "no such tag");
            return r;
        }
        int total = Integer.parseInt(tag[3]);
        int pageNum = body.get("pageNum").getAsInt();
        int pageSize = body.get("pageSize").getAsInt();
        String base = "http://" + request.getHeader("Host");
        JsonArray contents = new JsonArray();
        for (int n = (pageNum - 1) * pageSize + 1; n <= Math.min(total, pageNum * pageSize); n++) {
            String id = tagId + "-" + edition + "-" + n;
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            if (tag[0].equals("wallpaper")) {
                c.addProperty("wallpaperUrl", base + "/feed/wallpaper/" + id + ".png?w=" + body.get("width").getAsInt()
                        + "&h=" + body.get("height").getAsInt());
            } else {
                String title = tag[2] + " " + date() + " 第" + n + "条";
                String text = tag[2] + "内容" + n + "：" + (tag[0].equals("joke") ? "今天也要开心。" : "这是今天的消息。");
                TEXT_LENGTHS.put(id, title.length() + text.length());
                c.addProperty("title", title);
                c.addProperty("content", text);
                c.addProperty("audioUrl", base + "/feed/audio/" + id + ".pcm");
            }
            contents.add(c);
        }
        JsonObject group = new JsonObject();
        group.addProperty("tagId", tagId);
        group.addProperty("date", date());
        group.addProperty("total", total);
        group.add("contents", contents);
        JsonArray data = new JsonArray();
        data.add(group);
        r.addProperty("success", true);
        r.addProperty("msg", "ok");
        r.add("data", data);
        return r;
    }

    /** The files the content URLs name, or null for other paths. */
    static MockResponse file(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/feed/wallpaper/")) {
            int w = Integer.parseInt(request.getRequestUrl().queryParameter("w"));
            int h = Integer.parseInt(request.getRequestUrl().queryParameter("h"));
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x80);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
        }
        if (path.startsWith("/feed/audio/")) {
            String id = path.substring("/feed/audio/".length(), path.length() - ".pcm".length());
            Integer characters = TEXT_LENGTHS.get(id);
            if (characters == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "audio/L16; rate=16000")
                    .setBody(new Buffer().write(AsrSocket.tone(characters * 60L, 16000)));
        }
        return null;
    }
}

/*
 * Part of the backend stand-in (see Backend): the cloud records of each account (a voice record
 * points at an uploaded voice file; its text records hold the transcript and translation lines),
 * their list with type / favourite / date filters, renaming, favourites, deletion and the export of
 * a record as a PDF of its text plus its audio.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import standin.backend.Backend.Call;
import standin.backend.Backend.Refused;

final class Records {
    static final class Record {
        String id, name, type, createTime, updateTime, fileId, summary;
        long duration;
        int favorite;
        transient String owner;
    }

    static final class Text {
        String id, recordId, sourceLanguage, targetLanguage, speakerName, text, translateText, createTime, updateTime;
        long clientTime;
        boolean left;
    }

    static final Map<String, Record> RECORDS = new LinkedHashMap<>();
    static final Map<String, Text> TEXTS = new LinkedHashMap<>();
    static int nextId = 1;

    static MockResponse serve(Call c) {
        if (c.is("POST", "/res/voice-record")) {
            Accounts.User u = c.user();
            Record r = Backend.GSON.fromJson(c.json(), Record.class);
            Files.Stored f = Files.FILES.get(r.fileId);
            if (f == null || !u.id.equals(f.owner)) throw new Refused("文件不存在");
            r.id = String.valueOf(nextId++);
            r.owner = u.id;
            r.createTime = r.updateTime = Backend.now();
            RECORDS.put(r.id, r);
            return Backend.ok(r.id);
        }
        if (c.under("GET", "/res/voice-record/list/")) {
            Accounts.User u = c.user();
            List<Record> mine = new ArrayList<>();
            for (Record r : RECORDS.values()) {
                if (r.owner.equals(u.id) && (c.q("type").isEmpty() || c.q("type").equals(r.type))
                        && (c.q("favorite").isEmpty() || c.q("favorite").equals(String.valueOf(r.favorite)))
                        && r.createTime.startsWith(c.q("date"))) {
                    mine.add(0, r);
                }
            }
            return Backend.ok(Backend.page(mine, Integer.parseInt(c.rest("/res/voice-record/list/")), 100));
        }
        if (c.under("PUT", "/res/voice-record/favorite/")) {
            Record r = mine(c, c.rest("/res/voice-record/favorite/"));
            r.favorite = Integer.parseInt(c.q("favorite"));
            return Backend.ok("ok");
        }
        if (c.under("GET", "/res/voice-record/export/")) {
            Record r = mine(c, c.rest("/res/voice-record/export/"));
            List<String> lines = new ArrayList<>();
            lines.add(r.name + "  " + r.createTime);
            for (Text t : TEXTS.values()) {
                if (t.recordId.equals(r.id)) {
                    lines.add(t.speakerName + ": " + t.text);
                    if (t.translateText != null && !t.translateText.isEmpty()) lines.add("  " + t.translateText);
                }
            }
            if (r.summary != null && !r.summary.isEmpty()) lines.add(r.summary);
            Files.Stored pdf = Files.store(r.owner, r.id + ".pdf", "application/pdf", Files.pdf(lines));
            Map<String, String> m = new LinkedHashMap<>();
            m.put("pdfUrl", Files.url(c, pdf));
            m.put("audioUrl", Files.url(c, Files.FILES.get(r.fileId)));
            return Backend.ok(m);
        }
        if (c.under("PUT", "/res/voice-record/")) {
            Record r = mine(c, c.rest("/res/voice-record/"));
            JsonObject o = c.json();
            if (o.has("name")) r.name = Call.s(o, "name");
            if (o.has("summary")) r.summary = Call.s(o, "summary");
            r.updateTime = Backend.now();
            return Backend.ok(r);
        }
        if (c.under("DELETE", "/res/voice-record/")) {
            Record r = mine(c, c.rest("/res/voice-record/"));
            RECORDS.remove(r.id);
            TEXTS.values().removeIf(t -> t.recordId.equals(r.id));
            return Backend.ok("ok");
        }
        if (c.is("POST", "/res/voice-record-txt")) {
            JsonObject o = c.json();
            Record r = mine(c, Call.s(o, "recordId"));
            List<Text> added = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("textList")) {
                Text t = Backend.GSON.fromJson(e, Text.class);
                t.id = String.valueOf(nextId++);
                t.recordId = r.id;
                t.createTime = t.updateTime = Backend.now();
                TEXTS.put(t.id, t);
                added.add(t);
            }
            return Backend.ok(added);
        }
        if (c.is("GET", "/res/voice-record-txt/list")) {
            Record r = mine(c, c.q("recordId"));
            List<Text> texts = new ArrayList<>();
            for (Text t : TEXTS.values()) if (t.recordId.equals(r.id)) texts.add(t);
            JsonObject page = Backend.page(texts, Integer.parseInt(c.q("page")), 1000);
            page.addProperty("recordId", r.id);
            return Backend.ok(page);
        }
        if (c.under("PUT", "/res/voice-record-txt/")) {
            Text t = TEXTS.get(c.rest("/res/voice-record-txt/"));
            if (t == null) throw new Refused("记录不存在");
            mine(c, t.recordId);
            Text edit = Backend.GSON.fromJson(c.json(), Text.class);
            t.text = edit.text;
            t.translateText = edit.translateText;
            t.speakerName = edit.speakerName;
            t.sourceLanguage = edit.sourceLanguage;
            t.targetLanguage = edit.targetLanguage;
            t.updateTime = Backend.now();
            return Backend.ok(t);
        }
        return null;
    }

    static Record mine(Call c, String id) {
        Accounts.User u = c.user();
        Record r = RECORDS.get(id);
        if (r == null || !r.owner.equals(u.id)) throw new Refused("记录不存在");
        return r;
    }
}

/*
 * Stores the page's translate sessions as one JSON list under a per-user key, reading the whole
 * list and writing it back on every change. Each write method loads, finds or creates the session
 * for a requestId with obtain, edits it and saves, all inside a synchronized method so two writes
 * on this instance cannot lose each other's edits. Reads go through the same load, which also
 * fills in each session's total and guarantees a non-null messages list. listHistory sorts newest
 * first and pages through the result.
 */
package app.bridge.support;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.JsonUtils;
import host.HistoryRepository;
import util.AppStorageManager;

/**
 * The page's translate sessions, kept as one JSON list in the app's storage under the user's key
 * like the app's records. A session is made by the first write that names its requestId.
 */
public class AppHistoryRepository implements HistoryRepository {
    public static final String KEY_BRIDGE_HISTORY = "key_bridge_history";

    /**
     * The stored string is read and written through getUserString and putUserString, so each user
     * has their own list.
     */
    public final AppStorageManager storage;

    public AppHistoryRepository(AppStorageManager storage) {
        this.storage = storage;
    }

    @Override
    public synchronized void saveSegment(String requestId, int index, String asrText, String translatedText,
                                         String fromLanguage, String toLanguage, long recordTime) {
        List<Session> list = load();
        // A segment for an unknown requestId creates the session with recordTime as its start
        // time; the other update methods use the current time instead.
        Session session = obtain(list, requestId, recordTime);
        // Languages are only filled when empty, so the first segment's languages stay on the
        // session.
        if (TextUtils.isEmpty(session.language)) session.language = fromLanguage;
        if (TextUtils.isEmpty(session.secondaryLanguage)) session.secondaryLanguage = toLanguage;
        Message message = null;
        // If several messages share an index, the loop keeps the last one and updates it.
        for (Message m : session.messages) {
            if (m.index == index) message = m;
        }
        if (message == null) {
            message = new Message();
            message.index = index;
            session.messages.add(message);
        }
        // The recognised text is replaced on every call, unlike the translation, which a null
        // leaves as it was.
        message.text = asrText;
        // A recognised segment saved before its translation keeps the translation it gets later.
        if (translatedText != null) message.fallbackText = translatedText;
        save(list);
    }

    @Override
    public synchronized void updateAudioPath(String requestId, String audioPath) {
        List<Session> list = load();
        obtain(list, requestId, System.currentTimeMillis()).audioPath = audioPath;
        save(list);
    }

    @Override
    public synchronized void updateMeta(String requestId, String type, String title) {
        List<Session> list = load();
        Session session = obtain(list, requestId, System.currentTimeMillis());
        // A null type or title leaves the stored value unchanged, so callers can update one
        // without the other.
        if (type != null) session.sessionType = type;
        if (title != null) session.title = title;
        save(list);
    }

    @Override
    public synchronized void updateLanguage(String requestId, String language) {
        List<Session> list = load();
        obtain(list, requestId, System.currentTimeMillis()).language = language;
        save(list);
    }

    @Override
    public synchronized void updateTaskId(String requestId, String taskId) {
        List<Session> list = load();
        obtain(list, requestId, System.currentTimeMillis()).taskId = taskId;
        save(list);
    }

    @Override
    public synchronized void updateSummary(String requestId, String summary) {
        List<Session> list = load();
        obtain(list, requestId, System.currentTimeMillis()).summary = summary;
        save(list);
    }

    @Override
    public synchronized List<Session> listHistory(int limit, int offset, String type) {
        List<Session> list = new ArrayList<>();
        for (Session session : load()) {
            if (TextUtils.isEmpty(type) || type.equals(session.sessionType)) list.add(session);
        }
        // Sorts newest start time first, before paging, so offset counts from the latest session.
        Collections.sort(list, (a, b) -> Long.compare(b.startTime, a.startTime));
        // With 5 matching sessions, offset 3 and limit 10, from is 3 and the end is min(13, 5) =
        // 5, giving 2 sessions; an offset of 7 gives from 5 and an empty list.
        int from = Math.min(offset, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + limit, list.size())));
    }

    @Override
    public synchronized Session getSession(String requestId) {
        return find(load(), requestId);
    }

    @Override
    public synchronized void deleteSession(String requestId) {
        List<Session> list = load();
        // An unknown requestId gives null from find, and removing null leaves the loaded list as
        // it was.
        list.remove(find(list, requestId));
        save(list);
    }

    @Override
    public synchronized void clearHistory(String type) {
        List<Session> list = load();
        List<Session> kept = new ArrayList<>();
        for (Session session : list) {
            // An empty type keeps nothing, so every session is cleared; otherwise only sessions of
            // that type go.
            if (!TextUtils.isEmpty(type) && !type.equals(session.sessionType)) kept.add(session);
        }
        save(kept);
    }

    public final List<Session> load() {
        // A missing key reads as the empty string default, which JsonUtils turns into the list the
        // loop then walks.
        List<Session> list = JsonUtils.jsonToList(storage.getUserString(KEY_BRIDGE_HISTORY, ""), Session.class);
        for (Session session : list) {
            if (session.messages == null) session.messages = new ArrayList<>();
            // total is not trusted from storage; it is recomputed from the messages on each load.
            session.total = session.messages.size();
        }
        return list;
    }

    public final void save(List<Session> list) {
        storage.putUserString(KEY_BRIDGE_HISTORY, JsonUtils.toJson(list));
    }

    /**
     * Linear search comparing with TextUtils.equals, so a null requestId matches a session whose
     * id is null.
     */
    public static Session find(List<Session> list, String requestId) {
        for (Session session : list) {
            if (TextUtils.equals(session.requestId, requestId)) return session;
        }
        return null;
    }

    /**
     * Adds the new session to the given list, so the caller must save that same list for it to
     * persist.
     */
    public static Session obtain(List<Session> list, String requestId, long startTime) {
        Session session = find(list, requestId);
        if (session == null) {
            session = new Session(requestId, null, null, startTime);
            session.messages = new ArrayList<>();
            list.add(session);
        }
        return session;
    }
}

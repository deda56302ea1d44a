/*
 * Keeps voice-chat sessions as a single JSON list in AppStorageManager's per-user string storage.
 * Each synchronized method reloads the whole list, changes it and writes all of it back, so two
 * calls on one ChatHistory don't lose each other's changes. New sessions are put at the front, so
 * the list reads newest first, while messages inside a session stay in arrival order.
 */
package platform;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util2.JsonUtils;
import util.AppStorageManager;

/**
 * The page's voice-chat sessions: each session holds its recognised questions (type 0) and the
 * answers (type 1) in the order they came. Kept as one JSON list in the app's storage, under the
 * user's key like the app's records, newest session first.
 */
public class ChatHistory {
    public static final String KEY_VOICE_CHAT_HISTORY = "key_voice_chat_history";

    public final AppStorageManager storage;

    public ChatHistory(AppStorageManager storage) {
        this.storage = storage;
    }

    /**
     * A session is created by its first message, whose time becomes the session start; later
     * messages for the same id are only appended.
     */
    public synchronized void addMessage(String sessionId, int dialogId, int type, String text, long time) {
        List<ChatSession> list = load();
        ChatSession session = find(list, sessionId);
        if (session == null) {
            session = new ChatSession();
            session.sessionId = sessionId;
            session.startTime = time;
            session.messages = new ArrayList<>();
            list.add(0, session);
        }
        ChatMessage message = new ChatMessage();
        message.dialogId = dialogId;
        message.type = type;
        message.text = text;
        message.time = time;
        session.messages.add(message);
        save(list);
    }

    public synchronized List<ChatSession> listSessions(int limit, int offset) {
        List<ChatSession> list = load();
        // Both bounds are clamped to the list size. For example, 3 sessions with offset 2 and
        // limit 5 give subList(2, 3), one session, and an offset past the end gives an empty list.
        // The copy detaches the result from the loaded list.
        int from = Math.min(offset, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + limit, list.size())));
    }

    public synchronized ChatSession getSession(String sessionId) {
        return find(load(), sessionId);
    }

    public synchronized void deleteSession(String sessionId) {
        List<ChatSession> list = load();
        // For an unknown id, find returns null, remove(null) removes nothing, and the unchanged
        // list is written back.
        list.remove(find(list, sessionId));
        save(list);
    }

    public synchronized void clearAll() {
        save(new ArrayList<>());
    }

    public final List<ChatSession> load() {
        // The empty default is what is read while nothing has been saved for this user yet.
        return JsonUtils.jsonToList(storage.getUserString(KEY_VOICE_CHAT_HISTORY, ""), ChatSession.class);
    }

    public final void save(List<ChatSession> list) {
        storage.putUserString(KEY_VOICE_CHAT_HISTORY, JsonUtils.toJson(list));
    }

    public static ChatSession find(List<ChatSession> list, String sessionId) {
        for (ChatSession session : list) {
            // TextUtils.equals counts two nulls as equal, so a null id matches a session stored
            // with a null id.
            if (TextUtils.equals(session.sessionId, sessionId)) {
                return session;
            }
        }
        return null;
    }

    public static class ChatSession {
        public String sessionId;
        public long startTime;
        public List<ChatMessage> messages;
    }

    public static class ChatMessage {
        public int dialogId;
        public int type;
        public String text;
        public long time;
    }
}

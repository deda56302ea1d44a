package host;

import java.util.List;

/**
 * The page's recognition and translation sessions: each session keeps its segments by index, plus
 * its type, title, languages, audio file, summary task and summary.
 */
public interface HistoryRepository {

    /**
     * Writes one segment; a segment already stored under the same index is replaced.
     */
    void saveSegment(String requestId, int index, String asrText, String translatedText,
                     String fromLanguage, String toLanguage, long recordTime);

    void updateAudioPath(String requestId, String audioPath);

    /**
     * A null type or title leaves the stored one as it is.
     */
    void updateMeta(String requestId, String type, String title);

    void updateLanguage(String requestId, String language);

    void updateTaskId(String requestId, String taskId);

    void updateSummary(String requestId, String summary);

    /**
     * Newest first; a null or empty type lists every session.
     */
    List<Session> listHistory(int limit, int offset, String type);

    Session getSession(String requestId);

    void deleteSession(String requestId);

    /**
     * A null or empty type clears every session.
     */
    void clearHistory(String type);

    class Session {
        public String requestId;
        public String sessionType;
        public String title;
        public long startTime;
        public String audioPath;
        public String taskId;
        public String language;
        public String summary;
        public String secondaryLanguage;
        public String meta;
        public int total;
        public List<Message> messages;

        public Session(String requestId, String sessionType, String title, long startTime) {
            this.requestId = requestId;
            this.sessionType = sessionType;
            this.title = title;
            this.startTime = startTime;
        }
    }

    /**
     * One segment: text is what was recognised, fallbackText its translation.
     */
    class Message {
        public int index;
        public String text;
        public String fallbackText;
    }
}

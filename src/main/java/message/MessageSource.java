package message;

/**
 * Who sent a bridge message: the page id, when it was sent and from which platform.
 */
public class MessageSource {
    private String pageId;
    private long timestamp;
    private String platform;

    public MessageSource(String pageId, long timestamp, String platform) {
        this.pageId = pageId;
        this.timestamp = timestamp;
        this.platform = platform;
    }

    public String getPageId() {
        return pageId;
    }
}

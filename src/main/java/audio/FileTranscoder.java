package audio;

import app.voicechat.api.ErrorListener;

/**
 * The phone voice chat's audio handling: errorListener hears its failures.
 */
public final class FileTranscoder {
    public final int mode;
    public ErrorListener errorListener;

    public FileTranscoder(int mode) {
        this.mode = mode;
    }
}

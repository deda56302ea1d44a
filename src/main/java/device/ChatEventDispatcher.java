package device;

import com.doubaosdk.doubaoagentsdk.AiAgentSdk;
import com.pellanex.sdk.common.utils.ByteTools;

import java.nio.charset.StandardCharsets;

import config.ExtraHeaders;

/**
 * Sends the SDK's requests and answers to the earbuds over the handshake channel, and, when the
 * config enables text sync, the recognised, translated and chat text for the earbuds to show
 * (cmd 75: [kind, channel, definite, index (2 bytes), text]; kind 0 recognition, 1 translation,
 * 2 chat question, 3 chat answer). initialized is true once the handshake with the earbuds is
 * done.
 */
public final class ChatEventDispatcher {
    private static final ChatEventDispatcher instance = new ChatEventDispatcher();

    public volatile boolean initialized;

    public static ChatEventDispatcher getInstance() {
        return instance;
    }

    public void sendData(int cmd, byte[] data) {
        AiAgentSdk.getInstance().send(cmd, null, data);
    }

    public void sendCommand(int cmd, byte[] data) {
        sendData(cmd, data);
    }

    public void dispatchData(int cmd, byte[] data) {
        sendData(cmd, data);
    }

    public void sendResponse(int cmd, byte[] header, byte[] data) {
        AiAgentSdk.getInstance().send(cmd, header, data);
    }

    /**
     * isSource: the recognised text of a translation session, otherwise its translation.
     */
    public void sendTranslateText(boolean isSource, String text, Boolean definite, Integer index) {
        sendText(isSource ? 0 : 1, 0, definite, index, text);
    }

    public void addDialogText(boolean isSource, String text, Boolean definite, Integer index) {
        sendTranslateText(isSource, text, definite, index);
    }

    public void sendRecognizeText(String text, int channel, Boolean definite, Integer index) {
        sendText(0, channel, definite, index, text);
    }

    public void addRecognizeText(String text, int channel, Boolean definite, Integer index) {
        sendRecognizeText(text, channel, definite, index);
    }

    /**
     * kind 0 the user's question, 1 the answer of voice chat dialogId.
     */
    public void dispatchText(int kind, int dialogId, int index, boolean definite, String text) {
        sendText(kind + 2, 0, definite, index, text);
    }

    private void sendText(int kind, int channel, Boolean definite, Integer index, String text) {
        if (!initialized || ExtraHeaders.config == null || !ExtraHeaders.config.enableTextSync || text == null) {
            return;
        }
        byte[] head = {(byte) kind, (byte) channel, (byte) (Boolean.TRUE.equals(definite) ? 1 : 0)};
        sendData(75, ByteTools.concatAll(head, ByteTools.little_intToByte(index == null ? 0 : index, 2),
                text.getBytes(StandardCharsets.UTF_8)));
    }
}

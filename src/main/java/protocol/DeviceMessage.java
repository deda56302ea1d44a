package protocol;

/**
 * One frame from the earbuds on the handshake channel: its header (the msgId an answer repeats)
 * and its payload.
 */
public final class DeviceMessage {
    private final Header header;
    private final Payload payload;

    public DeviceMessage(byte[] header, byte[] data) {
        this.header = new Header(header);
        this.payload = new Payload(data);
    }

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    public static final class Header {
        private final byte[] bytes;

        Header(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }
}

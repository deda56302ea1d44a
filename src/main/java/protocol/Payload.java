package protocol;

/**
 * The data of one frame from the earbuds, its sub-command first.
 */
public final class Payload {
    private final byte[] data;

    public Payload(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

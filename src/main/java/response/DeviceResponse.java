package response;

/**
 * A raw answer from the device, which a ResultConverter turns into a code and a value.
 */
public class DeviceResponse {
    public final byte[] data;

    public DeviceResponse(byte[] data) {
        this.data = data;
    }
}

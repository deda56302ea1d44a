package device;

/**
 * The signing values of the current authorisation: timestamp goes with businessSign in every
 * request header, random with the registration sign.
 */
public final class DeviceInfo {
    public static String timestamp;
    public static String random;

    private DeviceInfo() {
    }
}

package info;

/**
 * Device information answered by BtCommandClient.queryDeviceInfo.
 */
public class DeviceInfo {
}

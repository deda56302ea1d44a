/*
 * Stands in for the device info of the vendor's BLE firmware-update SDK (see OTAManager): the
 * battery of the case and of each earbud (percent), the serial number and the MAC.
 */
package qb;

public class SpeakerFormatter {
    private final int deviceBatteryPower;
    private final int earphoneLeftBatteryPower;
    private final int earphoneRightBatteryPower;
    private final String sn;
    private final String mac;

    public SpeakerFormatter(int deviceBatteryPower, int earphoneLeftBatteryPower, int earphoneRightBatteryPower, String sn, String mac) {
        this.deviceBatteryPower = deviceBatteryPower;
        this.earphoneLeftBatteryPower = earphoneLeftBatteryPower;
        this.earphoneRightBatteryPower = earphoneRightBatteryPower;
        this.sn = sn;
        this.mac = mac;
    }

    public int getDeviceBatteryPower() {
        return deviceBatteryPower;
    }

    public int getEarphoneLeftBatteryPower() {
        return earphoneLeftBatteryPower;
    }

    public int getEarphoneRightBatteryPower() {
        return earphoneRightBatteryPower;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }
}

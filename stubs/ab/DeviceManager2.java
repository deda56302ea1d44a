package ab;

/**
 * Stand-in for the vendor OTA device manager that ota.OtaController holds (not served, not
 * identified). Nothing calls into it.
 */
public class DeviceManager2 {
}

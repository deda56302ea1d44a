package battery;

/**
 * Battery state answered by BtCommandClient.getBatteryState.
 */
public class BatteryState {
}

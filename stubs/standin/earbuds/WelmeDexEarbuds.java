/*
 * Stands in for the protocol of the WelmeDex earbuds (the "Deep" family, see Earbuds): the control
 * channel (WelmeDexControl: commands written on 0xAE35, ACKs on 0xAE36, reports on 0xAE34).
 */
package standin.earbuds;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

public class WelmeDexEarbuds implements Earbuds.Protocol {

    public static final WelmeDexEarbuds INSTANCE = new WelmeDexEarbuds();

    /** The earbuds' control state (EQ, find, battery, version, MAC, noise mode). */
    public final WelmeDexControl control = new WelmeDexControl();

    @Override
    public List<BluetoothGattService> services() {
        return null;
    }

    @Override
    public void onWrite(Earbud earbud, UUID characteristic, byte[] value) {
        if (WelmeDexControl.DOWN_WRITE.equals(characteristic)) {
            control.onWrite(value);
        }
    }

    @Override
    public void onNotifyEnabled(Earbud earbud, UUID characteristic) {
        if (WelmeDexControl.UP_NOTIFY.equals(characteristic)) {
            control.connected(earbud::notify);
        }
    }

    @Override
    public void onDisconnected(Earbud earbud) {
        control.disconnected();
    }
}

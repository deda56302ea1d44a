/*
 * Stands in for the protocol of the WelmeDex earbuds (the "Deep" family, see Earbuds): the control
 * channel (WelmeDexControl: commands written on 0xAE35, ACKs on 0xAE36, reports on 0xAE34) and
 * the handshake channel of the agent SDK (AgentEarbuds: writes on 0xAE31, notifications on 0xAE32).
 */
package standin.earbuds;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

import standin.agent.AgentEarbuds;

public class WelmeDexEarbuds implements Earbuds.Protocol {

    public static final WelmeDexEarbuds INSTANCE = new WelmeDexEarbuds();

    /** The earbuds' control state (EQ, find, battery, version, MAC, noise mode). */
    public final WelmeDexControl control = new WelmeDexControl();

    /** The handshake, recording and voice-chat side; these earbuds record calls in stereo. */
    public final AgentEarbuds agent = new AgentEarbuds(Earbuds.DEEP_NAME, true);

    @Override
    public List<BluetoothGattService> services() {
        return null;
    }

    @Override
    public void onWrite(Earbud earbud, UUID characteristic, byte[] value) {
        if (WelmeDexControl.DOWN_WRITE.equals(characteristic)) {
            control.onWrite(value);
            // the AI-chat command (0x15, 1 = open once) opens a dialog as the earbuds' button does,
            // 2 (close once) ends the wearer's turn
            if (value.length > 1 && value[0] == 0x15 && value[1] == 1) {
                agent.pressChat();
            } else if (value.length > 1 && value[0] == 0x15 && value[1] == 2) {
                agent.endChat();
            }
        } else if (AgentEarbuds.HS_WRITE.equals(characteristic)) {
            // the earbuds record calls in stereo as their product model reports (feature bit 0)
            agent.stereoCalls = (control.features & 1) != 0;
            agent.onWrite(value);
        }
    }

    @Override
    public void onNotifyEnabled(Earbud earbud, UUID characteristic) {
        if (WelmeDexControl.UP_NOTIFY.equals(characteristic)) {
            control.connected(earbud::notify);
        } else if (AgentEarbuds.HS_NOTIFY.equals(characteristic)) {
            agent.connected(earbud::notify);
        }
    }

    @Override
    public void onDisconnected(Earbud earbud) {
        control.disconnected();
        agent.disconnected();
    }
}

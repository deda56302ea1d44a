/*
 * Checks that each command built by the command builder and written to a simulated pair of earbuds
 * comes back as the parsed answer the app expects. connect() registers a listener that sends each
 * notified value to the ack parser or the upstream parser, by characteristic, and collects the
 * results in answers. send() writes one command and requires exactly one answer. The tests set
 * values and read them back, ask for device info, find the headset, drive chat and translation,
 * and feed malformed bytes straight to the parsers.
 */
package com.welmedex.ai.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welmedex.ai.cmd.down.AckDataParser;
import com.welmedex.ai.cmd.down.AckResponse;
import com.welmedex.ai.cmd.down.DownstreamCommand;
import com.welmedex.ai.cmd.event.ChatEvent;
import com.welmedex.ai.cmd.up.BleResponse;
import com.welmedex.ai.cmd.up.UpStreamDataParser;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.earbuds.WelmeDexControl;

/**
 * Each command the app builds, answered by the earbuds, parses back into the answer the app
 * expects: the builder, the parsers and the earbuds speak one layout.
 */
public class ControlLayoutTest {

    /**
     * The tests read the earbuds' public state (finding, aiTranslation, translationBytes) to check
     * commands that are not checked through an answer.
     */
    private final WelmeDexControl earbuds = new WelmeDexControl();
    /**
     * Filled by the listener registered in connect(), and cleared by send() before each write.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void connect() {
        // Only values on DOWN_NOTIFY are acks; any other characteristic carries upstream data.
        earbuds.connected((characteristic, value) -> answers.add(
                characteristic.equals(WelmeDexControl.DOWN_NOTIFY)
                        ? new AckDataParser().parse(value) : new UpStreamDataParser().parse(value)));
        // On connecting, the earbuds push three messages unasked, in this order: pairing status,
        // product model, then battery. Clearing the list afterwards keeps them out of the first
        // send().
        assertEquals(Arrays.asList(
                new BleResponse.PairingStatus(2, true),
                new BleResponse.ProductModel(0x0101, new com.welmedex.ai.cmd.up.FeatureFlags(true, true, false, true)),
                new BleResponse.BatteryStatus(90, 85, 60)), answers);
        answers.clear();
    }

    private Object send(byte[] command) {
        answers.clear();
        earbuds.onWrite(command);
        // A command that gives no answer, or more than one, fails here, so commands with no single
        // reply are written with onWrite directly.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void settingsAreSetAndReadBack() {
        // An ack code of 0 means the setting was accepted; JAZZ then reads back as EQ mode 4.
        assertEquals(new AckResponse.AckEQMode((byte) 0), send(DownstreamCommand.INSTANCE.setEqMode(DownstreamCommand.EqMode.JAZZ)));
        assertEquals(new BleResponse.EQMode(4), send(DownstreamCommand.INSTANCE.querySettings(DownstreamCommand.SettingsType.EQ_MODE)));

        // Band 3 set to -7 reads back at index 3 of a ten-value list.
        assertEquals(new AckResponse.AckCustomEQ((byte) 0), send(DownstreamCommand.INSTANCE.setCustomEq(3, -7)));
        assertEquals(new BleResponse.CustomEQ(Arrays.asList(0, 0, 0, -7, 0, 0, 0, 0, 0, 0)),
                send(DownstreamCommand.INSTANCE.querySettings(DownstreamCommand.SettingsType.CUSTOM_EQ_DATA)));
        // After index 10 with value 0, every band reads 0, including band 3, which was -7.
        send(DownstreamCommand.INSTANCE.setCustomEq(10, 0));
        assertEquals(new BleResponse.CustomEQ(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)),
                send(DownstreamCommand.INSTANCE.querySettings(DownstreamCommand.SettingsType.CUSTOM_EQ_DATA)));

        // TRANSPARENCY reads back as noise-control value 3.
        assertEquals(new AckResponse.AckNoiseMode((byte) 0), send(DownstreamCommand.INSTANCE.setNoiseMode(DownstreamCommand.NoiseMode.TRANSPARENCY)));
        assertEquals(new BleResponse.NoiseControl(3),
                send(DownstreamCommand.INSTANCE.querySettings(DownstreamCommand.SettingsType.NOISE_CANCELLATION_SETTING)));

        assertEquals(new AckResponse.AckVadSwitch((byte) 0), send(DownstreamCommand.INSTANCE.setVadModel(DownstreamCommand.VadMode.OFF)));
        assertEquals(new BleResponse.VadSwitch((byte) 0), send(DownstreamCommand.INSTANCE.querySettings(DownstreamCommand.SettingsType.VAD_MODE)));

        // The queried battery and pairing values match those pushed on connect.
        assertEquals(new BleResponse.BatteryStatus(90, 85, 60), send(DownstreamCommand.INSTANCE.querySettings(DownstreamCommand.SettingsType.BATTERY_LEVEL)));
        assertEquals(new BleResponse.PairingStatus(2, true), send(DownstreamCommand.INSTANCE.querySettings(DownstreamCommand.SettingsType.PAIRING_MODE)));
    }

    @Test
    public void deviceInfoFindAndChat() {
        assertEquals(new BleResponse.MacAddress("A1B2C3D4E5F6", "A1B2C3D4E5F7"),
                send(DownstreamCommand.INSTANCE.getDeviceInfo(DownstreamCommand.DeviceInfoType.MAC_ADDRESS)));
        assertEquals(new BleResponse.SoftwareVersion("V1.2.3"),
                send(DownstreamCommand.INSTANCE.getDeviceInfo(DownstreamCommand.DeviceInfoType.SOFTWARE_VERSION)));

        // findHeadset takes the mode's raw value, not the enum.
        assertEquals(new AckResponse.AckFindHeadSet((byte) 0), send(DownstreamCommand.INSTANCE.findHeadset(DownstreamCommand.FindHeadSetMode.START.getValue())));
        assertTrue(earbuds.finding);
        send(DownstreamCommand.INSTANCE.findHeadset(DownstreamCommand.FindHeadSetMode.STOP.getValue()));
        assertTrue(!earbuds.finding);

        // The chat commands are answered by a recording-mode upstream message (4 when opened, 0
        // when closed), not by an ack.
        assertEquals(new BleResponse.RecordingMode(4), send(DownstreamCommand.INSTANCE.controlAIChat(DownstreamCommand.AIChat.OPEN_ONCE)));
        assertEquals(new BleResponse.RecordingMode(0), send(DownstreamCommand.INSTANCE.controlAIChat(DownstreamCommand.AIChat.CLOSE_ONCE)));

        // Written without send(), so no answer count is asserted; only the earbuds' state is
        // checked.
        earbuds.onWrite(DownstreamCommand.INSTANCE.controlAITranslation(DownstreamCommand.AITranslationControl.START));
        earbuds.onWrite(DownstreamCommand.INSTANCE.sendAITranslationOpusData(new byte[200]));
        assertTrue(earbuds.aiTranslation);
        // The earbuds count exactly the 200 payload bytes of the Opus data.
        assertEquals(200, earbuds.translationBytes);
    }

    @Test
    public void malformedDataIsRefused() {
        UpStreamDataParser up = new UpStreamDataParser();
        // Empty input yields null, not a ParseError.
        assertNull(up.parse(new byte[0]));
        // A known type followed by too many bytes, an unknown type, and an unknown chat event
        // value are all refused with a ParseError.
        assertTrue(up.parse(new byte[]{0x01, 1, 2}) instanceof BleResponse.ParseError);
        assertTrue(up.parse(new byte[]{0x7F}) instanceof BleResponse.ParseError);
        assertTrue(up.parse(new byte[]{0x0E, 99}) instanceof BleResponse.ParseError);
        assertEquals(new BleResponse.ChatDialogEvent(ChatEvent.STB_DIALOG_EVENT_PLAYING), up.parse(new byte[]{0x0E, 18}));
        // A product-model message too short to hold feature flags still yields the model, with
        // null flags.
        assertEquals(new BleResponse.ProductModel(7, null), up.parse(new byte[]{0x09, 0, 7}));
        // For an unknown device-info type, the earbuds reply with the text "no info" followed by
        // the type number.
        assertEquals(new AckResponse.DeviceInfo("no info 9"), send(new byte[]{0x02, 9}));
        assertNull(new AckDataParser().parse(new byte[]{0x10}));
    }
}

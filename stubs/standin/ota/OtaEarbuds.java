/*
 * Stands in for the earbuds' side of the vendor's firmware update (see OTAManager): they tell the
 * update link their battery, serial number and MAC, take the image block by block, and once it
 * is whole they restart on it: the family's stand-in then reports the image's version (the text
 * entry of the firmware zip ends with it), and the app has to reconnect.
 */
package standin.ota;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import qb.SpeakerFormatter;
import standin.earbuds.Earbud;
import standin.earbuds.Earbuds;
import standin.earbuds.SyEarbuds;
import standin.earbuds.WelmeDexControl;
import standin.earbuds.WelmeDexEarbuds;

public final class OtaEarbuds {

    /** The last image each earbuds (by address) took whole. */
    public static final Map<String, byte[]> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<String, ByteArrayOutputStream> PENDING = new ConcurrentHashMap<>();

    private OtaEarbuds() {
    }

    public static SpeakerFormatter info(Earbud earbud) {
        if (Earbuds.SYSDK.equals(earbud.getFamily())) {
            SyEarbuds sy = SyEarbuds.INSTANCE;
            return new SpeakerFormatter(0, sy.batteryLeft, sy.batteryRight, SyEarbuds.DEVICE_NAME, earbud.getAddress());
        }
        WelmeDexControl c = WelmeDexEarbuds.INSTANCE.control;
        return new SpeakerFormatter(c.batteryCase, c.batteryLeft, c.batteryRight, earbud.getName(), earbud.getAddress());
    }

    public static void begin(Earbud earbud) {
        PENDING.put(earbud.getAddress(), new ByteArrayOutputStream());
    }

    public static void block(Earbud earbud, byte[] data, int length) {
        ByteArrayOutputStream image = PENDING.get(earbud.getAddress());
        if (image != null) {
            image.write(data, 0, length);
        }
    }

    /** The sender says the image is size bytes: if that is what came, restart on it. */
    public static boolean end(Earbud earbud, int size) {
        ByteArrayOutputStream image = PENDING.remove(earbud.getAddress());
        if (image == null || image.size() != size) {
            return false;
        }
        byte[] bytes = image.toByteArray();
        String version = version(bytes);
        if (version == null) {
            return false;
        }
        RECEIVED.put(earbud.getAddress(), bytes);
        if (Earbuds.SYSDK.equals(earbud.getFamily())) {
            SyEarbuds.INSTANCE.version = version;
        } else {
            WelmeDexControl c = WelmeDexEarbuds.INSTANCE.control;
            c.softwareVersion = c.softwareVersion.replaceAll("[0-9.]+$", "") + version;
        }
        earbud.setOn(false);
        earbud.setOn(true);
        return true;
    }

    /** The last word of the image's first entry, or null if it is no firmware zip. */
    static String version(byte[] image) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(image))) {
            ZipEntry entry = zip.getNextEntry();
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            for (int n; (n = zip.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            String[] words = text.toString(StandardCharsets.UTF_8.name()).trim().split("\\s+");
            return words[words.length - 1].matches("[0-9.]+") ? words[words.length - 1] : null;
        } catch (IOException e) {
            return null;
        }
    }
}

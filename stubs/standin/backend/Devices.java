/*
 * Part of the backend stand-in (see Backend): the product catalogue (a product is found from the
 * earbuds' Bluetooth name, which starts with the product's name), the devices bound to each account
 * (a device's id is the MAC the app binds it by), home backgrounds, product manuals (PDF) and the OTA
 * tasks: the newest app and firmware release, offered when the caller's version is older.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import standin.backend.Backend.Call;
import standin.backend.Backend.Refused;

final class Devices {
    /** id, name, colour of its pictures, newest firmware */
    static final String[][] PRODUCTS = {{"1", "Playboy", "333333", "1.0.1"}, {"2", "Playboy Pro", "1A3C6E", "1.0.1"},
            {"3", "Deep Gen2 Go", "2E5E4E", "1.0.1"}, {"4", "Deep Gen2", "4A3B2E", "1.0.1"}};
    /** the app's newest release */
    static final String APP_VERSION = "1.0.0";

    static final class Device {
        String deviceId, mac, productName, image, version;
        /** owner, and the device name (DN) the SDK read, by which the OTA check names the device */
        transient String owner, dn;
    }

    static final Map<String, Device> DEVICES = new LinkedHashMap<>();

    static MockResponse serve(Call c) {
        if (c.is("GET", "/dev/product/list")) {
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] p : PRODUCTS) {
                if (p[1].toLowerCase().contains(c.q("name").toLowerCase())) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("id", p[0]);
                    m.put("name", p[1]);
                    list.add(m);
                }
            }
            return Backend.ok(list);
        }
        if (c.is("GET", "/dev/product-info/by-name")) {
            Device d = new Device();
            String[] p = product(c.q("prodName"));
            d.productName = p[1];
            d.image = image(c, p);
            return Backend.ok(d);
        }
        if (c.is("PUT", "/dev/bind")) {
            Accounts.User u = c.user();
            Device d = DEVICES.get(c.q("mac"));
            if (d != null && !d.owner.equals(u.id)) throw new Refused("设备已被其他账号绑定");
            String[] p = product(c.q("prodName"));
            if (d == null) {
                d = new Device();
                d.mac = c.q("mac");
                d.version = "";
                DEVICES.put(d.mac, d);
            }
            d.owner = u.id;
            d.deviceId = d.mac;
            d.dn = c.q("deviceName");
            d.productName = p[1];
            d.image = image(c, p);
            return Backend.ok(d.deviceId);
        }
        if (c.is("DELETE", "/dev/unbind")) {
            Accounts.User u = c.user();
            if (!DEVICES.values().removeIf(d -> d.owner.equals(u.id) && d.deviceId.equals(c.q("deviceId")))) {
                throw new Refused("设备不存在");
            }
            return Backend.ok("ok");
        }
        if (c.is("GET", "/dev/device/list")) {
            Accounts.User u = c.user();
            List<Device> mine = new ArrayList<>();
            for (Device d : DEVICES.values()) if (d.owner.equals(u.id)) mine.add(d);
            return Backend.ok(mine);
        }
        if (c.is("GET", "/dev/devBg/list")) {
            List<Map<String, Object>> list = new ArrayList<>();
            int[] colors = {0x1F2A44, 0x3B2F4A, 0x23433A};
            for (int i = 0; i < colors.length; i++) {
                final int color = colors[i];
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(i + 1));
                m.put("productId", PRODUCTS[0][0]);
                m.put("name", "背景" + (i + 1));
                m.put("bgPath", Files.url(c, Files.made("bg" + (i + 1) + ".png", "image/png", () -> Files.png(color, 360, 640))));
                m.put("ord", i + 1);
                // the colour Home writes over the background in: white on a dark one, black on a light one
                int luma = ((color >> 16 & 0xFF) * 299 + (color >> 8 & 0xFF) * 587 + (color & 0xFF) * 114) / 1000;
                m.put("themeColor", luma < 128 ? "#FFFFFF" : "#000000");
                list.add(m);
            }
            return Backend.ok(list);
        }
        if (c.is("GET", "/res/prod-book-file")) {
            String[] p = null;
            for (String[] x : PRODUCTS) if (x[0].equals(c.q("productId"))) p = x;
            if (p == null) throw new Refused("产品不存在");
            final String[] product = p;
            String name = "manual-" + p[0] + "-" + c.q("languageCode") + ".pdf";
            return Backend.ok(Files.url(c, Files.made(name, "application/pdf",
                    () -> Files.pdf(Arrays.asList(product[1] + " - user manual (" + c.q("languageCode") + ")",
                            "1. Charge the earbuds in their case.", "2. Open the app and add the device.",
                            "3. Hold a touch panel to talk to the assistant.")))));
        }
        if (c.is("GET", "/ota/task")) {
            c.user();
            Device d = null;
            for (Device x : DEVICES.values()) if (x.deviceId.equals(c.q("deviceId")) || x.dn.equals(c.q("deviceId"))) d = x;
            if (d == null) throw new Refused("设备未绑定");
            String[] p = product(d.productName);
            if (!newer(p[3], c.q("sourceVersion"))) return Backend.ok(null);
            String name = p[1].replace(' ', '_') + "_" + p[3] + ".bin";
            return Backend.ok(task(c, p[3], "固件 " + p[3], name, Files.made(name, "application/octet-stream",
                    () -> Files.zip("firmware.txt", p[1] + " firmware " + p[3]))));
        }
        if (c.is("GET", "/ota/task/app")) {
            if (!newer(APP_VERSION, c.q("sourceVersion"))) return Backend.ok(null);
            String name = "app-" + APP_VERSION + ".apk";
            return Backend.ok(task(c, APP_VERSION, "新版本 " + APP_VERSION, name, Files.made(name,
                    "application/vnd.android.package-archive", () -> Files.zip("assets/version.txt", APP_VERSION))));
        }
        if (c.is("PUT", "/ota/task/rest")) {
            c.user();
            for (Device d : DEVICES.values()) {
                if (d.deviceId.equals(c.q("deviceId")) || d.mac.equals(c.q("deviceId"))) d.version = c.q("version");
            }
            return Backend.ok("ok");
        }
        return null;
    }

    /** The product whose name the Bluetooth name starts with (the longest such name). */
    static String[] product(String bleName) {
        String[] found = null;
        for (String[] p : PRODUCTS) {
            if (bleName.toLowerCase().startsWith(p[1].toLowerCase()) && (found == null || p[1].length() > found[1].length())) {
                found = p;
            }
        }
        if (found == null) throw new Refused("未知的产品");
        return found;
    }

    static String image(Call c, String[] p) {
        return Files.url(c, Files.made("product" + p[0] + ".png", "image/png", () -> Files.png(Integer.parseInt(p[2], 16), 240, 240)));
    }

    /** Whether version a is newer than b (dotted numbers). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (m != n) return m > n;
        }
        return false;
    }

    static Map<String, Object> task(Call c, String version, String description, String name, Files.Stored file) {
        Map<String, Object> file1 = new LinkedHashMap<>();
        file1.put("url", Files.url(c, file));
        file1.put("fileName", name);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("targetVersion", version);
        m.put("description", description);
        m.put("fileList", Arrays.asList(file1));
        return m;
    }
}

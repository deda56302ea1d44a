/*
 * Part of the backend stand-in (see Backend): the files it keeps and serves under /files/{id}/{name}
 * (uploaded images, voice files PUT to a pre-signed /upload/{key} address, and the files it makes
 * itself: PNG pictures, PDF documents, MP3 tones, APK and firmware packages), the image upload
 * /res/image, the voice-file upload steps and the storage size.
 */
package standin.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;
import standin.backend.Backend.Call;
import standin.backend.Backend.Refused;

final class Files {
    static final class Stored {
        String id, name, type, owner, md5;
        byte[] bytes;
        boolean voice;
    }

    static final Map<String, Stored> FILES = new LinkedHashMap<>();
    /** pre-signed uploads: object key to {size, md5, owner}, and what was PUT there */
    static final Map<String, String[]> PENDING = new HashMap<>();
    static final Map<String, byte[]> UPLOADED = new HashMap<>();
    static int nextId = 1;

    static MockResponse serve(Call c) {
        if (c.under("GET", "/files/")) {
            Stored f = FILES.get(c.rest("/files/").split("/")[0]);
            if (f == null) return new MockResponse().setResponseCode(404);
            return Backend.file(f.bytes, f.type);
        }
        if (c.is("POST", "/res/image")) {
            Accounts.User u = c.user();
            byte[] image = part(c, "image");
            String url = url(c, store(u.id, "image.png", "image/png", image));
            if (c.q("type").equals("avatar")) u.avatar = url;
            return Backend.ok(url);
        }
        if (c.is("POST", "/res/voice-file/upload-preSign")) {
            Accounts.User u = c.user();
            String key = UUID.randomUUID().toString().replace("-", "");
            PENDING.put(key, new String[]{c.q("size"), c.q("md5"), u.id});
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("signedUrl", c.base + "/upload/" + key + "?expires=3600");
            m.put("objectKey", key);
            m.put("path", "voice/" + key);
            m.put("expiresIn", 3600);
            return Backend.ok(m);
        }
        if (c.under("PUT", "/upload/")) {
            String key = c.rest("/upload/");
            if (!PENDING.containsKey(key)) return new MockResponse().setResponseCode(403);
            UPLOADED.put(key, c.contentType != null && c.contentType.startsWith("multipart/") ? part(c, "file") : c.body);
            return new MockResponse().setResponseCode(200);
        }
        if (c.is("POST", "/res/voice-file/upload-confirm")) {
            Accounts.User u = c.user();
            String key = c.q("url").replace("voice/", "");
            String[] pending = PENDING.get(key);
            byte[] bytes = UPLOADED.get(key);
            if (pending == null || bytes == null || !pending[2].equals(u.id)) throw new Refused("文件未上传");
            if (!md5(bytes).equalsIgnoreCase(c.q("md5")) || bytes.length != Long.parseLong(pending[0])) throw new Refused("文件校验失败");
            Stored f = store(u.id, c.q("name"), "audio/wav", bytes);
            f.voice = true;
            PENDING.remove(key);
            UPLOADED.remove(key);
            Map<String, String> m = new HashMap<>();
            m.put("id", f.id);
            return Backend.ok(m);
        }
        if (c.is("GET", "/res/voice-file/storage-size")) {
            Accounts.User u = c.user();
            long size = 0;
            for (Stored f : FILES.values()) if (f.voice && u.id.equals(f.owner)) size += f.bytes.length;
            return Backend.ok(size);
        }
        if (c.under("GET", "/res/voice-file/play/")) {
            c.user();
            Stored f = FILES.get(c.rest("/res/voice-file/play/"));
            if (f == null) throw new Refused("文件不存在");
            return Backend.ok(url(c, f));
        }
        return null;
    }

    static Stored store(String owner, String name, String type, byte[] bytes) {
        Stored f = new Stored();
        f.id = String.valueOf(nextId++);
        f.name = name;
        f.type = type;
        f.owner = owner;
        f.bytes = bytes;
        FILES.put(f.id, f);
        return f;
    }

    static String url(Call c, Stored f) {
        return c.base + "/files/" + f.id + "/" + f.name;
    }

    /** The bytes of the named part of a multipart body. */
    static byte[] part(Call c, String name) {
        String boundary = c.contentType == null ? "" : c.contentType.replaceAll(".*boundary=", "");
        ByteString body = ByteString.of(c.body);
        ByteString head = ByteString.encodeUtf8("name=\"" + name + "\"");
        long at = body.indexOf(head);
        if (boundary.isEmpty() || at < 0) throw new Refused("缺少文件");
        int start = body.indexOf(ByteString.encodeUtf8("\r\n\r\n"), (int) at) + 4;
        int end = body.indexOf(ByteString.encodeUtf8("\r\n--" + boundary), start);
        return body.substring(start, end).toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            return ByteString.of(MessageDigest.getInstance("MD5").digest(bytes)).hex();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(int rgb, int width, int height) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, width, height);
            g.setColor(new Color(rgb).brighter());
            g.fillOval(width / 4, height / 4, width / 2, height / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF showing the lines (Latin-1 text; other characters print as '?'). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL");
        for (String line : lines) {
            String safe = new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
            text.append(" (").append(safe.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, silent) lasting about the given seconds. */
    static byte[] mp3(int seconds) {
        int frames = seconds * 44100 / 1152, size = 417;
        byte[] out = new byte[frames * size];
        for (int i = 0; i < frames; i++) {
            out[i * size] = (byte) 0xFF;
            out[i * size + 1] = (byte) 0xFB;
            out[i * size + 2] = (byte) 0x90;
            out[i * size + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** A zip package holding one entry with the given text (an APK or a firmware package). */
    static byte[] zip(String entry, String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored file of that name, made once with the given bytes. */
    static Stored made(String name, String type, java.util.function.Supplier<byte[]> make) {
        for (Stored f : FILES.values()) if (f.owner == null && f.name.equals(name)) return f;
        return store(null, name, type, make.get());
    }
}

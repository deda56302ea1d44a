/*
 * Stands in for the speech host's upload signing (GET /starburst/ai/tos/sign) and the object
 * storage it names: a form upload (POST /tos/<bucket>, multipart with key, policy, x-tos-* fields
 * and the file) whose signature must match the policy the sign call issued, answered with 204 as
 * object storage does; the stored objects are what file tasks name by fileId.
 */
package standin.speech;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class ObjectStorage {
    static final String BUCKET_PATH = "/tos/speech-files";
    private static final String KEY = "storage-signing-key";

    /** object key -> content */
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    private ObjectStorage() {
    }

    /** A policy for one upload under the device's folder, valid for expireMinute minutes. */
    static JsonObject sign(RecordedRequest request, DeviceAuth.Token device) {
        String minutes = request.getRequestUrl().queryParameter("expireMinute");
        String path = "audio/" + device.deviceName + "/";
        JsonObject policy = new JsonObject();
        policy.addProperty("prefix", path);
        policy.addProperty("expire", System.currentTimeMillis() + Long.parseLong(minutes == null ? "10" : minutes) * 60000);
        String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes());
        JsonObject r = new JsonObject();
        r.addProperty("host", request.getHeader("Host") + BUCKET_PATH);
        r.addProperty("path", path);
        r.addProperty("policy", encoded);
        r.addProperty("algorithm", "TOS4-HMAC-SHA256");
        r.addProperty("credential", UUID.randomUUID() + "/tos/request");
        r.addProperty("date", String.valueOf(System.currentTimeMillis()));
        r.addProperty("signature", DeviceAuth.hmac(KEY, encoded));
        return r;
    }

    /** The form upload: 204 once stored, 403 for a wrong signature or a key outside the policy. */
    static MockResponse upload(RecordedRequest request) throws Exception {
        Map<String, String> fields = new ConcurrentHashMap<>();
        byte[] content = null;
        MediaType type = MediaType.parse(request.getHeader("Content-Type"));
        try (MultipartReader reader = new MultipartReader(request.getBody().clone(), type.parameter("boundary"))) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                String name = disposition.replaceAll(".*name=\"([^\"]*)\".*", "$1");
                if (disposition.contains("filename=")) {
                    content = part.body().readByteArray();
                } else {
                    fields.put(name, part.body().readUtf8());
                }
            }
        }
        String policy = fields.get("policy");
        String key = fields.get("key");
        if (policy == null || key == null || content == null
                || !DeviceAuth.hmac(KEY, policy).equals(fields.get("x-tos-signature"))
                || !key.startsWith(new String(Base64.getDecoder().decode(policy)).replaceAll(".*\"prefix\":\"([^\"]*)\".*", "$1"))) {
            return new MockResponse().setResponseCode(403);
        }
        OBJECTS.put(key, content);
        return new MockResponse().setResponseCode(204);
    }

    static byte[] get(String key) {
        return OBJECTS.get(key);
    }
}

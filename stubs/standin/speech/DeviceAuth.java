/*
 * Stands in for the speech host's device accounts: product registration of devices
 * (POST /tis/device/register), device tokens (POST /tis/device/token/get) and the check of the
 * token and HMAC-SHA256 sign that every business request carries in its headers.
 */
package standin.speech;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.RecordedRequest;

public final class DeviceAuth {
    /** How long an issued token stays valid. */
    static final long TOKEN_TTL_MS = 2 * 60 * 60 * 1000L;

    /** productKey -> product secret (what a vendor console would hold). */
    private static final Map<String, String> PRODUCTS = new ConcurrentHashMap<>();
    /** productKey + "/" + deviceName -> device secret issued at registration. */
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    /** token -> the device it was issued to. */
    private static final Map<String, Token> TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        // the products of the earbuds stand-ins
        addProduct(standin.agent.AgentEarbuds.PRODUCT_KEY, standin.agent.AgentEarbuds.PRODUCT_SECRET);
    }

    static final class Token {
        final String appId;
        final String productKey;
        final String deviceName;
        final long expireTime;

        Token(String appId, String productKey, String deviceName, long expireTime) {
            this.appId = appId;
            this.productKey = productKey;
            this.deviceName = deviceName;
            this.expireTime = expireTime;
        }
    }

    private DeviceAuth() {
    }

    /** Declares a product whose devices may register (the earbuds stand-in, tests). */
    public static void addProduct(String productKey, String productSecret) {
        PRODUCTS.put(productKey, productSecret);
    }

    /** Ends every token at once, as a server-side expiry does. */
    public static void expireAllTokens() {
        TOKENS.clear();
    }

    /** Returns the new device secret, or null when the product or the sign is wrong. */
    static String register(String productKey, String deviceName, String random, String sign) {
        String productSecret = PRODUCTS.get(productKey);
        if (productSecret == null
                || !hmac(productSecret, "deviceName" + deviceName + "productKey" + productKey + "random" + random).equals(sign)) {
            return null;
        }
        return DEVICES.computeIfAbsent(productKey + "/" + deviceName, k -> hex(16));
    }

    /** Issues a token for a registered device whose sign checks out, else null. */
    static Token issueToken(String appId, String productKey, String deviceName, long timestamp, String sign) {
        String deviceSecret = DEVICES.get(productKey + "/" + deviceName);
        if (deviceSecret == null || !hmac(deviceSecret, "clientId" + productKey + "." + deviceName + "deviceName" + deviceName
                + "productKey" + productKey + "timestamp" + timestamp).equals(sign)) {
            return null;
        }
        String id = appId == null || appId.isEmpty() ? "app-" + productKey : appId;
        return new Token(id, productKey, deviceName, System.currentTimeMillis() + TOKEN_TTL_MS);
    }

    static String store(Token token) {
        String value = hex(16);
        TOKENS.put(value, token);
        return value;
    }

    /** The device a business request comes from, or null when its token or sign is refused. */
    static Token check(RecordedRequest request) {
        String value = request.getHeader("token");
        Token token = value == null ? null : TOKENS.get(value);
        if (token == null || token.expireTime < System.currentTimeMillis()
                || !token.productKey.equals(request.getHeader("productKey"))
                || !token.deviceName.equals(request.getHeader("deviceName"))) {
            return null;
        }
        String deviceSecret = DEVICES.get(token.productKey + "/" + token.deviceName);
        String expected = hmac(deviceSecret, "appId=" + token.appId + "&token=" + value + "&productKey=" + token.productKey
                + "&deviceName=" + token.deviceName + "&timestamp=" + request.getHeader("timestamp"));
        return expected.equals(request.getHeader("sign")) ? token : null;
    }

    static String hmac(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}

/*
 * Computes an HMAC of a string and renders it as zero-padded hex; hmacSha256Hex fixes the
 * algorithm to HmacSHA256 and the width to 64 hex digits. A null text or key returns null instead
 * of throwing.
 */
package app.util;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {

    public static String hmacFormat(String text, String key, String algorithm, String format) throws InvalidKeyException, NoSuchAlgorithmException {

        String hmacHex = null;

        if (text != null && key != null) {

            Mac mac = Mac.getInstance(algorithm);
            // Both key and text are turned into bytes with the platform default charset.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), algorithm);
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(text.getBytes());

            // Convert raw bytes to Hex
            hmacHex = String.format(format, new BigInteger(1,rawHmac));

        }
        return hmacHex;
    }

    public static String hmacSha256Hex(String text, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        return hmacFormat(text, key, "HmacSHA256", "%064x");
    }
}

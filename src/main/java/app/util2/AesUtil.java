/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, taking the key and IV as
 * strings and carrying ciphertext as Base64. Each call builds its own key through createKey and
 * its own Cipher, so calls share no state. Any failure is logged through FileLogger and turned
 * into a null return instead of an exception.
 */
package app.util2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * Both methods use this one transformation, so text from encrypt only decrypts here with the
     * same key and IV strings.
     */
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 使用AES密钥字节生成SecretKeySpec
     *
     * @param key AES密钥字节
     * @return SecretKeySpec：AES密钥对象
     */
    public static SecretKeySpec createKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }


    /**
     * 解密字符串
     *
     * @param content 待解密内容：Base64编码的加密字符串
     * @param key     AES密钥字符串
     * @param iv      IV向量字符串：与加密时一致的IV向量
     * @return 解密后的字符串，或在发生异常时返回 null
     */
    public static String decrypt(String content, String key, String iv) {
        try {
            // The IV bytes must be exactly 16 long for AES in CBC mode; any other length makes
            // init throw, and the method returns null.
            byte[] ivBytes = iv.getBytes();
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            // The UTF-8 key bytes must be 16, 24 or 32 long to select AES-128, AES-192 or AES-256.
            SecretKeySpec secretKeySpec = createKey(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
            // Input that is not Base64 throws here, while a wrong key or IV usually fails at
            // doFinal when the padding check fails.
            byte[] encryptedBytes = Base64.getDecoder().decode(content);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            FileLogger.info("AESUtil", "Exception--" + ex.toString());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 加密字符串
     *
     * @param content 待加密内容：要加密的原始字符串
     * @param key     AES密钥字符串
     * @param iv      IV向量字符串
     * @return 加密后的字符串（Base64编码），或在发生异常时返回 null
     */
    public static String encrypt(String content, String key, String iv) {
        try {
            byte[] ivBytes = iv.getBytes();
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, createKey(key.getBytes(StandardCharsets.UTF_8)), ivSpec);
            // Padding always adds 1 to 16 bytes up to a multiple of 16, so 5 input bytes give 16
            // cipher bytes (24 Base64 chars) and 16 input bytes give 32 (44 chars).
            byte[] encryptedBytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encryptedBytes);
        } catch (Exception ex) {
            FileLogger.info("AESUtil", "encrypt--Exception--" + ex.toString());
            ex.printStackTrace();
        }
        return null;
    }

}

/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, and assembles a
 * 16-byte AES key from three strings. encrypt and decrypt each build a fresh key spec and Cipher
 * on every call and share no state, so a round trip works only when both sides pass the same key
 * and IV. buildKey copies fixed-size prefixes of its inputs' UTF-8 bytes, so only those prefixes
 * affect the key.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 方法功能说明：AES算法加密明文工具类</br>
 */
public class AesUtils {
    /**
     * PKCS5 padding makes the ciphertext the plaintext length rounded up to the next multiple of
     * 16, with a whole extra block when the length is already aligned.
     */
    public static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final String AES_ALGORITHM = "AES";

    /**
     * AES解密
     * @param key	需要提供16字节(128bits)的密钥或更长
     * @param iv	在CBC模式中需要一个初始化向量（IV），它的长度必须是16字节(128bits)
     * @param encryptData   需要解密的密文数据
     * @return  byte[]类型的明文
     */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] encryptData)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // The key length selects AES-128, 192 or 256; any length other than 16, 24 or 32 bytes
        // makes cipher.init throw InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, AES_ALGORITHM);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        // doFinal removes the padding, so a wrong key, wrong IV or damaged data usually shows up
        // here as BadPaddingException.
        return cipher.doFinal(encryptData);
    }


    /**
     * AES加密
     * @param key	需要提供16字节(128bits)的密钥或更长
     * @param iv	在CBC模式中需要一个初始化向量（IV），它的长度必须是16字节(128bits)
     * @param plainText  需要加密的明文
     * @return  byte[]类型的密文
     */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] plainText)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, AES_ALGORITHM);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        // For example, 5 plaintext bytes give 16 ciphertext bytes, and 16 plaintext bytes give 32.
        return cipher.doFinal(plainText);
    }


    /**
     * 獲取到aes 通訊的 key
     *
     * @param r1  sonce
     * @param r2  ts 時間戳
     * @param pk   pk_product key
     * @return 16字节的 key
     * @throws Exception 输入的字节数不足时
     */

    public static byte[] buildKey(String r1, String r2 , String pk)throws Exception{
        // Key layout is bytes 0-7 from r1, 8-11 from r2 and 12-15 from pk, and any further input
        // bytes are ignored. For example, r1 "abcdefgh12", r2 "4321" and pk "pkXY9" give the key
        // "abcdefgh4321pkXY".
        byte[] keyB = new byte[16];

        byte[] randomPrefix = r1.getBytes(StandardCharsets.UTF_8);
        // Lengths are counted in UTF-8 bytes, not characters, so three 3-byte characters (9 bytes)
        // pass this 8-byte check.
        if (randomPrefix.length < 8) {
            throw new Exception("sonce 小于8字节");
        }
        System.arraycopy(randomPrefix, 0, keyB, 0, 8);

        byte[] srPrefix = r2.getBytes(StandardCharsets.UTF_8);
        if (srPrefix.length < 4) {
            throw new Exception("ts 小于4个字节");
        }
        //注意 这里的r2 只取前4个字节
        for (int i = 8; i < 12; i++) {
            keyB[i] = srPrefix[i - 8];
        }



        //把pk_product key 转byte[]
        byte[] pkBuf = pk.getBytes(StandardCharsets.UTF_8);
        if (pkBuf.length < 4) {
            throw new Exception("pk 小于4个字节");
        }
        //取前4个字节
        for (int i = 12; i < 16; i++) {
            keyB[i] = pkBuf[i - 12];
        }

        return keyB;

    }




}

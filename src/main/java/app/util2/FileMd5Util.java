/*
 * Streams a file through MD5 in 8 KB blocks and returns the digest as lowercase hex.
 */
package app.util2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.File;

/**
 * 文件 MD5（32 位小写十六进制），上传时随文件大小一起提交校验
 */
public final class FileMd5Util {

    /**
     * 文件不可读时返回空串
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // A signum of 1 keeps the value positive. %032x restores the leading zeros BigInteger
            // drops, so the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Byte and payload helpers for device messages: little-endian int and short packing and unpacking,
 * a JSON envelope with sid, data and ver fields returned as UTF-8, a Base64 SHA-256 of a file, and
 * encryptDs, which derives an AES key with AesUtils.buildKey and encrypts the device secret.
 * buildFndPayload builds on buildJsonPayload by encoding a four-byte command and wrapping it under
 * sid FND. The JSON, hashing and encryption helpers log failures and return null instead of
 * throwing, so callers must check for null.
 */
package app.util;

import util.Logger;
import android.text.TextUtils;
import android.util.Log;

import com.pellanex.sdk.common.utils.ByteTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.json.JSONStringer;

import logging.BuilderLogger;
import logging.MessageLogger;

/**
 * 数据转换工具
 */
public class DataUtils {


    /**
     * 将int 数据写到 字节数组中
     *
     * @param num    需要写的int数字
     * @param b      需要写入的数组
     * @param offset 从哪里开始
     */
    public static byte[] writeIntLE(int num, byte[] b, int offset) {

        // Writes into the caller's array and returns that same array. For example,
        // writeIntLE(0x01020304, b, 2) puts 04 03 02 01 at b[2..5]; an offset past length minus 4
        // throws IndexOutOfBoundsException.
        byte[] bNum = ByteBuffer
                .allocate(Integer.BYTES)
                .order(BYTE_ORDER)
                .putInt(num).array();
        System.arraycopy(bNum, 0, b, offset, bNum.length);
        return b;
    }

    /**
     * 将 short 数据写到 字节组中
     *
     * @param num    需要写的short数字
     * @param b      需要写入的数组
     * @param offset 从哪里开始
     */
    public static byte[] writeShortLE(int num, byte[] b, int offset) {
        // Only the low 16 bits are kept, so 0x12345 writes the bytes 45 23.
        byte[] bNum = ByteBuffer
                .allocate(Short.BYTES)
                .order(BYTE_ORDER)
                .putShort((short) num)
                .array();
        System.arraycopy(bNum, 0, b, offset, bNum.length);
        return b;
    }

    /**
     * 用指定的数据 组成 发送个设备的字符串
     * {"sid":sid,"data","123","ver":1}
     *
     * @param sid sid
     * @param data data
     * @return 返回 字节数组
     */
    public static byte[] buildJsonPayload(String sid, String data) {

        try {
            JSONStringer jsonStringer = new JSONStringer();
            // data is written as a JSON string, so it is quoted and escaped, and ver is always the
            // number 1; for example {"sid":"FND","data":"...","ver":1}.
            jsonStringer
                    .object()
                    .key("sid")
                    .value(sid)
                    .key("data")
                    .value(data)
                    .key("ver")
                    .value(1)
                    .endObject();

            String jsonStr = jsonStringer.toString();

            Logger.logDebugTag(TAG, "target to bt data json ==> " + jsonStr);

            return jsonStr.getBytes(StandardCharsets.UTF_8);


        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * 传入 byte  组合成 sid 为 FND 的指令
     *
     * @param byte1 写入第四个字节的值
     * @return  返回构造好的 数据
     */
    public static byte[] buildFndPayload(byte byte1) {
        // 前三个字节固定为 0x03 0x01 0x00，第四个字节由参数指定
        byte[] typeMian = {0x03, 0x01, 0x00, 0x55};
        // Overwrites the placeholder fourth byte with the caller's value.
        typeMian[3] = byte1;
        // The encoded string becomes the data field of the JSON envelope.
        String encodeStr = BytesEncoder.encode(typeMian);
        Logger.logDebugTag(TAG, "encodeStr ==> " + encodeStr);

        return buildJsonPayload("FND", encodeStr);
    }


    /**
     * Reads the file in 1 KiB blocks and returns the 32-byte digest as 44 Base64 characters; a
     * missing or unreadable file returns null.
     */
    public static String fileSha256(String filePath) {
        File file = new File(filePath);
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.logDebugTag("getFileSHA256", "NoSuchAlgorithmException == " + e.getMessage());
        }
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                // If SHA-256 is unavailable, the file is still read but the method returns null.
                if (messageDigest != null) {
                    messageDigest.update(buffer, 0, bytesRead);
                }
            }
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.logDebugTag("getFileSHA256", "FileNotFoundException--" + e.getMessage());
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logDebugTag("getFileSHA256", "IOException--" + e.getMessage());
            return null;
        }
        if (messageDigest == null) {
            return null;
        }
        byte[] sha256B = messageDigest.digest();
        Log.i(TAG, "sha256B--" + ByteTools.byteArrToHex(sha256B));
        String sha256 = Base64.getEncoder().encodeToString(sha256B);
        MessageLogger.logConcatenated("sha256--", sha256, TAG);
        return sha256;
    }


    /**
     * 规则遵循小端
     *
     * @param b 需要读取的字节数组
     * @param s 从那里开始读
     */
    public static int readUnsignedShortLE(byte[] b, int s) {

        byte[] tmp = new byte[2];
        System.arraycopy(b, s, tmp, 0, tmp.length);

        // Masking gives an unsigned result: bytes 01 80 read as 0x8001, which is 32769 instead of
        // a negative short.
        return ByteBuffer.wrap(tmp, 0, tmp.length)
                .order(BYTE_ORDER)
                .getShort() & 0xffff;
    }


    /**
     * Requires exactly 8 bytes. trim strips NUL and other control bytes, so "FINISH" followed by
     * two zero bytes is accepted.
     */
    public static boolean isFinishMessage(byte[] buffer) {
        if (buffer.length != 8) {
            return false;
        }
        String message = new String(buffer, StandardCharsets.UTF_8);
        return message.trim().toLowerCase().startsWith("finish");
    }


    public static final String TAG = "DataUtils";
    /**
     * Every pack and unpack in this class uses this little-endian order.
     */
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    /**
     * buildKey requires sonce of at least 8 bytes and ts and pk_product of at least 4; shorter
     * input makes it throw, which is caught here and returns null.
     */
    public static byte[] encryptDs(String deviceName, String secret, String pk_product, String ts, String sonce) {
        Logger.logDebugTag(TAG, "deviceName ==> " + deviceName);

        Logger.logDebugTag(TAG, "productKey ==> " + pk_product);
        Logger.logDebugTag(TAG, "timestamp ==> " + ts);
        BuilderLogger.appendAndLog(new StringBuilder("sonce ==> "), sonce, TAG);

        byte[] encrypt = null;

        try {
            byte[] keyBuild;
            if (!TextUtils.isEmpty(sonce)) {
                // 组合 AES 需要的 key
                keyBuild = AesUtils.buildKey(sonce, ts, pk_product);
            } else {
                // When sonce is null or empty, a fixed 16-byte key is used and the secret argument
                // is replaced, so the result no longer depends on the caller's secret.
                Logger.logDebugTag(TAG, "r1(sonce)为空，启用固定值测试");
                // 选择一个固定的16字节密钥
                String secretKey = "0123456789abcdef"; // 16个ASCII字符 = 16字节
                // 转换为字节数组
                keyBuild = secretKey.getBytes("UTF-8");
                secret = "YOUR_DEVICE_SECRET";
            }


            // getBytes() uses the platform default charset.
            byte[] r2Bytes = secret.getBytes();

            //iv需要16个字节，自己定义
            byte[] iv = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f};

            //加密
            encrypt = AesUtils.encrypt(keyBuild, iv, r2Bytes);
            String encryptSecret = ByteTools.byteArrToHex(encrypt);
            System.out.println("ds密文 Hex: " + encryptSecret);
        } catch (Exception e) {
            Log.d(TAG, "加密失败");
            e.printStackTrace();

        }

        return encrypt;
    }


}

/*
 * Packs files into one zip at zipDir/zipName, copying each in 8 KB blocks. Entries are named only
 * by file name, and any IO failure yields false.
 */
package app.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把若干文件打成一个 zip（zipDir + zipName），条目名为各文件的文件名
 */
public final class ZipUtils {
    public static final String TAG = "ZipUtils";

    /**
     * 文稿与音频打成一个包
     */
    public static boolean zipFilePair(String pdfPath, String audioPath, String zipDir, String zipName) {
        return zipFiles(new String[]{pdfPath, audioPath}, zipDir, zipName);
    }

    /**
     * 任一文件读写失败时返回 false
     */
    public static boolean zipFiles(String[] paths, String zipDir, String zipName) {
        // Creates the target folder first so the output stream can open.
        new File(zipDir).mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(zipDir, zipName)))) {
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                // Two input paths with the same file name produce a duplicate entry name; the
                // stream throws on that, and the whole call returns false.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "zip failed: " + e.getMessage());
            return false;
        }
    }
}

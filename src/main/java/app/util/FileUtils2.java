/*
 * Static helpers for the SDK's internal data directory and whole-file reads and writes. Writes
 * create missing parent directories and replace any existing content.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * SDK 数据目录与文件读写
 */
public final class FileUtils2 {

    public static String getSdkDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "startburstsdk");
        // The result of mkdirs is not checked, so the path is returned even if the directory could
        // not be created.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isFileAccessible(String path) {
        File file = new File(path);
        // Returns false for directories, for missing files and for files the process cannot read.
        return file.isFile() && file.canRead();
    }

    public static String readText(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    public static void writeText(String path, String text) throws IOException {
        // Text is always written as UTF-8, while readText decodes with whatever charset the caller
        // passes.
        writeBytes(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeBytes(String path, byte[] data) throws IOException {
        File file = new File(path);
        // Parent directories are created first, so a write into a new folder does not fail. The
        // stream then overwrites the file rather than appending.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}

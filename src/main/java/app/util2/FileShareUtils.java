/*
 * Hands a file or a piece of text to another app through the system share chooser. Each file
 * method checks that the path names an existing regular file and turns it into a content Uri
 * through FileProvider with one fixed authority. It then builds an ACTION_SEND intent with the
 * matching MIME type, subject and text, grants read access on the Uri and starts a chooser.
 * shareText skips the file steps and sends plain text. The methods share no state, can be called
 * in any order, and a failed check only logs.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 分享文件工具类
 * 支持分享PDF、WAV音频、ZIP文件及文本
 */
public class FileShareUtils {
    /**
     * Log tag used by the three file methods when a path fails the existence check.
     */
    public static final String TAG = "FileShareUtils";

    /**
     * 分享PDF文件
     * @param context 上下文
     * @param pdfPath PDF文件路径
     */
    public static void sharePdf(Context context, String pdfPath) {
        // The file must lie under a path that the manifest's FileProvider declares for the
        // authority used below. Otherwise getUriForFile throws IllegalArgumentException, and this
        // method does not catch it.
        File pdfFile = new File(pdfPath);
        // A missing path or a directory returns early with only a log line, so the user sees
        // nothing happen.
        if (!pdfFile.exists() || !pdfFile.isFile()) {
            Log.e(TAG, "PDF文件不存在或不是文件：" + pdfPath);
            return;
        }

        // 使用FileProvider获取文件Uri
        Uri contentUri = FileProvider.getUriForFile(context, "com.playboy.fileProvider", pdfFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf"); // PDF MIME类型
        // Only EXTRA_STREAM carries the file; the subject and text below are hints that the
        // receiving app may show or ignore.
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享PDF文件");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "这是一个PDF文件，请注意查收");

        // 授予临时权限
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 启动系统分享面板
        context.startActivity(Intent.createChooser(shareIntent, "选择分享方式"));
    }

    /**
     * 分享WAV音频文件
     * @param context 上下文
     * @param filePath WAV文件路径
     */
    public static void shareWav(Context context, String filePath) {
        File wavFile = new File(filePath);
        // Same guard as sharePdf: a missing path or a directory is logged and nothing is shared.
        if (!wavFile.exists() || !wavFile.isFile()) {
            Log.e(TAG, "WAV文件不存在或不是文件：" + filePath);
            return;
        }

        // 使用FileProvider获取文件Uri
        Uri contentUri = FileProvider.getUriForFile(context, "com.playboy.fileProvider", wavFile);

        // Same flow as sharePdf, differing only in MIME type, subject and text; the same
        // provider-path rule applies to wavFile.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/x-wav"); // WAV MIME类型
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享WAV文件");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "这是一个WAV音频文件，请注意查收");

        // 授予临时权限
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 启动系统分享面板
        context.startActivity(Intent.createChooser(shareIntent, "选择分享方式"));
    }
    /**
     * 分享文本
     * @param context 上下文
     * @param text1 文本内容
     */
    public static void shareText(Context context, String text1) {
        // Null or empty text returns at once, so no chooser opens with an empty message.
        if (text1==null || text1.isEmpty()){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,text1);
        // createChooser makes the system show the picker every time, even when the user has set a
        // default app for text/plain.
        Intent chooser = Intent.createChooser(intent,"");
        context.startActivity(chooser);
    }
    /**
     * 分享ZIP压缩文件
     * @param context 上下文
     * @param zipFilePath ZIP文件路径
     */
    public static void shareZip(Context context, String zipFilePath) {
        File zipFile = new File(zipFilePath);
        // Same guard as sharePdf; the rest of the method follows the same flow with the
        // application/zip MIME type.
        if (!zipFile.exists() || !zipFile.isFile()) {
            Log.e(TAG, "ZIP文件不存在或不是文件：" + zipFilePath);
            return;
        }

        // 使用FileProvider获取文件Uri
        Uri contentUri = FileProvider.getUriForFile(context, "com.playboy.fileProvider", zipFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/zip"); // ZIP MIME类型
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享ZIP文件");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "这是一个ZIP文件，请注意查收");

        // 授予临时权限
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 启动系统分享面板
        context.startActivity(Intent.createChooser(shareIntent, "选择分享方式"));
    }
}

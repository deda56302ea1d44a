/*
 * Saves a Bitmap as a timestamped PNG into DCIM/MyImages and reports the result with toasts.
 * saveBitmap builds the name and picks the route by API level. On Android 10 and later it inserts
 * a MediaStore row and streams into it. On older versions it checks storage permission through
 * StoragePermissionUtils, writes into the public DCIM folder and sends a media-scan broadcast.
 * Both write routes recycle the bitmap in their finally blocks, so a bitmap must not be drawn
 * again once a write has been attempted.
 */
package app.util2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.android.shenyin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaver {
    /**
     * 保存Bitmap到相册
     */
    public static void saveBitmap(Activity activity, Bitmap bitmap, String fileName) {
        // 生成带时间戳的文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // Example: fileName "card" gives card_<yyyyMMdd>_<HHmmss>.png. The stamp has one-second
        // resolution, so two saves of the same name within one second produce the same file name.
        String fileNames = fileName+"_"+timeStamp + ".png";

        // RELATIVE_PATH and scoped storage exist only from API 29 (Q), which is why the routes
        // split here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上使用MediaStore API
            saveToMediaStore(activity, bitmap, fileNames);
        } else {
            // Android 9及以下直接写入外部存储
            saveToExternalDir(activity, bitmap, fileNames);
        }
    }

    /**
     * 从资源ID加载并保存图片
     */
    public static void saveResourceImage(Activity activity, int resId, String fileName) {
        // decodeResource returns null when the resource cannot be decoded into a bitmap; that case
        // only shows a toast.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        if (bitmap == null) {
            Toast.makeText(activity, "图片获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        saveBitmap(activity, bitmap, fileName);
    }

    /**
     * 使用MediaStore保存图片（适用于Android 10+）
     */
    public static void saveToMediaStore(Context context, Bitmap bitmap, String fileName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The RELATIVE_PATH column exists only on API 29 and later, so this public method must not
        // be called below Q.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/MyImages");

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        // insert returns null when the row cannot be created; this path returns before the try, so
        // the bitmap is not recycled.
        if (uri == null) {
            Toast.makeText(context, R.string.tost_msg_imgsaver_1, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            OutputStream fos = resolver.openOutputStream(uri);
            // If openOutputStream returns null, nothing is written, no toast is shown and the
            // empty inserted row stays.
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                Toast.makeText(context, R.string.tost_msg_imgsaver_2, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.tost_msg_imgsaver_3, Toast.LENGTH_SHORT).show();
            // On a write failure, the half-written MediaStore row is deleted so no broken entry
            // stays in the gallery.
            resolver.delete(uri, null, null);
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 直接写入外部存储（适用于Android 9及以下）
     */
    public static void saveToExternalDir(Activity activity, Bitmap bitmap, String fileName) {
        // When permission is missing, the method requests it and returns without saving or
        // recycling. The caller must call again after the grant.
        if (!StoragePermissionUtils.hasStoragePermission(activity)) {
            StoragePermissionUtils.requestStoragePermission(activity);
            return;
        }

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MyImages");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if it fails, opening the FileOutputStream below
            // throws and the failure toast shows.
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // 通知媒体库更新
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(activity, R.string.tost_msg_imgsaver_4, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.tost_msg_imgsaver_5, Toast.LENGTH_SHORT).show();
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}

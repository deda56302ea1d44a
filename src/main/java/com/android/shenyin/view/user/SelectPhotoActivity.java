/*
 * Shows the device's images in a three-column grid and acts on the tapped one according to the
 * "type" extra. Type 0 uploads the file and appends a PhotoBean with the server URL to the shared
 * AppState.photos list. Any other type opens a square uCrop screen, then returns the decoded
 * cropped bitmap to the caller as the activity result. Callers start it with request code 99
 * through either static helper. setupRecyclerView has to create the adapter before initViews hands
 * it the list from loadPhotos, which is static and can also list videos.
 */
package com.android.shenyin.view.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.shenyin.R;
import com.android.shenyin.adapter.SelectPhotoAdapter;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.PhotoBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yalantis.ucrop.UCrop;

import app.binding.SelectPhotoBinding;
import app.popup.GridSpacingDecoration;
import app.util2.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

public class SelectPhotoActivity extends BaseActivity {
    public SelectPhotoAdapter adapter;
    public SelectPhotoBinding binding;
    /**
     * Selects the tap action: 0 uploads, any other value crops. It is filled from the intent in
     * initViews.
     */
    public int type = 0;
    public final int requestCode = 1001;

    public static void startSelectPhoto(Activity activity) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        // No "type" extra is sent, so initViews reads the default 0 and a tap uploads the image.
        activity.startActivityForResult(intent, 99);
    }

    public static void startSelectPhotoWithType(Activity activity, int type) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        // A non-zero value sends taps down the crop path instead of the upload path.
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 99);
    }

    @Override
    public void initViews() {
        updateTitleBar(getString(R.string.view_tv_selectphoto_1), true);
        binding = (SelectPhotoBinding) inflateBinding(R.layout.activity_select_photo);
        // The click listener reads this field when an item is tapped, not when the listener is
        // built.
        type = getIntent().getIntExtra("type", 0);
        // Must come before setNewData, because the adapter is only created here.
        setupRecyclerView();
        List<PhotoBean> photos = loadPhotos(this, false);
        adapter.setNewData(photos);
    }

    // Lists image or video file paths from external storage, in reverse query order.
    public static List<PhotoBean> loadPhotos(Context context, boolean isVideo) {
        // Both branches query only the DATA column with no selection or sort order, so the order
        // before reversal is whatever the provider returns.
        List<PhotoBean> photoPaths = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        if (!isVideo) {
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);

            // On an empty cursor moveToFirst returns false, which skips the do-while so no row is
            // read. A null cursor also gives an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                do {
                    String photoPath = cursor.getString(columnIndex);
                    photoPaths.add(new PhotoBean(photoPath));
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not it had rows.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                do {
                    String photoPath = cursor.getString(columnIndex);
                    photoPaths.add(new PhotoBean(photoPath));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // For example, rows A, B, C come back as C, B, A.
        Collections.reverse(photoPaths);
        return photoPaths;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the crop screen: hand the cropped bitmap back to the caller.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // This is the destinationUri given in setupRecyclerView, the file cropped_image.jpg in
            // the cache directory.
            Uri resultUri = UCrop.getOutput(data);

            try {
                InputStream inputStream = getContentResolver().openInputStream(resultUri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                if (inputStream != null) {
                    inputStream.close();
                }

                Intent i = new Intent();
                // Bitmap is Parcelable, so it travels in the result intent. The crop is capped at
                // 300x300, which keeps the extra small.
                i.putExtra("bitmapFromActivity", bitmap);
                setResult(RESULT_OK, i);
                // Only a successful read reaches this point. On either exception the stack trace
                // is printed, and the activity stays open with no result set.
                finish();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!isClickAllowed()) return;
    }

    /**
     * Posts the file as the multipart field "image" to the upload URL with type=report. On success
     * it closes the loading dialog, shows a toast and records the local path with the returned URL
     * in AppState.photos. It then finishes without calling setResult.
     */
    public final void uploadImage(final File file) {
        showLoading("上传中");
        OkHttpManager.getInstance().postUploadSingleImage(HttpConfig.url_img_up + "?type=report", file, "image", new BaseCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                Log.i(tag, "url_img_up--" + url);
                dismissLoading();
                showToast(getString(R.string.view_tv_selectphoto_3));
                PhotoBean photo = new PhotoBean(file.getPath());
                photo.setUrl(url);
                AppState.photos.add(photo);
                finish();
            }

            @Override
            public void onFailure(String error) {
                // On failure the toast appends the error text, and the activity stays open so
                // another image can be tapped.
                showToast(getString(R.string.view_tv_selectphoto_2) + error);
                dismissLoading();
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    public final void setupRecyclerView() {
        // Three columns, matching the span count of 3 passed to GridSpacingDecoration below, with
        // a spacing of 5.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SelectPhotoAdapter(this);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new GridSpacingDecoration(3, 5, false));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped cell in the adapter before the upload or crop begins.
                SelectPhotoActivity.this.adapter.selectPosition(position);
                String filePath = ((PhotoBean) SelectPhotoActivity.this.adapter.getData().get(position)).getPath();
                File file = new File(filePath);
                if (type == 0) {
                    // File.length() gives 0 for a path that no longer exists, so a 0 here marks a
                    // stale media entry.
                    Log.d(tag, "filePath---" + filePath + "--len=" + file.length());
                    uploadImage(file);
                } else {
                    // The authority string must match a FileProvider declared in the manifest,
                    // otherwise getUriForFile throws IllegalArgumentException.
                    Uri sourceUri = FileProvider.getUriForFile(SelectPhotoActivity.this, "com.playboy.fileProvider", file);
                    // The name is fixed, so each crop overwrites the previous output.
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped_image.jpg"));

                    // Colours of the crop screen
                    UCrop.Options options = new UCrop.Options();
                    options.C(Color.parseColor("#ffffff"));
                    options.n(Color.parseColor("#000000"));
                    options.z(Color.parseColor("#000000"));
                    options.x(Color.parseColor("#000000"));
                    // Crops to a 1:1 ratio of at most 300x300. uCrop reports back through
                    // onActivityResult with UCrop.REQUEST_CROP.
                    UCrop.of(sourceUri, destinationUri)
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(300, 300)
                            .withOptions(options)
                            .start(SelectPhotoActivity.this);
                }
            }
        });
    }
}

/*
 * Lets the user replace their avatar with a camera shot or a picked image, then uploads it and
 * refreshes the stored profile. A tap on the header's right icon opens a two-row popup, and each
 * row checks its permission first, with PermissionDialog and PermissionRequester handling denial.
 * onActivityResult moves the flow on: a camera shot is cropped square to at most 300 by 300 with
 * UCrop, and a cropped or returned bitmap is written to a cache JPEG for uploadAvatar. After a
 * successful upload, refreshUserInfo saves the new profile, closes the loading dialog and reloads
 * the avatar.
 */
package com.android.shenyin.view.user.set;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.view.user.SelectPhotoActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yalantis.ucrop.UCrop;

import app.binding.AvatarBinding;
import app.popup.PermissionDialog;
import app.popup.TakePhotoPopup;
import util.AppStorageManager;
import app.util2.ToastManager;

import permissions.PermissionRequester;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class SetAvaterActivity extends BaseActivity {
    /**
     * Inflated in initViews; loadAvatar draws into its avatarView, so it must be set before the
     * first loadAvatar call.
     */
    public AvatarBinding avatarBinding;
    /**
     * Request code for the camera intent from takePhoto; onActivityResult answers it by starting
     * the square crop of the captured file.
     */
    public static final int REQUEST_PHOTO = 1;
    public static final int REQUEST_STORAGE_PERMISSION = 100;
    /**
     * Request code for the all-files-access settings screen; onActivityResult checks access for it
     * whether or not the result is RESULT_OK, so the outcome depends on the real permission state,
     * not on the result code.
     */
    public static final int REQUEST_MANAGE_STORAGE = 101;
    /**
     * Capture target; takePhoto replaces it with a timestamped path inside photoDir before
     * launching the camera, and the REQUEST_PHOTO branch reads it back, so it must hold between
     * those two calls.
     */
    public String photoPath;
    /**
     * Camera output directory, set in initViews to getStorageDir() plus /takephote and created
     * there by createPhotoDir.
     */
    public String photoDir;
    public UserInfo userInfo;

    // 将 Bitmap 保存到临时文件（用于上传）
    public File saveBitmapToCache(Context context, Bitmap bitmap, String fileName) {
        // The file sits in the app cache dir and FileOutputStream truncates any existing one; both
        // callers pass temp_image.jpg, so each upload overwrites the previous temp file. On
        // IOException the null result makes both callers skip the upload.
        File file = new File(context.getCacheDir(), fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reached when PermissionRequester reports a denial. On API 30+ it sends the user to this
     * package's all-files-access settings screen, answered in onActivityResult; below 30 it shows
     * the READ_EXTERNAL_STORAGE dialog, answered in onRequestPermissionsResult. When access is
     * already held, either branch opens the picker at once.
     */
    public void selectPhotoWithPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 30) { // Android 11+
            if (!Environment.isExternalStorageManager()) {
                // 跳转到系统设置页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(android.net.Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGE_STORAGE);
            } else {
                // 权限已授予，打开相册
                SelectPhotoActivity.startSelectPhotoWithType(this, 1);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            } else {
                SelectPhotoActivity.startSelectPhotoWithType(this, 1);
            }
        }
    }

    // 在初始化时创建目录
    public final void createPhotoDir() {
        File file = new File(photoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Prefers the app-specific external files directory when storage is mounted and
     * getExternalFilesDir returns non-null; otherwise it falls back to internal getFilesDir().
     */
    public final String getStorageDir() {
        String dir;

        // 检查外部存储是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir != null) {
                dir = externalFilesDir.getAbsolutePath();
                return dir;
            }
        }

        dir = getFilesDir().getAbsolutePath();
        return dir;
    }


    /**
     * Fetches user info from url_check_token and stores it in AppPrefs. The loading dialog from
     * uploadAvatar is dismissed here on success and on failure.
     */
    public final void refreshUserInfo() {
        String url = HttpConfig.url_check_token;
        OkHttpManager.getInstance().getRequest(url, new BaseCallBack<UserInfo>() {
            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(UserInfo fetchedUserInfo) {
                // Saved before the UI block runs so that loadAvatar, which reads the profile back
                // from AppStorageManager, shows the new avatar URL.
                AppStorageManager.getInstance().saveUserInfo(fetchedUserInfo);
                // runOnUiThread runs the block at once when already on the main thread and
                // otherwise posts it there, so closing the dialog and the Glide load happen on the
                // UI thread either way.
                SetAvaterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SetAvaterActivity.this.dismissLoading();
                        loadAvatar();
                    }
                });
                showToast(getString(R.string.view_tv_set_avater_9));
            }

            @Override
            public void onFailure(String message) {
                SetAvaterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SetAvaterActivity.this.dismissLoading();
                    }
                });
                showToast(message);
            }
        });
    }

    public final void requestStoragePermission() {

        // Requests read and write external storage together. A grant opens the picker directly; a
        // denial falls back to selectPhotoWithPermission, which on API 30+ leads to the all-files
        // settings screen. onError and onComplete take no action.
        new PermissionRequester(SetAvaterActivity.this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            SelectPhotoActivity.startSelectPhotoWithType(SetAvaterActivity.this, 1);
                        } else {

                            selectPhotoWithPermission(SetAvaterActivity.this);

                        }
                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onComplete() {

                    }
                });
    }
    public final void requestCameraPermission() {

        // In this file it is called only after the user accepts the camera PermissionDialog; a
        // grant goes straight to takePhoto, a refusal only shows a toast.
        new PermissionRequester(SetAvaterActivity.this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            takePhoto();
                        } else {

                            ToastManager.getInstance().showToast(SetAvaterActivity.this,getString(R.string.view_tv_set_avater_4));

                        }
                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onComplete() {

                    }
                });
    }

    /**
     * Takes the avatar URL from the stored profile each time, so calling it after refreshUserInfo
     * shows the uploaded image.
     */
    public final void loadAvatar() {
        // 确保 userInfo 已经初始化
        userInfo = AppStorageManager.getInstance().getUserInfo();
        // TextUtils.isEmpty covers both null and "", so a profile without an avatar leaves
        // whatever the view already shows.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            // 设置圆形图片
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(activityContext)
                    .load(userInfo.getAvatar())
                    .apply(RequestOptions.circleCropTransform()) // 设置为圆形
                    .into(avatarBinding.avatarView);
        }
    }

    /**
     * Both callers reach this only with CAMERA granted, and photoDir must exist, since the camera
     * app writes straight into that folder.
     */
    public final void takePhoto() {
        File file = new File(photoPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp gives each shot its own name, e.g. photoDir/123456789.jpeg, so
        // earlier captures are not overwritten; the field keeps the path for onActivityResult.
        photoPath = photoDir + "/" + System.currentTimeMillis() + ".jpeg";
        // The camera gets a FileProvider content URI instead of a file path; getUriForFile throws
        // IllegalArgumentException if the authority or the file's location is not covered by the
        // app's provider configuration.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.playboy.fileProvider", new File(photoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    public final void uploadAvatar(File file) {
        // The dialog stays up through refreshUserInfo on success and is closed in onFailure here,
        // so both the success and the failure path end by dismissing it.
        showLoading(getString(R.string.view_tv_set_avater_7));
        OkHttpManager.getInstance().postUploadSingleImage(HttpConfig.url_img_up+"?type=avatar", file, "image", new BaseCallBack<String>() {

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(String fetchedUserInfo) {
                // The response body is only logged; the new avatar URL comes from the profile that
                // refreshUserInfo fetches next.
                Log.i(tag, "postUploadSingleImage-onSuccess-" + fetchedUserInfo);
                refreshUserInfo();

            }

            @Override
            public void onFailure(String message) {
                Log.i(tag, "postUploadSingleImage-onFailure-" + message);
                dismissLoading();
                showToast(getString(R.string.view_tv_set_avater_8) + message);
            }
        });
    }

    @Override
    public void initViews() {

        // Order matters: photoDir is set before createPhotoDir uses it, and the binding exists
        // before loadAvatar draws into it.
        avatarBinding = (AvatarBinding) inflateBinding(R.layout.activity_set_avater);
        photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        photoDir = getStorageDir() + "/takephote";
        createPhotoDir();
        updateTitleBar(getString(R.string.view_tv_set_avater_1),true);
        // The right-hand header icon is the entry point: its click opens the photo-source popup in
        // onClick.
        binding.baseHeadRightIc.setVisibility(View.VISIBLE);
        binding.baseHeadRightIc.setImageResource(R.drawable.ic_sd);
        binding.baseHeadRightIc.setOnClickListener(this);

        loadAvatar();    }

    /**
     * Continues the flow after each external screen returns: camera shot to crop, crop or returned
     * bitmap to cache file and upload, settings screen to picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(tag, "onActivityResult---" + resultCode + "--requestCode--"+requestCode);
        // Apart from the settings screen, any result other than RESULT_OK, such as a cancelled
        // camera or crop, ends the flow with no upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99: // 处理相册发回的数据
                    // Reads a Bitmap from the bitmapFromActivity extra; a missing extra gives null
                    // and nothing is uploaded. This path uploads the bitmap without the crop step.
                    Bitmap bitmap = data.getParcelableExtra("bitmapFromActivity");
                    if (bitmap != null) {
                        File tempFile = saveBitmapToCache(this, bitmap, "temp_image.jpg");
                        if (tempFile != null) {
                            uploadAvatar(tempFile); // 上传图片
                        }
                    }

                    break;
                case REQUEST_PHOTO: // 从相机返回
                    File file = new File(photoPath);
                    Log.d(tag,  "CAMERA_REQUEST_CODE--" + file.length());
                    Uri imageUri = FileProvider.getUriForFile(this, "com.playboy.fileProvider", file);
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped_image.jpg"));
                    // 裁剪界面配色
                    UCrop.Options options = new UCrop.Options();
                    options.C(Color.parseColor("#ffffff"));
                    options.n(Color.parseColor("#000000"));
                    options.z(Color.parseColor("#000000"));
                    options.x(Color.parseColor("#000000"));
                    // Forces a square crop and caps the output at 300 by 300 pixels; start(this)
                    // opens the crop screen for a result that comes back through this method,
                    // where the branch calling UCrop.getOutput reads it.
                    UCrop.of(imageUri, destinationUri)
                            .withAspectRatio(1, 1) // 设置宽高比
                            .withMaxResultSize(300, 300) // 设置最大宽高
                            .withOptions(options) // 设置自定义样式
                            .start(this); // 启动裁剪

                    break;
                case 69: //是切图的以下为回调
                    Uri result = UCrop.getOutput(data); // 获取裁剪后的图片Uri
                    try {
                        // openInputStream throws FileNotFoundException, an IOException, if the
                        // output URI cannot be opened; the catch then shows the upload-failure
                        // text with the exception message.
                        InputStream inputStream = getContentResolver().openInputStream(result);
                        // The cropped image is decoded and then re-encoded through
                        // saveBitmapToCache; a stream that cannot be decoded gives null and no
                        // upload.
                        Bitmap requestedBitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) inputStream.close();

                        if (requestedBitmap != null) {
                            File tempFile = saveBitmapToCache(this, requestedBitmap, "temp_image.jpg");
                            if (tempFile != null) uploadAvatar(tempFile); // 上传图片
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast(getString(R.string.view_tv_set_avater_8) + e.getMessage());
                    }

                    break;
                case REQUEST_MANAGE_STORAGE: // 处理 Android 11+ 的权限请求
                    // Access is checked again because returning from the settings screen does not
                    // mean it was granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                        SelectPhotoActivity.startSelectPhotoWithType(this, 1);
                    } else {
                        Toast.makeText(this, getString(R.string.view_tv_set_avater_6), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }else
        if (requestCode == REQUEST_MANAGE_STORAGE) {
            // 检查 Android 11+ 的权限是否被授予
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                SelectPhotoActivity.startSelectPhotoWithType(this, 1);
            } else {
                Toast.makeText(this, getString(R.string.view_tv_set_avater_6), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.base_head_right_ic) {

            // The popup reports the row as an index: 0 shoots with the camera, 1 picks from the
            // gallery.
            new TakePhotoPopup(this, binding.headLayout, 0).setListener(new TakePhotoPopup.OnPhotoSourceListener() {
                @Override
                public void onSelected(int index) {

                    if (index == 0){

                        // Without camera permission a toast always shows, and the explanation
                        // dialog follows only while the "camera" flag from AppStorageManager is
                        // enabled.
                        if (ContextCompat.checkSelfPermission(SetAvaterActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            takePhoto();
                        } else {

                            ToastManager.getInstance().showToast(SetAvaterActivity.this, "需要相机权限才能使用访问相机");
                            if (AppStorageManager.getInstance().isEnabled("camera")) {
                                new PermissionDialog(getString(R.string.permission3), new PermissionDialog.ResultCallback() {
                                    @Override
                                    public void onResult(boolean didAccept) {
                                        if (didAccept) {
                                            requestCameraPermission();
                                        } else {

                                            ToastManager.getInstance().showToast(SetAvaterActivity.this,getString(R.string.view_tv_set_avater_3));
                                            // Saves false under "camera", the same key checked by
                                            // isEnabled above, so the decline is kept in storage.
                                            AppStorageManager.getInstance().putBoolean("camera", false);
                                        }
                                    }
                                }).show(getSupportFragmentManager(), "dialog2");
                            }

                        }


                    }else  if (index == 1){
                        // From API 33 images are read through READ_MEDIA_IMAGES, requested with
                        // code 1003, which onRequestPermissionsResult handles like
                        // REQUEST_STORAGE_PERMISSION.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(SetAvaterActivity.this, Manifest.permission.READ_MEDIA_IMAGES)
                                    == PackageManager.PERMISSION_GRANTED) {
                                SelectPhotoActivity.startSelectPhotoWithType(SetAvaterActivity.this, 1);
                            } else {

                                ToastManager.getInstance().showToast(SetAvaterActivity.this, "需要读写权限才能使用访问图片");
                                ActivityCompat.requestPermissions(SetAvaterActivity.this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        1003);
                            }
                        } else {

                            if (ContextCompat.checkSelfPermission(SetAvaterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(SetAvaterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                SelectPhotoActivity.startSelectPhotoWithType(SetAvaterActivity.this, 1);
                            } else {

                                ToastManager.getInstance().showToast(SetAvaterActivity.this,getString(R.string.view_tv_set_avater_2));
                                if (AppStorageManager.getInstance().isEnabled("feedback_photo")) {
                                    new PermissionDialog(getString(R.string.permission4), new PermissionDialog.ResultCallback() {
                                        @Override
                                        public void onResult(boolean didAccept) {
                                            if (didAccept) {
                                                requestStoragePermission();
                                            } else {
                                                ToastManager.getInstance().showToast(SetAvaterActivity.this,getString(R.string.view_tv_set_avater_3));
                                                AppStorageManager.getInstance().putBoolean("feedback_photo", false);
                                            }
                                        }
                                    }).show(getSupportFragmentManager(), "dialog2");
                                }

                            }
                        }


                    }

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Each request with these codes asks for one
        // permission: READ_EXTERNAL_STORAGE, or READ_MEDIA_IMAGES (1003) on API 33+.
        if (requestCode == REQUEST_STORAGE_PERMISSION || requestCode == 1003) { // 权限请求码
            // grantResults can be empty when the request is interrupted, and the length check
            // treats that as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SelectPhotoActivity.startSelectPhotoWithType(this, 1);
            } else {
                Toast.makeText(this, getString(R.string.view_tv_set_avater_5), Toast.LENGTH_SHORT).show();
            }
        }

    }
}

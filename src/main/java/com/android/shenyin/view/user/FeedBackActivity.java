/*
 * Collects a feedback type, description, contact and optional photos and posts them to the
 * feedback endpoint; a header icon leads to the list of past feedback. The photos live in the
 * shared AppState.photos list: onResume refreshes the adapter from it, delete clicks remove from
 * it, submission reads their URLs, and a successful post clears it. Adding a photo first needs
 * media or storage permission. The request paths run through onAddClick, requestStoragePermission,
 * requestStorageAccess and onRequestPermissionsResult, and those that gain access end in
 * SelectPhotoActivity.startSelectPhoto.
 */
package com.android.shenyin.view.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.FeedbackImageAdapter;
import app.binding.ActivityFeedBackBinding;
import app.popup.PermissionDialog;
import util.AppStorageManager;
import app.util2.AppState;
import app.util2.JsonUtils;
import app.util2.ToastManager;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.PhotoBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.FeekBackBean;

import permissions.PermissionRequester;

import java.util.ArrayList;

import okhttp3.Response;

import io.reactivex.disposables.Disposable;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    public ActivityFeedBackBinding feedBackBinding;

    public FeedbackImageAdapter adapter;

    /**
     * Set only by the two type buttons in onClick, and the submit branch stops with a prompt while
     * it is empty. The literal strings it takes are sent as the feedback type.
     */
    public String selectedType;
    /**
     * Request code shared by requestStorageAccess and onRequestPermissionsResult; the Android 13
     * media request uses 1003 instead.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 100;
    /**
     * Passed to startActivityForResult when the all-files access settings page is opened.
     */
    public static final int REQUEST_MANAGE_STORAGE = 101;

    @Override
    public void initViews() {
        feedBackBinding = (ActivityFeedBackBinding) inflateBinding(R.layout.activity_feed_back);
        String title = getString(R.string.view_tv_feedback_1);
        updateTitleBar(title, true);
        // The header's right icon is made visible here and routed to this activity's onClick.
        binding.rightIcon.setVisibility(View.VISIBLE);
        binding.rightIcon.setImageResource(R.drawable.ic_fb_list);
        binding.rightIcon.setOnClickListener(this);

        // Starts with an empty list and is filled from AppState.photos in onResume.
        adapter = new FeedbackImageAdapter(this, new ArrayList<>());
        feedBackBinding.imageGrid.setAdapter(adapter);
        adapter.setListener(new FeedbackImageAdapter.OnImageActionListener() {
            @Override
            public void onItemClick(int position) {

            }

            // With three photos, position 0 removes index 2 and position 2 removes index 0.
            @Override
            public void onDeleteClick(int position) {
                // The adapter shows AppState.photos in reverse order, so its position counts
                // from the end of AppState.photos.
                AppState.photos.remove(AppState.photos.size() - 1 - position);
            }

            @Override
            public void onAddClick(int position) {
                // Android 13 and later need only READ_MEDIA_IMAGES. Its request uses code 1003,
                // which onRequestPermissionsResult accepts alongside REQUEST_STORAGE_PERMISSION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            FeedBackActivity.this,
                            Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        SelectPhotoActivity.startSelectPhoto(FeedBackActivity.this);
                    } else {
                        ToastManager.getInstance().showToast(FeedBackActivity.this, getString(R.string.view_tv_feedback_2));
                        ActivityCompat.requestPermissions(
                                FeedBackActivity.this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                1003
                        );
                    }
                } else {
                    // Older versions need both read and write storage permission before the picker
                    // opens.
                    if (ContextCompat.checkSelfPermission(FeedBackActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(FeedBackActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        SelectPhotoActivity.startSelectPhoto(FeedBackActivity.this);
                    } else {
                        ToastManager.getInstance().showToast(FeedBackActivity.this, getString(R.string.view_tv_feedback_3));
                        // The explanatory dialog appears only while the feedback_photo setting is
                        // enabled. Declining it stores false under that key, and accepting hands
                        // over to requestStoragePermission.
                        if (AppStorageManager.getInstance().isEnabled("feedback_photo")) {
                            PermissionDialog per = new PermissionDialog(getString(R.string.permission4),
                                    new PermissionDialog.ResultCallback() {
                                        @Override
                                        public void onResult(boolean agree) {
                                            if (agree) {
                                                requestStoragePermission();
                                            } else {
                                                ToastManager.getInstance()
                                                        .showToast(FeedBackActivity.this, getString(R.string.view_tv_feedback_4));
                                                AppStorageManager.getInstance().putBoolean("feedback_photo", false);
                                            }
                                        }
                                    });
                            per.show(getSupportFragmentManager(), "dialog2");
                        }
                    }
                }
            }
        });
        feedBackBinding.contactText.setOnClickListener(this);
        feedBackBinding.emailText.setOnClickListener(this);
        feedBackBinding.submitText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the view id selects the action.
        super.onClick(v);
        if (v.getId() == R.id.base_head_right_ic) {
            startActivity(new Intent(activityContext, FeedbackRecoderActivity.class));
        } else if (v.getId() == R.id.btn_type_1) {
            // Choosing a type highlights its button and dims the other by swapping text colour and
            // background between the two.
            selectedType = "功能异常";
            feedBackBinding.contactText.setTextColor(getResources().getColor(R.color.color_1212));
            feedBackBinding.emailText.setTextColor(getResources().getColor(R.color.white));
            feedBackBinding.contactText.setBackground(getResources().getDrawable(R.drawable.shape_ffcb));
            feedBackBinding.emailText.setBackground(getResources().getDrawable(R.drawable.shape_3e));
        } else if (v.getId() == R.id.btn_type_2) {
            selectedType = "意见与反馈";
            feedBackBinding.emailText.setTextColor(getResources().getColor(R.color.color_1212));
            feedBackBinding.contactText.setTextColor(getResources().getColor(R.color.white));
            feedBackBinding.emailText.setBackground(getResources().getDrawable(R.drawable.shape_ffcb));
            feedBackBinding.contactText.setBackground(getResources().getDrawable(R.drawable.shape_3e));
        } else if (v.getId() == R.id.btnCommit) {
            // Checks run in the order type, description, contact and stop at the first missing
            // one; because of the trimming, whitespace-only text counts as empty.
            if (TextUtils.isEmpty(selectedType)) {
                showToast(getString(R.string.view_tv_feedback_5));
                return;
            }
            String desc = feedBackBinding.feedbackEdit.getText().toString().trim();
            String contact = feedBackBinding.contactEdit.getText().toString().trim();
            if (TextUtils.isEmpty(desc)) {
                showToast(getString(R.string.view_tv_feedback_6));
                return;
            }
            if (TextUtils.isEmpty(contact)) {
                showToast(getString(R.string.view_tv_feedback_7));
                return;
            }
            FeekBackBean feedbackBean = new FeekBackBean();
            feedbackBean.setType(selectedType);
            feedbackBean.setDescription(desc);
            feedbackBean.setPhone(contact);
            // Only the URL of each photo in AppState.photos is sent; with no photos, images is an
            // empty list rather than null.
            ArrayList<String> images = new ArrayList<>();
            for (PhotoBean p : AppState.photos) {
                images.add(p.getUrl());
            }
            feedbackBean.setImages(images);
            OkHttpManager.getInstance().postRequest(HttpConfig.url_feedback, JsonUtils.toJson(feedbackBean),
                    new BaseCallBack<String>() {
                        @Override
                        public void onResponse(Response response) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            showToast(getString(R.string.view_tv_feedback_9));
                            // Clearing the shared photo list after a successful post keeps the
                            // photos from reappearing the next time the form opens. On failure
                            // they stay, so the user can resubmit.
                            AppState.photos.clear();
                            finish();
                        }

                        @Override
                        public void onFailure(String err) {
                            showToast(getString(R.string.view_tv_feedback_8) + err);
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both the storage request code and the Android 13 code 1003 are handled here. The outcome
        // is read from grantResults[0], and an empty result array takes the denial toast.
        if (requestCode == REQUEST_STORAGE_PERMISSION || requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SelectPhotoActivity.startSelectPhoto(FeedBackActivity.this);
            } else {
                Toast.makeText(this, getString(R.string.view_tv_feedback_10), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads AppState.photos on every resume, so changes made to it while another screen was in
        // front show up on return.
        adapter.setPhotos(AppState.photos);
    }

    /**
     * Fallback after the runtime request is denied. On Android 11 and later it sends the user to
     * this package's all-files access settings page unless that access is already held; below that
     * it asks for read permission with REQUEST_STORAGE_PERMISSION. When access already exists it
     * opens the picker directly.
     */
    public void requestStorageAccess(Context activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 分区存储，需要 MANAGE_EXTERNAL_STORAGE
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGE_STORAGE);
            } else {
                SelectPhotoActivity.startSelectPhoto(FeedBackActivity.this);
            }
        } else {
            // Android 10 及以下
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_STORAGE_PERMISSION);
            } else {
                SelectPhotoActivity.startSelectPhoto(FeedBackActivity.this);
            }
        }
    }

    /**
     * Asks for read and write storage together through PermissionRequester. onNext with true opens
     * the picker and false falls back to requestStorageAccess; errors and completion are ignored.
     */
    public final void requestStoragePermission() {
        PermissionRequester rxPermissions = new PermissionRequester(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new io.reactivex.Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean granted) {
                        if (granted) {
                            SelectPhotoActivity.startSelectPhoto(FeedBackActivity.this);
                        } else {
                            requestStorageAccess(FeedBackActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

/*
 * Lists the app's runtime permissions with a status line for each: Bluetooth connect, fine
 * location, camera, media images, audio recording, external storage writes and the overlay
 * permission. initViews checks each one in turn and paints its row in one of two text-and-colour
 * states. Only rows whose permission is missing get the shared settingsClickListener, which opens
 * this app's system details page so the user can grant it there. Status is read only while
 * initViews runs; nothing here checks it again.
 */
package com.android.shenyin.view.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;

import app.binding.ActivityPermissionBinding;

public class PermissionMangerActivity extends BaseActivity {
    public ActivityPermissionBinding binding;
    @Override
    public void initViews() {
        binding = (ActivityPermissionBinding) inflateBinding(R.layout.activity_permission_manger);
        updateTitleBar(getString(R.string.view_tv_per_manager_1),true);

        // Every permission block follows the same pattern. When the permission is not granted, the
        // row gets the highlight colour and the not-granted string and becomes clickable. When it
        // is granted, the row gets white text and the granted string, and no listener is attached,
        // so tapping does nothing.
        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            binding.bluetoothStatusText.setTextColor(getResources().getColor(R.color.color_ffcb));
            binding.bluetoothStatusText.setText(R.string.view_tv_per_manager_2);
            binding.bluetoothItem.setOnClickListener(settingsClickListener);
        }else{
            binding.bluetoothStatusText.setTextColor(getResources().getColor(R.color.white));
            binding.bluetoothStatusText.setText(R.string.view_tv_per_manager_3);
        }

        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            binding.locationStatusText.setTextColor(getResources().getColor(R.color.color_ffcb));
            binding.locationStatusText.setText(R.string.view_tv_per_manager_2);
            binding.locationItem.setOnClickListener(settingsClickListener);
        }else{
            binding.locationStatusText.setTextColor(getResources().getColor(R.color.white));
            binding.locationStatusText.setText(R.string.view_tv_per_manager_3);
        }

        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            binding.cameraStatusText.setTextColor(getResources().getColor(R.color.color_ffcb));
            binding.cameraStatusText.setText(R.string.view_tv_per_manager_2);
            binding.cameraItem.setOnClickListener(settingsClickListener);
        }else{
            binding.cameraStatusText.setTextColor(getResources().getColor(R.color.white));
            binding.cameraStatusText.setText(R.string.view_tv_per_manager_3);
        }

        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            binding.photosStatusText.setTextColor(getResources().getColor(R.color.color_ffcb));
            binding.photosStatusText.setText(R.string.view_tv_per_manager_2);
            binding.photosItem.setOnClickListener(settingsClickListener);
        }else{
            binding.photosStatusText.setTextColor(getResources().getColor(R.color.white));
            binding.photosStatusText.setText(R.string.view_tv_per_manager_3);
        }

        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            binding.microphoneStatusText.setTextColor(getResources().getColor(R.color.color_ffcb));
            binding.microphoneStatusText.setText(R.string.view_tv_per_manager_2);
            binding.microphoneItem.setOnClickListener(settingsClickListener);
        }else{
            binding.microphoneStatusText.setTextColor(getResources().getColor(R.color.white));
            binding.microphoneStatusText.setText(R.string.view_tv_per_manager_3);
        }

        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            binding.storageStatusText.setTextColor(getResources().getColor(R.color.color_ffcb));
            binding.storageStatusText.setText(R.string.view_tv_per_manager_2);
            binding.storageItem.setOnClickListener(settingsClickListener);
        }else{
            binding.storageStatusText.setTextColor(getResources().getColor(R.color.white));
            binding.storageStatusText.setText(R.string.view_tv_per_manager_3);
        }

        // Overlay permission is not a normal runtime grant, so it is queried through
        // Settings.canDrawOverlays. Below API 23 the first condition fails and the row is always
        // shown as granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(activityContext)) {
            binding.overlayStatusText.setTextColor(getResources().getColor(R.color.color_ffcb));
            binding.overlayStatusText.setText(R.string.view_tv_per_manager_2);
            binding.overlayItem.setOnClickListener(settingsClickListener);
        }else{
            binding.overlayStatusText.setTextColor(getResources().getColor(R.color.white));
            binding.overlayStatusText.setText(R.string.view_tv_per_manager_3);
        }
    }

    /**
     * Shared by every row that is not granted. Each tap sends the user to the same app-details
     * screen rather than to a page for that one permission.
     */
    public View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The "package" scheme URI built from this app's package name makes the settings
            // screen open directly on this app's details page.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            // Starts the settings screen in a task of its own instead of stacking it inside this
            // app's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };
}

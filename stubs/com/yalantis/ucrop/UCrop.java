/*
 * Stand-in for the uCrop library's UCrop (com.yalantis.ucrop, a JitPack library no registry here
 * serves): of(source, destination) with an aspect ratio and a maximum size starts UCropActivity,
 * which hands back under REQUEST_CROP a cropped copy of the picture written to destination;
 * getOutput reads that Uri from the result. Only what SelectPhotoActivity and SetAvaterActivity
 * call.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Colours of the crop screen, under the names the callers use. The stand-in crops without
     * showing a screen, so they travel along unused.
     */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void C(int color) {
            bundle.putInt("com.yalantis.ucrop.C", color);
        }

        public void n(int color) {
            bundle.putInt("com.yalantis.ucrop.n", color);
        }

        public void z(int color) {
            bundle.putInt("com.yalantis.ucrop.z", color);
        }

        public void x(int color) {
            bundle.putInt("com.yalantis.ucrop.x", color);
        }
    }
}

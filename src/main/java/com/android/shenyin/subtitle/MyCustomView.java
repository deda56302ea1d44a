/*
 * FrameLayout that fills itself with R.layout.float_custom as soon as it is constructed.
 */
package com.android.shenyin.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.android.shenyin.R;

public class MyCustomView extends FrameLayout {

    public MyCustomView(Context context) {
        // The shorter constructors chain to the three-argument one, so inflation runs once per
        // instance whichever one is used.
        this(context, null);
    }

    public MyCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing attachToRoot as true adds the inflated views as children of this view.
        inflater.inflate(R.layout.float_custom, this, true);
    }
}

/*
 * Stand-in for the easyfloat library's OnInvokeView (not served by any registry here): called once
 * with the float window's inflated layout so the caller can find and wire its views.
 */
package com.bytedance.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}

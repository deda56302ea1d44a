/*
 * Stand-in for the easyfloat library's FloatCallbacks (not served by any registry here): the
 * window events a caller registers; only the end of a drag is used.
 */
package com.bytedance.easyfloat.interfaces;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FloatCallbacks {
    public Function1<View, Unit> dragEnd;

    public class Builder {
        public void dragEnd(Function1<View, Unit> action) {
            FloatCallbacks.this.dragEnd = action;
        }
    }
}

/*
 * Binds a layout's TextView and ListView into FeedbackRecorderBinding's textView and listView
 * fields and keeps the root LinearLayout. The two-argument constructor maps the tree into a
 * three-slot array, and the array constructor unpacks it. A one-bit dirty flag marks pending work,
 * and a rebind only clears it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class FeedbackListBinding extends FeedbackRecorderBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.novalue, 1);
        sViewsWithIds.put(R.id.my_feedback_list, 2);
    }

    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public FeedbackListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public FeedbackListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // FeedbackRecorderBinding takes listView before textView, so slot 2 (my_feedback_list) is
        // passed ahead of slot 1 (novalue).
        super(bindingComponent, root, 0
                , (android.widget.ListView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any earlier flags, including the all-ones start value, collapse to the single bit
            // 0x1 before the rebind is scheduled.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}

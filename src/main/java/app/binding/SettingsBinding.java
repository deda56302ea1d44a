/*
 * Binds ten views of a layout, five RelativeLayouts and five TextViews, to ActivitySubSetBinding's
 * fields and keeps the root LinearLayout. The two-argument constructor maps the view tree into an
 * eleven-slot array, which the array constructor unpacks in the parent's parameter order. Nothing
 * is bound to variables, so the one-bit dirty flag is only set by invalidateAll and cleared by
 * executeBindings.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class SettingsBinding extends ActivitySubSetBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids alternate, with slot 0 left for the root: odd slots hold the btn_ RelativeLayouts
        // and even slots hold the tv_ TextViews that follow them.
        sViewsWithIds.put(R.id.btn_lan_set, 1);
        sViewsWithIds.put(R.id.tv_lan_set, 2);
        sViewsWithIds.put(R.id.btn_source_set, 3);
        sViewsWithIds.put(R.id.tv_source_set, 4);
        sViewsWithIds.put(R.id.btn_show_set, 5);
        sViewsWithIds.put(R.id.tv_show_set, 6);
        sViewsWithIds.put(R.id.btn_textsize_set, 7);
        sViewsWithIds.put(R.id.tv_textsize_set, 8);
        sViewsWithIds.put(R.id.btn_thrans_set, 9);
        sViewsWithIds.put(R.id.tv_thrans_set, 10);
    }

    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public SettingsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 is the root in slot 0 plus the ten ids in slots 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // All RelativeLayouts go first in slot order 1, 5, 3, 7, 9, then the TextViews in 2, 6, 4,
        // 8, 10, matching the parent constructor's parameters rather than the ids' order.
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[10]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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

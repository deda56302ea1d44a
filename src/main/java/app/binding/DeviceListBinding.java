/*
 * Binds a layout's content LinearLayout and ListView to ActivityMyDeviceListBinding's fields and
 * keeps the root LinearLayout as rootLayout2. The two-argument constructor maps the view tree into
 * a three-slot array, and the array constructor unpacks it. A one-bit dirty flag drives a rebind
 * that only clears the flag, since nothing is bound to variables.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class DeviceListBinding extends ActivityMyDeviceListBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_content, 1);
        // Slot 0 is the root and these two ids take slots 1 and 2, which is why the array size
        // passed to mapBindings is 3.
        sViewsWithIds.put(R.id.my_device_list, 2);
    }

    @NonNull
    public final android.widget.LinearLayout rootLayout2;

    public DeviceListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public DeviceListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.ListView) bindings[2]
        );
        this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared and then replaced through setRootTag with this binding, so
        // DataBindingUtil.getBinding can find it.
        this.rootLayout2.setTag(null);
        setRootTag(root);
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

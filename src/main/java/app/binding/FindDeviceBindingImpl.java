/*
 * Finds the four views of the find-device layout and passes them to FindDeviceBinding. mapBindings
 * fills five slots, and the private constructor casts slots 1 to 4, clears the root tag, stores
 * the binding on the root and requests a first bind. State is one dirty flag, changed only under
 * this object's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.android.shenyin.R;

/**
 * Binding for activity_find_device: its views by id, no variables.
 */
public class FindDeviceBindingImpl extends FindDeviceBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // btn_findL lands in slot 1, is cast to TextView and is stored as btnFindLeft; btn_findR
        // lands in slot 2 as btnFindRight.
        sViewsWithIds.put(R.id.btn_findL, 1);
        sViewsWithIds.put(R.id.btn_findR, 2);
        sViewsWithIds.put(R.id.ic_scan, 3);
        sViewsWithIds.put(R.id.tv_device_name, 4);
    }
    private long mDirtyFlags = -1L;

    public FindDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four table ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FindDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (TextView) bindings[2],
                (ImageView) bindings[3],
                (TextView) bindings[4]);
        ((LinearLayout) bindings[0]).setTag(null);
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
            // True from construction until the first executeBindings sets the flag to 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

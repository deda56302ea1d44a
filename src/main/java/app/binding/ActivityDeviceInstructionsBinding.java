/*
 * Binds activity_device_instructions with no variables: mapBindings fills a 3-slot array with the
 * root at 0, device_list at 1 and edSeach at 2, and the private constructor passes them to
 * DeviceInstructionsBinding as ListView, EditText and root LinearLayout, in that order. After
 * that, invalidateAll marks the binding dirty and requests a rebind, and executeBindings only
 * clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.android.shenyin.R;

/**
 * Binding for activity_device_instructions: its views by id, no variables.
 */
public class ActivityDeviceInstructionsBinding extends DeviceInstructionsBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.device_list, 1);
        sViewsWithIds.put(R.id.edSeach, 2);
    }
    /**
     * All bits set at first, so the binding reads as pending until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityDeviceInstructionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityDeviceInstructionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ListView) bindings[1],
                (EditText) bindings[2],
                (LinearLayout) bindings[0]);
        ((LinearLayout) bindings[0]).setTag(null);
        // The root is cast to LinearLayout both as an argument and for clearing its tag, so the
        // layout's root must be one; setRootTag then stores this binding on it.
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

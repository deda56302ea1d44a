/*
 * Builds a DeviceInfoBinding over an inflated activity_device_info hierarchy. A static table maps
 * view ids to slot numbers, mapBindings walks the view tree to fill an array by those slots, and
 * the constructor casts each slot into the matching superclass field. The layout binds no
 * variables, so a single dirty flag is the only state: construction marks it pending, and
 * executeBindings just clears it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceInfoBindingImpl extends DeviceInfoBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are declared, so mapBindings receives null and handles only the ids
        // below.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is reserved for the root, so ids start at 1. The view with id tv_device_name
        // lands in slot 2, which the constructor then passes on as nameText.
        sViewsWithIds.put(com.android.shenyin.R.id.layout_content, 1);
        sViewsWithIds.put(com.android.shenyin.R.id.tv_device_name, 2);
        sViewsWithIds.put(com.android.shenyin.R.id.tv_device_mac, 3);
        sViewsWithIds.put(com.android.shenyin.R.id.tv_device_y_ver, 4);
        sViewsWithIds.put(com.android.shenyin.R.id.tv_device_r_ver, 5);
        sViewsWithIds.put(com.android.shenyin.R.id.btnUnbind, 6);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public DeviceInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 7 is the six mapped ids plus the root slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public DeviceInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 6 (btnUnbind) goes
        // first as unbindBtn. A cast throws ClassCastException if the layout changes a view's
        // type.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is cleared once mapBindings has used it, and setRootTag then
        // records this binding on the root so it can be looked up again from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer set every bit, so afterwards the flag holds exactly 1
        // and a rebind is queued.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock the writers take, so a change made on another
            // thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any variableId and stores nothing, since the layout declares no
            // variables.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to push into views, so clearing the flag is all the work;
            // hasPendingBindings then reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Connects the views of the base activity layout to typed fields and records whether a binding
 * pass is still pending. The static ID table tells mapBindings which slot of the bindings array
 * receives each view. The three-argument constructor passes slots 1 to 8 to the BaseBinding
 * superclass and keeps slot 0 as the root. One dirty-flag word, read and written under the
 * object's lock, is set by invalidateAll and cleared by executeBindings, which changes no views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BaseActivityBindingImpl extends BaseBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each value is the slot that mapBindings fills with the view carrying that ID, so slot 3
        // holds ac_head and slot 8 holds acticity_child_container.
        sViewsWithIds.put(com.android.shenyin.R.id.base_bg, 1);
        sViewsWithIds.put(com.android.shenyin.R.id.base_parent, 2);
        sViewsWithIds.put(com.android.shenyin.R.id.ac_head, 3);
        sViewsWithIds.put(com.android.shenyin.R.id.base_back, 4);
        sViewsWithIds.put(com.android.shenyin.R.id.ac_title, 5);
        sViewsWithIds.put(com.android.shenyin.R.id.base_head_right_ic, 6);
        sViewsWithIds.put(com.android.shenyin.R.id.base_head_right_tv, 7);
        sViewsWithIds.put(com.android.shenyin.R.id.acticity_child_container, 8);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootView;

    public BaseActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the array length: slot 0 for the root plus the eight slots numbered in
        // sViewsWithIds, so a slot number of 9 or higher would need this length raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public BaseActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in the superclass constructor's parameter order, not slot order, and each cast
        // must match that parameter's type: slot 3 goes first as a LinearLayout, slot 5 second as
        // a TextView.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.rootView = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        this.rootView.setTag(null);
        setRootTag(root);
        // By this point the field initializer has set mDirtyFlags to all ones; this call replaces
        // that with 1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pass as pending, and 1 is enough because the layout
                // has no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any variableId and keeps no reference to variable.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the same lock as invalidateAll means hasPendingBindings
            // returns false until the next invalidation.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

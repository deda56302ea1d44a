/*
 * Fills the fields of ForgetPwdBinding from the views of the activity_for_get_pwd layout and
 * tracks whether a binding pass is pending. mapBindings places each view whose ID is in the static
 * table into its numbered slot. The constructor then hands slots 1 to 8 to the superclass and
 * keeps slot 0 as the root layout. Because there are no variables or observed fields, every pass
 * only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ForgetPwdBindingImpl extends ForgetPwdBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The values 1 to 8 are slots in the bindings array; for example, ed_account fills slot 3
        // and btnSure fills slot 8.
        sViewsWithIds.put(com.android.shenyin.R.id.tv_head, 1);
        sViewsWithIds.put(com.android.shenyin.R.id.tv_type, 2);
        sViewsWithIds.put(com.android.shenyin.R.id.ed_account, 3);
        sViewsWithIds.put(com.android.shenyin.R.id.ed_code, 4);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_getcode, 5);
        sViewsWithIds.put(com.android.shenyin.R.id.ed_new_pwd, 6);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_pwd_show_hind, 7);
        sViewsWithIds.put(com.android.shenyin.R.id.btnSure, 8);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ForgetPwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 9 covers the root in slot 0 and the eight slots in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ForgetPwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are matched by position to ForgetPwdBinding's parameters. For example,
        // bindings[5] (btn_getcode) becomes titleText and bindings[1] (tv_head) becomes
        // showPwdIcon.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Slot 0 is cast to LinearLayout, so this throws ClassCastException unless the layout's
        // root is a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // When this runs, mDirtyFlags already holds all ones from its initializer, so
        // invalidateAll sets it to 1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a later pass that ends in executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are 1 after construction or invalidateAll, so this returns true, and 0
            // after executeBindings, so it returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, so observed changes never request a pass.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only the flag is reset, because there are no expressions whose values need to be
            // written to views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Fills TextTranslateBinding from the activity_text_translate view tree. mapBindings places six
 * ID'd views in slots 1 to 6 and the LinearLayout root in slot 0. The constructor passes the six
 * views upward in the superclass's parameter order and keeps the root. A single dirty flag,
 * guarded by the object's lock, marks a pass as pending until executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TextTranslateBindingImpl extends TextTranslateBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // tv_1 fills slot 1 and ed_msg fills slot 6; the constructor reads these slot numbers.
        sViewsWithIds.put(com.android.shenyin.R.id.tv_1, 1);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_reverse, 2);
        sViewsWithIds.put(com.android.shenyin.R.id.tv_2, 3);
        sViewsWithIds.put(com.android.shenyin.R.id.text_translate_list, 4);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_send, 5);
        sViewsWithIds.put(com.android.shenyin.R.id.ed_msg, 6);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public TextTranslateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 7 covers the root in slot 0 and the six slots numbered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public TextTranslateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameters, so btn_reverse (slot 2) becomes backIcon,
        // btn_send (slot 5) becomes sendIcon, ed_msg (slot 6) becomes msgInput, tv_1 (slot 1)
        // becomes leftText and tv_2 (slot 3) becomes rightText.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 must be a LinearLayout, or this cast throws ClassCastException.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This replaces the all-ones initial flags with 1 and requests the first pass.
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
            // Returns true after construction or invalidateAll, and false once executeBindings has
            // reset the flag to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any variableId and keeps no reference to the value.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field changes are observed, so a pass is never requested from here.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The pass only resets the flag, because no view value comes from an expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

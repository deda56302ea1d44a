/*
 * Binds six views of a layout (two EditTexts, two MarqueeTextViews, a GridView and a TextView) to
 * ActivityFeedBackBinding's fields and keeps the root LinearLayout. The two-argument constructor
 * maps the view tree into a seven-slot array, and the array constructor unpacks it. A one-bit
 * dirty flag marks pending work, and a rebind only clears it because nothing is bound to
 * variables.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class TypeSelectBinding extends ActivityFeedBackBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_type_1, 1);
        sViewsWithIds.put(R.id.btn_type_2, 2);
        sViewsWithIds.put(R.id.edContent, 3);
        sViewsWithIds.put(R.id.img_list, 4);
        sViewsWithIds.put(R.id.ed_phone, 5);
        sViewsWithIds.put(R.id.btnCommit, 6);
    }

    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public TypeSelectBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root in slot 0 and the six ids in slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public TypeSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views follow the parent constructor's order: slot 6 (btnCommit) comes first, then slots
        // 1 and 2, then the EditTexts in slots 3 and 5, and the GridView in slot 4 last.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[6]
                , (com.android.shenyin.weiget.MarqueeTextView) bindings[1]
                , (com.android.shenyin.weiget.MarqueeTextView) bindings[2]
                , (android.widget.EditText) bindings[3]
                , (android.widget.EditText) bindings[5]
                , (android.widget.GridView) bindings[4]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            // Stays true from construction until executeBindings runs, since invalidateAll always
            // leaves bit 0x1 set.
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

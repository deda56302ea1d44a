/*
 * Builds a GetCodeBinding from a view tree. viewIdMap gives six ids the slots 1 to 6, and
 * mapBindings fills a seven-entry array with the root LinearLayout at slot 0. The constructor
 * hands the slots to the superclass in that constructor's parameter order, not slot order. The
 * dirty flag only records an owed rebind, and executeBindings writes nothing to the views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.R;

public class ActivityVerifyCodeBindingImpl extends GetCodeBinding {

    @Nullable public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable public static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.layout_content, 1);
        viewIdMap.put(R.id.tv_account2_title, 2);
        viewIdMap.put(R.id.ed_code, 3);
        viewIdMap.put(R.id.btn_getcode, 4);
        viewIdMap.put(R.id.btn_sure, 5);
        viewIdMap.put(R.id.not_edit_view, 6);
    }
    // views
    @NonNull public final android.widget.LinearLayout rootLayout;
    // dirty flag
    public long dirtyFlags = -1;

    public ActivityVerifyCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent batindComponent, @NonNull View root) {
        this(batindComponent, root, mapBindings(batindComponent, root, 7, includedLayouts, viewIdMap));
    }

    public ActivityVerifyCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // btn_getcode at slot 4 is passed first, as a TextView, and btn_sure at slot 5 second.
        // layout_content at slot 1 comes fourth. Casting a slot to a view class it does not have
        // throws ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding as the root's tag, after the layout tag was cleared, so the binding
        // can be looked up from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
        return false;
    }


    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}

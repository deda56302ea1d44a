/*
 * Binds activity_seach_device concretely. Eight view ids are mapped to slots 1 to 8, mapBindings
 * fills a nine-element array from the view tree with the root in slot 0, and the constructor casts
 * each slot into the SearchDeviceBinding field it belongs to. The layout has no variables, so the
 * sole state is a dirty flag. Construction sets the flag and requests a rebind, and
 * executeBindings clears it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SearchDeviceBindingImpl extends SearchDeviceBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The root takes slot 0, so numbering starts at 1. The view with id btn_ss_scan, in slot
        // 8, is later passed as scanBtn.
        sViewsWithIds.put(com.android.shenyin.R.id.btn_refresh, 1);
        sViewsWithIds.put(com.android.shenyin.R.id.ic_scan, 2);
        sViewsWithIds.put(com.android.shenyin.R.id.layout_tip, 3);
        sViewsWithIds.put(com.android.shenyin.R.id.tv_tip1, 4);
        sViewsWithIds.put(com.android.shenyin.R.id.tv_tip2, 5);
        sViewsWithIds.put(com.android.shenyin.R.id.device_swipe, 6);
        sViewsWithIds.put(com.android.shenyin.R.id.seach_device_list, 7);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_ss_scan, 8);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public SearchDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 9 equals the eight mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public SearchDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameters: slot 1 is refreshBtn, then slot 8 scanBtn
        // and slot 6 deviceSwipe, down to slot 5 as tip2Text. A mismatched view type makes a cast
        // throw ClassCastException during construction.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ListView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is cleared after mapBindings has consumed it, and setRootTag
        // records this binding on the root so it can be retrieved from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The field initializer has already run, so this sets the flag from all ones to 1 and
        // posts a rebind request.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices because the layout contains no bound expressions.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Shares the lock with the writers, so the check sees the latest flag value from any
            // thread.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Answers true for every variableId although nothing is kept, as the layout declares
            // none.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so the answer is always false and no change schedules a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding pass, because there are no values to apply to
            // the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concretely binds activity_main. A static id-to-slot table drives mapBindings, which gathers the
 * root and six identified views into a seven-element array, and the constructor casts each element
 * into the matching field of MainActivityBinding. No data variables exist, so one long dirty flag
 * tracks whether a rebind is pending. invalidateAll sets it, hasPendingBindings tests it, and
 * executeBindings resets it to zero.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MainActivityBindingImpl extends MainActivityBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 belongs to the root LinearLayout, so the mapped ids occupy 1 to 6; vpMain gets
        // slot 1 and becomes viewPager.
        sViewsWithIds.put(com.android.shenyin.R.id.vpMain, 1);
        sViewsWithIds.put(com.android.shenyin.R.id.home_btn_home, 2);
        sViewsWithIds.put(com.android.shenyin.R.id.home_btn_model, 3);
        sViewsWithIds.put(com.android.shenyin.R.id.home_btn_sleep, 4);
        sViewsWithIds.put(com.android.shenyin.R.id.home_btn_kefu, 5);
        sViewsWithIds.put(com.android.shenyin.R.id.home_btn_mine, 6);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public MainActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array length 7 is six ids plus the root; a smaller value would leave no slot for
        // home_btn_mine at index 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public MainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order here follows the superclass constructor: slot 2 (home_btn_home) becomes homeBtn
        // and slot 5 (home_btn_kefu) becomes kefuBtn. A layout type change makes a cast throw
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.android.shenyin.weiget.ViewPagerSlide) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is cleared now that mapBindings has used it; setRootTag then
        // records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called after field initialization, so the all-ones initial value is replaced by 1 and a
        // rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the only flag in use, because the layout has no expressions to track
                // separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Takes the same lock as the writers, so a flag set from another thread is visible
            // here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Reports success for any id, though no variable is stored.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered, so no change triggers a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing to apply to the views, so execution only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

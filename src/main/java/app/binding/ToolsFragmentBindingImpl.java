/*
 * Binds the tools screen. Eighteen view ids map to slots 1 to 18, and mapBindings gathers the view
 * tree into a nineteen-element array with the root in slot 0. The constructor then casts each slot
 * and passes it to the ToolsFragmentBinding constructor. Nine btn_ ids fill the even slots 2 to 18
 * with LinearLayouts, deviceImg sits in slot 1, and the not_connect_view ids fill the odd slots 3
 * to 17 as plain Views. With no data variables, a single dirty flag is the only state.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ToolsFragmentBindingImpl extends ToolsFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids are listed pairwise: each not_connect_view id takes the odd slot right after a
        // button's even slot, for example btn_go_chat in slot 2 and not_connect_view1 in slot 3.
        sViewsWithIds.put(com.android.shenyin.R.id.deviceImg, 1);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_go_chat, 2);
        sViewsWithIds.put(com.android.shenyin.R.id.not_connect_view1, 3);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_go_subtitle, 4);
        sViewsWithIds.put(com.android.shenyin.R.id.not_connect_view9, 5);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_go_speeker, 6);
        sViewsWithIds.put(com.android.shenyin.R.id.not_connect_view10, 7);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_go_recoder, 8);
        sViewsWithIds.put(com.android.shenyin.R.id.not_connect_view2, 9);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_call_record, 10);
        sViewsWithIds.put(com.android.shenyin.R.id.not_connect_view3, 11);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_chat_translate, 12);
        sViewsWithIds.put(com.android.shenyin.R.id.not_connect_view6, 13);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_si_translate, 14);
        sViewsWithIds.put(com.android.shenyin.R.id.not_connect_view5, 15);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_text_translate, 16);
        sViewsWithIds.put(com.android.shenyin.R.id.not_connect_view7, 17);
        sViewsWithIds.put(com.android.shenyin.R.id.btn_history, 18);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ToolsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 19 is eighteen mapped ids plus the root slot 0; any smaller value would drop
        // btn_history at index 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public ToolsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the ToolsFragmentBinding constructor, not slot order. The first nine
        // are the button LinearLayouts starting with slot 10 (btn_call_record), then the ImageView
        // from slot 1, then eight plain Views ending with slot 5 (not_connect_view9). A view whose
        // type changes makes its cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is cleared after mapBindings has used it; setRootTag then records
        // this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after field initialization, replacing the all-ones starting value with 1 and
        // requesting a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is used because the layout has no bound expressions to track one by
                // one.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock the writers also take, so a value written on another thread is
            // observed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any variableId without keeping the value.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, this always returns false and never causes a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No values flow into the views, so the pass just resets the flag, and
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

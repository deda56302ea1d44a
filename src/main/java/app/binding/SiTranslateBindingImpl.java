/*
 * Builds the concrete translation-screen binding. Eleven view ids are given slots, and mapBindings
 * fills a twelve-entry array with the root at slot 0. The constructor reorders those slots into
 * the parent's parameter order before keeping the root layout. Rebinding only toggles a single
 * dirty flag, set by invalidateAll and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class SiTranslateBindingImpl extends SiTranslateBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers run in this listing order rather than the parent's field order, and the
        // constructor below reconciles the two.
        sViewsWithIds.put(R.id.scroll_1, 1);
        sViewsWithIds.put(R.id.tv_asr, 2);
        sViewsWithIds.put(R.id.tv_tip1, 3);
        sViewsWithIds.put(R.id.scroll_2, 4);
        sViewsWithIds.put(R.id.tv_translate, 5);
        sViewsWithIds.put(R.id.tv_tip2, 6);
        sViewsWithIds.put(R.id.btn_lanchose1, 7);
        sViewsWithIds.put(R.id.tv_sour_lan, 8);
        sViewsWithIds.put(R.id.btn_start_end, 9);
        sViewsWithIds.put(R.id.btn_lanchose2, 10);
        sViewsWithIds.put(R.id.tv_tar_lan, 11);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;

    public SiTranslateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the eleven mapped ids plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public SiTranslateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: btn_lanchose1 has slot 7, so bindings[7] is passed first as the first language
        // row, and tv_translate at slot 5 goes last. Each cast must match the widget's actual
        // type, or it throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (com.android.shenyin.weiget.SpringScrollView) bindings[1]
            , (com.android.shenyin.weiget.SpringScrollView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // hasPendingBindings only tests whether the flag is non-zero, so a single bit is
                // enough.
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the flag; with no stored variables there is nothing to write into the views,
        // and hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

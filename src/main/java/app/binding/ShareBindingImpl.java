/*
 * Builds the concrete share-screen binding. A static map numbers the nine identified views, and
 * mapBindings gathers them with the root into a ten-entry array. The constructor casts each slot
 * to its widget type and passes the views in the parent's parameter order. Dirty-flag handling
 * comes down to one bit that invalidateAll sets and executeBindings clears.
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

public class ShareBindingImpl extends ShareActivityBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order listed here, so btn_share, listed last, gets slot 9 even though
        // the parent takes it first.
        sViewsWithIds.put(R.id.btn_share_all, 1);
        sViewsWithIds.put(R.id.img1, 2);
        sViewsWithIds.put(R.id.f1, 3);
        sViewsWithIds.put(R.id.btn_share_audio, 4);
        sViewsWithIds.put(R.id.img2, 5);
        sViewsWithIds.put(R.id.f2, 6);
        sViewsWithIds.put(R.id.btn_share_pdf, 7);
        sViewsWithIds.put(R.id.img3, 8);
        sViewsWithIds.put(R.id.btn_share, 9);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;

    public ShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public ShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced: bindings[9] becomes the TextView, and bindings[1], [4] and [7] become the three
        // RelativeLayouts. bindings[3] and [6] are plain Views, and bindings[2], [5] and [8] are
        // the ImageViews. A slot holding the wrong widget type throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // Locks on this binding so a flag written on another thread is seen here. Any non-zero
        // value counts as pending.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

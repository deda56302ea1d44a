/*
 * Builds the SexBinding for a layout with three RelativeLayout choices and three ImageView views,
 * plus a LinearLayout root kept in its own field. Construction maps tagged views into an array of
 * 7 slots, passes six of them to the parent and then schedules a first rebind. The dirty flag is
 * the only state, and it is guarded by this object's monitor.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class GenderSelectBindingImpl extends SexBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 6 in the order shown and the root takes slot 0, hence the count 7 in
        // the mapping call.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_chose_man, 1);
        sViewsWithIds.put(R.id.img1, 2);
        sViewsWithIds.put(R.id.btn_chose_wm, 3);
        sViewsWithIds.put(R.id.img2, 4);
        sViewsWithIds.put(R.id.btn_chose_bm, 5);
        sViewsWithIds.put(R.id.img3, 6);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public long mDirtyFlags = -1L;

    public GenderSelectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public GenderSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast expects the view in that slot to have that class. Changing a view's type in
        // the layout without updating this code throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // After this call mDirtyFlags is 1, so hasPendingBindings returns true until the scheduled
        // executeBindings resets it to 0.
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
}

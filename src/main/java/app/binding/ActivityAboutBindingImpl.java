/*
 * Fills the about-screen binding from a view tree. A static table gives each view id a slot,
 * mapBindings walks the tree into an array of that size, and the constructor casts the slots into
 * the superclass fields. One dirty bit, read and written under the instance lock in every method
 * here, records that a rebind is owed. executeBindings only clears that bit and writes nothing to
 * the views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.R;

public class ActivityAboutBindingImpl extends ActivityAboutBinding {

    @Nullable public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable public static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        // Slots start at 1 because slot 0 holds the root view, so ten ids give the array length of
        // 11 used below.
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.img1, 1);
        viewIdMap.put(R.id.tv_app_version, 2);
        viewIdMap.put(R.id.btn_check_app_version, 3);
        viewIdMap.put(R.id.iv_more, 4);
        viewIdMap.put(R.id.tv_new_version, 5);
        viewIdMap.put(R.id.btn_go_user_xieyi, 6);
        viewIdMap.put(R.id.btn_go_user_ys, 7);
        viewIdMap.put(R.id.btn_go_user_xx, 8);
        viewIdMap.put(R.id.btn_go_user_qx, 9);
        viewIdMap.put(R.id.btn_go_revoke, 10);
    }
    // views
    @NonNull public final android.widget.LinearLayout rootLayout;
    // dirty flag
    public long dirtyFlags = -1;

    public ActivityAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent batindComponent, @NonNull View root) {
        // mapBindings stores each view whose id is in viewIdMap at its slot, so the view with id
        // btn_check_app_version lands in bindings[3].
        this(batindComponent, root, mapBindings(batindComponent, root, 11, includedLayouts, viewIdMap));
    }

    public ActivityAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match viewIdMap. Slot 3 becomes checkVersionButton, and slot 10
        // (btn_go_revoke) becomes revokeButton. A wrong index throws ClassCastException or wires
        // the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked the root for mapBindings; setRootTag then stores this binding
        // on the root so it can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings instead of running it inline.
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
            // After this, hasPendingBindings returns false until invalidateAll sets the bit again.
            this.dirtyFlags = 0;
        }
    }
}

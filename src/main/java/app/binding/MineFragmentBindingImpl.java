/*
 * Builds a MineFragmentBinding from an inflated fragment_mine tree. mapBindings walks the tree
 * once, putting the root RelativeLayout in slot 0 and each id from the static table in its own
 * slot, and the constructor casts those slots into the superclass fields. After that the object
 * holds only a dirty flag under its own lock. invalidateAll sets the flag and requests a rebind,
 * and executeBindings, having no expressions to evaluate, clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;
import com.youth.banner.Banner;

public class MineFragmentBindingImpl extends MineFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are indices into the mapped array. They must stay in step with the
        // indices the second constructor reads, such as slot 1 for btnLoginout.
        sViewsWithIds.put(R.id.btn_loginout, 1);
        sViewsWithIds.put(R.id.layout_user, 2);
        sViewsWithIds.put(R.id.img_avater, 3);
        sViewsWithIds.put(R.id.tv_username, 4);
        sViewsWithIds.put(R.id.btn_userdevice_num, 5);
        sViewsWithIds.put(R.id.layout_storage, 6);
        sViewsWithIds.put(R.id.tv_storage, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
        sViewsWithIds.put(R.id.layout_bannar, 9);
        sViewsWithIds.put(R.id.banner, 10);
        sViewsWithIds.put(R.id.btn_go_instrucation, 11);
        sViewsWithIds.put(R.id.btn_go_ota, 12);
        sViewsWithIds.put(R.id.btn_go_lan_set, 13);
        sViewsWithIds.put(R.id.btn_go_more_set, 14);
        sViewsWithIds.put(R.id.btn_go_help, 15);
        sViewsWithIds.put(R.id.btn_go_about, 16);
    }

    /**
     * -1 means every bit is dirty until the constructor's invalidateAll sets it to 1.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final RelativeLayout mboundView0;

    public MineFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root at 0 plus sixteen ids at 1 through 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    public MineFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so slots are read out of sequence: 10,
        // 16, 15, 11, 13, 14, 12, 1, 5, 3, 9, 6, 2, 8, 7, 4.
        super(bindingComponent, root, 0, (Banner) bindings[10], (RelativeLayout) bindings[16], (RelativeLayout) bindings[15], (RelativeLayout) bindings[11], (RelativeLayout) bindings[13], (RelativeLayout) bindings[14], (RelativeLayout) bindings[12], (ImageView) bindings[1], (TextView) bindings[5], (ImageView) bindings[3], (RelativeLayout) bindings[9], (LinearLayout) bindings[6], (LinearLayout) bindings[2], (ProgressBar) bindings[8], (TextView) bindings[7], (TextView) bindings[4]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Drops the layout tag from the root now that mapping is done; setRootTag then records
        // this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}

/*
 * Builds the concrete binding for the device search layout. A static map gives each of eighteen
 * view ids a slot, and mapBindings fills an array with the root view in slot 0 and each mapped
 * view in its slot. The constructor then hands those views to the parent class in the order its
 * constructor declares. The rebind cycle tracks a single dirty flag: invalidateAll raises it and
 * asks for a rebind, and executeBindings clears it without writing any view, because no variables
 * or observed fields are kept.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class DeviceSearchBindingImpl extends ModelFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers must be unique and fall between 1 and 18, since the array made below has 19
        // entries and slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_device_name, 1);
        sViewsWithIds.put(R.id.deviceImg, 2);
        sViewsWithIds.put(R.id.btn_model_1, 3);
        sViewsWithIds.put(R.id.iv_state_1, 4);
        sViewsWithIds.put(R.id.btn_model_2, 5);
        sViewsWithIds.put(R.id.iv_state_2, 6);
        sViewsWithIds.put(R.id.btn_model_3, 7);
        sViewsWithIds.put(R.id.iv_state_3, 8);
        sViewsWithIds.put(R.id.btn_model_4, 9);
        sViewsWithIds.put(R.id.iv_state_4, 10);
        sViewsWithIds.put(R.id.btn_model_5, 11);
        sViewsWithIds.put(R.id.iv_state_5, 12);
        sViewsWithIds.put(R.id.btn_model_6, 13);
        sViewsWithIds.put(R.id.iv_state_6, 14);
        sViewsWithIds.put(R.id.btn_find_device, 15);
        sViewsWithIds.put(R.id.wave_scan_view, 16);
        sViewsWithIds.put(R.id.wave_scan_view_R, 17);
        sViewsWithIds.put(R.id.not_connect_view, 18);
    }
    // views
    @NonNull
    public final RelativeLayout rootLayout4;

    public DeviceSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 19 here must equal the number of mapped ids plus one for the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public DeviceSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example,
        // btn_find_device was given slot 15, so bindings[15] is cast to RelativeLayout and passed
        // first.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[1]
            , (com.android.shenyin.weiget.WaveScanView) bindings[16]
            , (com.android.shenyin.weiget.WaveScanView) bindings[17]
            );
        this.rootLayout4 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root layout's plain tag; setRootTag on the next line then links the root view
        // to this binding.
        this.rootLayout4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, replacing the all-ones starting value, so hasPendingBindings
                // reports true until executeBindings runs.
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
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

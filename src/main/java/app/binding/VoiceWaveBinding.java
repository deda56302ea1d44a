/*
 * Concrete binding for a layout with a RelativeLayout root and twenty-six tagged views, among them
 * three RecyclerView lists and four VoiceWaveView widgets. The constructor lets mapBindings fill a
 * 27-slot array, passes slots 1 to 26 in a fixed order to ActivityChatTranslateBinding, and keeps
 * slot 0 as layoutRoot. A single dirty-flag word tracks whether a rebind is pending: invalidateAll
 * sets it and requests a rebind, and executeBindings clears it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.R;

public class VoiceWaveBinding extends ActivityChatTranslateBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();;
    static {
        // Slots 1 to 26 are assigned one per id. Adding a view means giving it the next free
        // number and raising the array size passed in the constructor.
        sViewsWithIds.put(R.id.layout_1, 1);
        sViewsWithIds.put(R.id.list_chat_translate, 2);
        sViewsWithIds.put(R.id.tv_tip1, 3);
        sViewsWithIds.put(R.id.tv_tip2, 4);
        sViewsWithIds.put(R.id.btn_device_start, 5);
        sViewsWithIds.put(R.id.voiceWaveView1, 6);
        sViewsWithIds.put(R.id.tv_1, 7);
        sViewsWithIds.put(R.id.btn_check_h, 8);
        sViewsWithIds.put(R.id.btn_phone_start, 9);
        sViewsWithIds.put(R.id.voiceWaveView2, 10);
        sViewsWithIds.put(R.id.tv_2, 11);
        sViewsWithIds.put(R.id.layout_2, 12);
        sViewsWithIds.put(R.id.layout_top, 13);
        sViewsWithIds.put(R.id.list_top, 14);
        sViewsWithIds.put(R.id.tv_tip3, 15);
        sViewsWithIds.put(R.id.btn_phone_start4, 16);
        sViewsWithIds.put(R.id.voiceWaveView4, 17);
        sViewsWithIds.put(R.id.tv_4, 18);
        sViewsWithIds.put(R.id.layout_bottom, 19);
        sViewsWithIds.put(R.id.list_bottom, 20);
        sViewsWithIds.put(R.id.tv_tip4, 21);
        sViewsWithIds.put(R.id.tv_tip5, 22);
        sViewsWithIds.put(R.id.btn_device_start3, 23);
        sViewsWithIds.put(R.id.voiceWaveView3, 24);
        sViewsWithIds.put(R.id.btn_check_v, 25);
        sViewsWithIds.put(R.id.tv_3, 26);
    }
    @NonNull
    public final android.widget.RelativeLayout layoutRoot;

    public VoiceWaveBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the highest slot, 26, plus one more so that slot 0 can hold the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    public VoiceWaveBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of the arguments, not the slot numbers, decides which superclass parameter
        // receives each view. ImageViews come first (slots 8, 25, 5, 23, 9, 16), then
        // LinearLayouts (1, 12, 19, 13), RecyclerViews (20, 2, 14), TextViews, and finally
        // VoiceWaveViews (6, 10, 24, 17). Each cast must match the actual type of the view in that
        // slot, or construction fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (me.xfans.lib.voicewaveview.VoiceWaveView) bindings[6]
            , (me.xfans.lib.voicewaveview.VoiceWaveView) bindings[10]
            , (me.xfans.lib.voicewaveview.VoiceWaveView) bindings[24]
            , (me.xfans.lib.voicewaveview.VoiceWaveView) bindings[17]
            );
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the root, and setRootTag then links this binding to the root view.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // This runs after the field initializer set mDirtyFlags to all ones, leaving it at 1.
        // hasPendingBindings therefore reports true until the first executeBindings call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value counts as pending; 1 is the only bit this binding uses.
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
            // Clearing the flag under the same lock as invalidateAll and hasPendingBindings keeps
            // the pending state consistent across threads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

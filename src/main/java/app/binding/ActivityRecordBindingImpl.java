/*
 * Concrete binding for activity_record. mapBindings fills an array using the slot table built in
 * the static block, and the constructor hands those slots to the parent fields. A dirty-flag word
 * records whether a rebind is pending. With no variables or observable fields, executeBindings
 * only clears the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class ActivityRecordBindingImpl extends ActivityRecordBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Eight ids fill slots 1 to 8; slot 0 is the root.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_time, 1);
        sViewsWithIds.put(R.id.voiceWaveView, 2);
        sViewsWithIds.put(R.id.voiceStateView, 3);
        sViewsWithIds.put(R.id.asr_scroll, 4);
        sViewsWithIds.put(R.id.tv_asr, 5);
        sViewsWithIds.put(R.id.btn_translation, 6);
        sViewsWithIds.put(R.id.btn_end_start, 7);
        sViewsWithIds.put(R.id.btn_resum_pause, 8);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ActivityRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Parent fields take slots by position: voiceStateIcon gets slot 7 (btn_end_start), timeText
     * slot 8 (btn_resum_pause), translationText slot 6, endStartText slot 5 (tv_asr),
     * resumePauseText slot 1 (tv_time) and iconSecond slot 3 (voiceStateView).
     */
    public ActivityRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.android.shenyin.weiget.SpringScrollView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (me.xfans.lib.voicewaveview.VoiceWaveView) bindings[2]
            );
        // The root comes from slot 0 and must be a LinearLayout for the cast to pass.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after every field is set, so the first rebind sees complete views.
        invalidateAll();
    }

    /**
     * Overwrites the flags with bit 0 and asks the framework to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any flag bit is set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always reports the variable as set, though none is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Returns false: nothing observable is tracked, so no change schedules a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Clears all flags under the same lock that invalidateAll uses; no view is updated.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for activity_historical_records. mapBindings gathers the inflated views into an
 * array indexed by the slots registered in the static id table, and the constructor casts each
 * slot into a parent field. A dirty-flag word tracks pending work. The layout has no variables or
 * observable fields, so a rebind clears the flags and writes nothing to the views. Construction
 * maps the views, tags the root, then calls invalidateAll to schedule the first pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class ActivityHistoricalRecordsBindingImpl extends ActivityHistoricalRecordsBinding {

    /**
     * Null, so no included layouts are mapped.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so the 13
     * ids take slots 1 to 13.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_head, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.head_right_ic1, 3);
        sViewsWithIds.put(R.id.head_right_ic2, 4);
        sViewsWithIds.put(R.id.layout_more_head, 5);
        sViewsWithIds.put(R.id.btn_selectall, 6);
        sViewsWithIds.put(R.id.tv_chose_num, 7);
        sViewsWithIds.put(R.id.btn_sure, 8);
        sViewsWithIds.put(R.id.his_record_Listview, 9);
        sViewsWithIds.put(R.id.layout_tip, 10);
        sViewsWithIds.put(R.id.layout_tool, 11);
        sViewsWithIds.put(R.id.btn_out_file, 12);
        sViewsWithIds.put(R.id.btn_delect_file, 13);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ActivityHistoricalRecordsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size, the root plus 13 ids, so the indexes used below run from 0 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Slots go by position: the four title fields take slots 13, 12, 6 and 8 (btn_delect_file,
     * btn_out_file, btn_selectall, btn_sure), and marqueeTitle takes slot 2 (tv_title). The
     * leading 0 means no observable local fields.
     */
    public ActivityHistoricalRecordsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.baoyz.swipemenulistview.SwipeMenuListView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (com.android.shenyin.weiget.MarqueeTextView) bindings[2]
            );
        // Slot 0 holds the root; this cast throws ClassCastException unless the layout root is a
        // LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The tag is cleared once mapping has placed the view in its slot.
        this.rootLayout.setTag(null);
        // Stores this binding as a tag on root, where DataBindingUtil.getBinding finds it.
        setRootTag(root);
        // Must come last: it marks the binding dirty and requests the first rebind only after
        // every view field is set.
        invalidateAll();
    }

    /**
     * Overwrites any flags with bit 0 alone, then schedules executeBindings through requestRebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction, while the flags still hold their all-ones start value or bit 0,
     * until executeBindings zeroes them.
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
     * Accepts every variable id, stores nothing and reports true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered, so a field change never causes a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Only resets the flags under the lock; with no expressions, no view is written.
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

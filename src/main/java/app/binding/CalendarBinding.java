/*
 * Binds the limit-calendar layout to its views. The constructor asks mapBindings to find the root
 * and one tagged view, hands the calendar view to LimitBinding, and then marks the binding dirty.
 * There are no variables or observable fields, so a rebind only clears mDirtyFlags, and that field
 * is what hasPendingBindings reports.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.R;

public class CalendarBinding extends LimitBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();;
    static {
        sViewsWithIds.put(R.id.calendarView, 1);
    }
    @NonNull
    public final android.widget.LinearLayout layoutRoot;

    public CalendarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 is the array size: slot 0 for the root plus slot 1 for calendarView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public CalendarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.android.shenyin.weiget.LimitCalendarView) bindings[1]
            );
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root, and setRootTag then stores this binding on the root view.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // This runs after the field initializer, so mDirtyFlags ends at 1 and hasPendingBindings
        // returns true until executeBindings resets it to 0.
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
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

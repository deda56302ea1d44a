/*
 * Concrete SearchBinding for a layout with an EditText, an ImageView, a TextView and a
 * SwipeMenuListView, rooted in a LinearLayout that this class keeps itself. Construction maps the
 * tagged views, hands four of them to the parent and requests a first rebind. A single dirty flag
 * then records pending work, and there are no variables to evaluate.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class SearchHistoryBindingImpl extends SearchBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Four ids take slots 1 to 4 and the root takes slot 0, so the mapping call asks for 5
        // entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ed_seach, 1);
        sViewsWithIds.put(R.id.btn_choselimit, 2);
        sViewsWithIds.put(R.id.head_right_ic2, 3);
        sViewsWithIds.put(R.id.his_record_Listview, 4);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public long mDirtyFlags = -1L;

    public SearchHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public SearchHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2, an ImageView, comes first and slot 4, the list, comes last, in the order the
        // parent constructor lists its parameters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.baoyz.swipemenulistview.SwipeMenuListView) bindings[4]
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
        // Resetting to 0 here is what makes hasPendingBindings turn false after a rebind. With no
        // expressions, no view is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}

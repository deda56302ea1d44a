/*
 * Binds activity_cetranslate with no variables or expressions: mapBindings walks the layout and
 * puts each view listed in sViewsWithIds into its slot of an 8-slot array, root at 0. The private
 * constructor hands slots 1 to 7 to the parent in field order, then invalidateAll marks the
 * binding dirty and requests a rebind, which executeBindings meets by only clearing the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.android.shenyin.R;

/**
 * Binding for activity_cetranslate: its views by id, no variables.
 */
public class ActivityCetranslateBindingImpl extends ActivityCetranslateBinding {
    /**
     * Maps each view id to its slot; btn_start_end, for example, goes to slot 3 and becomes
     * btnStartEnd.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn_chose1, 1);
        sViewsWithIds.put(R.id.btn_chose2, 2);
        sViewsWithIds.put(R.id.btn_start_end, 3);
        sViewsWithIds.put(R.id.cet_list, 4);
        sViewsWithIds.put(R.id.no_value, 5);
        sViewsWithIds.put(R.id.tv_lan1, 6);
        sViewsWithIds.put(R.id.tv_lan2, 7);
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true until executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public ActivityCetranslateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityCetranslateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[1],
                (LinearLayout) bindings[2],
                (ImageView) bindings[3],
                (RecyclerView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[7]);
        ((LinearLayout) bindings[0]).setTag(null);
        // The root must be a LinearLayout for the cast above; its tag is cleared and setRootTag
        // then stores this binding on it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

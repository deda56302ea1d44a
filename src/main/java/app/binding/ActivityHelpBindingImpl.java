/*
 * Binds activity_help with no variables: mapBindings fills an 8-slot array from sViewsWithIds with
 * the root at 0, and the private constructor casts slots 1 to 7 to their view types and hands them
 * to ActivityHelpBinding. invalidateAll then marks the binding dirty and asks for a rebind, which
 * executeBindings meets by only clearing the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.android.shenyin.R;
import com.android.shenyin.weiget.NoScroolListView;
import com.android.shenyin.weiget.SpringScrollView;

/**
 * Binding for activity_help: its views by id, no variables.
 */
public class ActivityHelpBindingImpl extends ActivityHelpBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The view with id tv_name takes slot 1 and so becomes the alias field.
        sViewsWithIds.put(R.id.tv_name, 1);
        sViewsWithIds.put(R.id.btn_go_feedback, 2);
        sViewsWithIds.put(R.id.btn_go_kf, 3);
        sViewsWithIds.put(R.id.list_classify, 4);
        sViewsWithIds.put(R.id.list_qa, 5);
        sViewsWithIds.put(R.id.qa_msg, 6);
        sViewsWithIds.put(R.id.scrollview, 7);
    }
    /**
     * All bits set at first, so the binding counts as pending until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityHelpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityHelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (RecyclerView) bindings[4],
                (NoScroolListView) bindings[5],
                (NoScroolListView) bindings[6],
                (SpringScrollView) bindings[7]);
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
        // Any variable id is accepted and ignored.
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

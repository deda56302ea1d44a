/*
 * Binds activity_permission_manger with no variables: mapBindings fills a 15-slot array from
 * sViewsWithIds, root at 0, rows at 1 to 7 and status texts at 8 to 14. The private constructor
 * casts each slot and passes them in the parent's field order, then invalidateAll marks the
 * binding dirty and asks for a rebind, which executeBindings meets by only clearing the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.android.shenyin.R;

/**
 * Binding for activity_permission_manger: its views by id, no variables.
 */
public class ActivityPermissionBindingImpl extends ActivityPermissionBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Permission n maps its row id btn_go_permission_n to slot n and its text id
        // tv_permission_n to slot n + 7; for n = 3 that is slot 3, cameraItem, and slot 10,
        // cameraStatusText.
        sViewsWithIds.put(R.id.btn_go_permission_1, 1);
        sViewsWithIds.put(R.id.btn_go_permission_2, 2);
        sViewsWithIds.put(R.id.btn_go_permission_3, 3);
        sViewsWithIds.put(R.id.btn_go_permission_4, 4);
        sViewsWithIds.put(R.id.btn_go_permission_5, 5);
        sViewsWithIds.put(R.id.btn_go_permission_6, 6);
        sViewsWithIds.put(R.id.btn_go_permission_7, 7);
        sViewsWithIds.put(R.id.tv_permission_1, 8);
        sViewsWithIds.put(R.id.tv_permission_2, 9);
        sViewsWithIds.put(R.id.tv_permission_3, 10);
        sViewsWithIds.put(R.id.tv_permission_4, 11);
        sViewsWithIds.put(R.id.tv_permission_5, 12);
        sViewsWithIds.put(R.id.tv_permission_6, 13);
        sViewsWithIds.put(R.id.tv_permission_7, 14);
    }
    /**
     * All bits set at first, so hasPendingBindings is true until executeBindings clears the flag.
     */
    private long mDirtyFlags = -1L;

    public ActivityPermissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one slot for the root plus the fourteen mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private ActivityPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RelativeLayout) bindings[1],
                (RelativeLayout) bindings[2],
                (RelativeLayout) bindings[3],
                (RelativeLayout) bindings[4],
                (RelativeLayout) bindings[5],
                (RelativeLayout) bindings[6],
                (RelativeLayout) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[11],
                (TextView) bindings[12],
                (TextView) bindings[13],
                (TextView) bindings[14]);
        ((LinearLayout) bindings[0]).setTag(null);
        // The root must be a LinearLayout for the cast above; after its tag is cleared, setRootTag
        // stores this binding on it.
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

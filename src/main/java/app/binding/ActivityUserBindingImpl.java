/*
 * Finds the user screen's views once and hands them to ActivityUserBinding. The public constructor
 * runs mapBindings with the id table. The private one casts each slot to its view type, clears the
 * root tag, registers the binding on the root and requests a first bind. A single dirty flag, read
 * and written under this object's monitor, records whether a bind is pending; executeBindings only
 * clears it because no values are bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.android.shenyin.R;

/**
 * Binding for activity_user: its views by id, no variables.
 */
public class ActivityUserBindingImpl extends ActivityUserBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn_go_userinfo, 1);
        sViewsWithIds.put(R.id.btn_go_setphone, 2);
        sViewsWithIds.put(R.id.btn_go_setemail, 3);
        sViewsWithIds.put(R.id.btn_go_setpwd, 4);
        sViewsWithIds.put(R.id.btn_go_login_device, 5);
        sViewsWithIds.put(R.id.imgAvater, 6);
        sViewsWithIds.put(R.id.tv_username, 7);
        sViewsWithIds.put(R.id.tv_userphone, 8);
    }
    /**
     * Starts as -1, with every bit set, so a pending bind is reported even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 9 is the root at slot 0 plus the eight ids in sViewsWithIds at slots 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ActivityUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RelativeLayout) bindings[1],
                (RelativeLayout) bindings[2],
                (RelativeLayout) bindings[3],
                (RelativeLayout) bindings[4],
                (RelativeLayout) bindings[5],
                (ImageView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[8]);
        ((LinearLayout) bindings[0]).setTag(null);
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
        // Stores nothing and reports success for any id.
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

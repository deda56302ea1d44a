/*
 * Fills the view fields of SetPwdBinding for the set-password layout, with no variables or
 * expressions to bind. mapBindings places the root at slot 0 and the six ids from sViewsWithIds at
 * slots 1 to 6. The private constructor then casts those slots to the types the superclass
 * expects. The dirty flag cycle is the same as the other layouts: invalidateAll raises it and
 * schedules a rebind, and executeBindings lowers it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.android.shenyin.R;

/**
 * Binding for activity_set_pwd: its views by id, no variables.
 */
public class PasswordBindingImpl extends SetPwdBinding {
    /**
     * Slot 6 is a LinearLayout inside the layout, separate from the root LinearLayout that
     * mapBindings always puts at slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn_pwd_show_hind, 1);
        sViewsWithIds.put(R.id.btn_pwd_show_hind2, 2);
        sViewsWithIds.put(R.id.btnSure, 3);
        sViewsWithIds.put(R.id.ed_pwd, 4);
        sViewsWithIds.put(R.id.ed_pwd2, 5);
        sViewsWithIds.put(R.id.layout_content, 6);
    }
    private long mDirtyFlags = -1L;

    public PasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private PasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must agree with the view types in the layout; a mismatch throws
        // ClassCastException when the binding is built.
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[3],
                (EditText) bindings[4],
                (EditText) bindings[5],
                (LinearLayout) bindings[6]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executePendingBindings; here that only clears the flag, since nothing is
        // bound.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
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

/*
 * Connects the login layout's views to the fields of LoginBinding and does no other binding work.
 * The public constructor has mapBindings walk the inflated tree, putting the root at slot 0 and
 * each view whose id is in sViewsWithIds at its mapped slot, then passes slots 1 to 12 to the
 * superclass in order. mDirtyFlags records whether a rebind is pending: invalidateAll sets it and
 * executeBindings clears it, and with no variables or observed fields nothing else changes it.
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
 * Binding for activity_login: its views by id, no variables.
 */
public class LoginBindingImpl2 extends LoginBinding {
    /**
     * Maps layout ids to slots in the array mapBindings returns; each slot number must match the
     * cast at that index in the private constructor, so adding a view needs an entry here, a
     * larger count in the public constructor and a new superclass argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ed_account, 1);
        sViewsWithIds.put(R.id.ed_pwd, 2);
        sViewsWithIds.put(R.id.btnLogin, 3);
        sViewsWithIds.put(R.id.btnRegiest, 4);
        sViewsWithIds.put(R.id.btnForgetPwd, 5);
        sViewsWithIds.put(R.id.btnCodeLogin, 6);
        sViewsWithIds.put(R.id.btn_pwd_show_hind, 7);
        sViewsWithIds.put(R.id.check_img, 8);
        sViewsWithIds.put(R.id.btn_xieyi1, 9);
        sViewsWithIds.put(R.id.btn_xieyi2, 10);
        sViewsWithIds.put(R.id.btnXieyi, 11);
        sViewsWithIds.put(R.id.btn_login_wx, 12);
    }
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = -1L;

    public LoginBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: the root at 0 plus the 12 mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private LoginBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (EditText) bindings[1],
                (EditText) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[11],
                (ImageView) bindings[12]);
        ((LinearLayout) bindings[0]).setTag(null);
        // Links this binding to the root view so the data binding library can find it again from
        // that view.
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
        // There are no variables to store, so every id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to any view; clearing the flags is all that marks the pending rebind as
        // done.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

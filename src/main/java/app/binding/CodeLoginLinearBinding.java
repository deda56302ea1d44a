/*
 * Concrete binding for a login layout with a LinearLayout root. It registers fourteen view ids,
 * lets mapBindings locate them under the root, and feeds them by slot number into
 * CodeLoginBinding's constructor. Its own state is a single dirty-flag word: invalidateAll sets it
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * non-zero.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.R;

public class CodeLoginLinearBinding extends CodeLoginBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();;
    static {
        sViewsWithIds.put(R.id.tv_head, 1);
        sViewsWithIds.put(R.id.layout_content, 2);
        sViewsWithIds.put(R.id.btn_chose_contury, 3);
        sViewsWithIds.put(R.id.tv_country, 4);
        sViewsWithIds.put(R.id.ed_email, 5);
        sViewsWithIds.put(R.id.layout_ed_phone, 6);
        sViewsWithIds.put(R.id.ed_account, 7);
        sViewsWithIds.put(R.id.ed_code, 8);
        sViewsWithIds.put(R.id.btn_getcode, 9);
        sViewsWithIds.put(R.id.check_layout, 10);
        sViewsWithIds.put(R.id.check_img, 11);
        sViewsWithIds.put(R.id.btnXieyi, 12);
        sViewsWithIds.put(R.id.btnLogin, 13);
        sViewsWithIds.put(R.id.btnPwdLogin, 14);
    }
    @NonNull
    public final android.widget.LinearLayout layoutRoot2;

    public CodeLoginLinearBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one more than the highest slot, 14, so every registered view fits, and slot 0
        // holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public CodeLoginLinearBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is read from the slot registered for its id above and cast to the
        // parameter's type. Slot 3 therefore becomes the inherited layoutRoot, and slot 9 becomes
        // tvTitle.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            );
        // The root LinearLayout from slot 0 is kept in this field because the inherited layoutRoot
        // already holds another view.
        this.layoutRoot2 = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot2.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, leaving mDirtyFlags at 1 so that a pending rebind is
        // reported until executeBindings clears it.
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

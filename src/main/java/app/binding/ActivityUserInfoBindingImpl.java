/*
 * Concrete binding for activity_user_info. mapBindings fills an array using the eleven-id slot
 * table, and the constructor casts those slots into the parent's fields. A dirty-flag word tracks
 * pending rebinds. The layout declares no variables or observable fields, so invalidateAll only
 * schedules a pass whose executeBindings clears the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public class ActivityUserInfoBindingImpl extends ActivityUserInfoBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The eleven ids take slots 1 to 11; slot 0 is kept for the root.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_go_setavater, 1);
        sViewsWithIds.put(R.id.img1, 2);
        sViewsWithIds.put(R.id.img_avater, 3);
        sViewsWithIds.put(R.id.btn_go_setnickname, 4);
        sViewsWithIds.put(R.id.tv_username, 5);
        sViewsWithIds.put(R.id.btn_go_setsex, 6);
        sViewsWithIds.put(R.id.tv_sex, 7);
        sViewsWithIds.put(R.id.btn_userId, 8);
        sViewsWithIds.put(R.id.tv_userid, 9);
        sViewsWithIds.put(R.id.btn_go_setcontury, 10);
        sViewsWithIds.put(R.id.tv_country, 11);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ActivityUserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array length: the root plus eleven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The remaining slots also go by position: avatarRow takes slot 1 (btn_go_setavater),
     * useridRow slot 6 (btn_go_setsex), countryRow slot 8 (btn_userId), avatarImage slot 2 (img1),
     * avatarImageSecond slot 3 (img_avater), sexText slot 7 and useridText slot 9. The 0 means no
     * observable local fields.
     */
    public ActivityUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go by position: nicknameRow gets slot 10 (btn_go_setcontury), sexRow slot 4
        // (btn_go_setnickname), usernameText slot 5 (tv_username), and countryText slot 11
        // (tv_country).
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            );
        // The root comes from slot 0; the cast needs a LinearLayout root.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The tag is cleared now that mapping is done.
        this.rootLayout.setTag(null);
        // Records this binding on root, where DataBindingUtil.getBinding finds it.
        setRootTag(root);
        // Called last, so the first rebind sees every field set.
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 0, under the same lock executeBindings uses, before requesting a
     * rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Pending from construction, with all bits set, until executeBindings zeroes the flags.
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
     * Accepts any id and keeps nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No fields are observed, so a change never triggers a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Only zeroes the flags; no expression updates a view.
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

/*
 * Builds the guide screen binding. viewIdMap gives img1 and img2 slots 1 and 2, and mapBindings
 * gathers them into a three-entry array with the RelativeLayout root at slot 0. The constructor
 * passes both ImageViews to ActivityGuideBinding. No values are bound, so the dirty flag only
 * tracks whether a scheduled executeBindings has run.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.R;

public class ActivityGuideBindingImpl extends ActivityGuideBinding {

    @Nullable public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable public static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.img1, 1);
        viewIdMap.put(R.id.img2, 2);
    }
    // views
    @NonNull public final android.widget.RelativeLayout rootLayout;
    // dirty flag
    public long dirtyFlags = -1;

    public ActivityGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent batindComponent, @NonNull View root) {
        // A length of 3 is the two mapped ids plus slot 0 for the root.
        this(batindComponent, root, mapBindings(batindComponent, root, 3, includedLayouts, viewIdMap));
    }

    public ActivityGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag and puts this binding in its place through setRootTag,
        // before the first rebind is requested.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
            // After this, hasPendingBindings returns false until invalidateAll sets the flag
            // again.
            this.dirtyFlags = 0;
        }
    }
}

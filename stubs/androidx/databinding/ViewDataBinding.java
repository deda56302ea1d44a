/*
 * Stand-in for the androidx data-binding runtime (ViewDataBinding), which no registry here
 * serves: only the members the app's binding classes call. A binding finds its views through
 * mapBindings and the R-id table of its Impl, as the generated code expects.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View mRoot;
    private boolean mRebindPosted;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void executePendingBindings() {
        mRebindPosted = false;
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Runs the pending bindings on the main thread, at once when already there. */
    protected void requestRebind() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executePendingBindings();
        } else if (!mRebindPosted) {
            mRebindPosted = true;
            new Handler(Looper.getMainLooper()).post(this::executePendingBindings);
        }
    }

    protected void setRootTag(View view) {
        view.setTag(R_BINDING_TAG, this);
    }

    // a key for View.setTag(int, Object): any id of the app's package type will do, this one is
    // outside every range that aapt gives out
    private static final int R_BINDING_TAG = 0x7fff0001;

    /**
     * Slot 0 is the root; every other slot holds the first descendant whose id maps to it in
     * viewsWithIds (depth first).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        if (viewsWithIds != null && root instanceof ViewGroup) {
            collect((ViewGroup) root, bindings, viewsWithIds);
        }
        return bindings;
    }

    private static void collect(ViewGroup group, Object[] bindings, SparseIntArray viewsWithIds) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int id = child.getId();
            if (id != View.NO_ID) {
                int index = viewsWithIds.get(id, -1);
                if (index > 0 && index < bindings.length && bindings[index] == null) {
                    bindings[index] = child;
                }
            }
            if (child instanceof ViewGroup) {
                collect((ViewGroup) child, bindings, viewsWithIds);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    protected static <T extends ViewDataBinding> T bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(view, layoutId, (DataBindingComponent) bindingComponent);
    }

    /** Layouts included in a binding layout; the app's layouts include none. */
    public static class IncludedLayouts {
    }
}

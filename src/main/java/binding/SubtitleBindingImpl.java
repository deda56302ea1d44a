/*
 * Data binding for the subtitle screen. The constructor maps ten views, the root LinearLayout plus
 * nine by id, into an array and hands them to the base class in slot order. A rebind only clears
 * the dirty flags, as no variables are read.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.SubtitleBinding;
import com.android.shenyin.R;

/**
 * Binding for activity_subtitle: its views by id, no variables.
 */
public class SubtitleBindingImpl extends SubtitleBinding {
    /**
     * Maps each view id to its slot, 1 to 9; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.img_left, 1);
        sViewsWithIds.put(R.id.img_right, 2);
        sViewsWithIds.put(R.id.btn_reverse, 3);
        sViewsWithIds.put(R.id.btn_set, 4);
        sViewsWithIds.put(R.id.btn_start_end, 5);
        sViewsWithIds.put(R.id.img_play_bg, 6);
        sViewsWithIds.put(R.id.sub_list, 7);
        sViewsWithIds.put(R.id.tv_1, 8);
        sViewsWithIds.put(R.id.tv_2, 9);
    }
    /**
     * -1 marks everything dirty until the first executeBindings sets it to 0; invalidateAll sets
     * it to 1.
     */
    private long mDirtyFlags = -1L;

    public SubtitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private SubtitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in slot order, root first, so a new view id needs a new slot here and a
        // matching base parameter.
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[0],
                (ImageView) bindings[1],
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (ImageView) bindings[6],
                (RecyclerView) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[9]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // With the root tagged with this binding, the first rebind is requested.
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

    /**
     * Accepts any variable id without storing it, so callers always see success.
     */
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

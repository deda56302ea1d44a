/*
 * Concrete binding that finds the sleep fragment's eleven views and passes them to SleepBinding,
 * including a MagicProgressCircle from the magicprogresswidget library and two RecyclerViews.
 * Construction maps the views, casts them by slot, clears the root tag, stores the binding on the
 * root and requests a first bind. A dirty flag under this object's lock is the only state, and
 * each bind clears it.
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
import androidx.recyclerview.widget.RecyclerView;
import com.android.shenyin.R;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;

/**
 * Binding for fragment_sleep: its views by id, no variables.
 */
public class FragmentSleepBinding extends SleepBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots follow the numbers here, img_music at 1 through tv_time at 11, and the private
        // constructor casts them in the same order.
        sViewsWithIds.put(R.id.img_music, 1);
        sViewsWithIds.put(R.id.img_play_bg, 2);
        sViewsWithIds.put(R.id.btn_start_stop, 3);
        sViewsWithIds.put(R.id.btn_close_music, 4);
        sViewsWithIds.put(R.id.layout_play, 5);
        sViewsWithIds.put(R.id.layout_list, 6);
        sViewsWithIds.put(R.id.list_classify, 7);
        sViewsWithIds.put(R.id.list_music, 8);
        sViewsWithIds.put(R.id.musicProgress, 9);
        sViewsWithIds.put(R.id.tv_music_name, 10);
        sViewsWithIds.put(R.id.tv_time, 11);
    }
    private long mDirtyFlags = -1L;

    public FragmentSleepBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root plus the eleven ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private FragmentSleepBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 7 and 8, list_classify and list_music, must be RecyclerViews, and slot 9,
        // musicProgress, must be a MagicProgressCircle, or the casts throw ClassCastException.
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (ImageView) bindings[4],
                (LinearLayout) bindings[5],
                (RelativeLayout) bindings[6],
                (RecyclerView) bindings[7],
                (RecyclerView) bindings[8],
                (MagicProgressCircle) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[11]);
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the pending flag; no view values are set because there are no variables to bind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

/*
 * Builds a MusicPlayBinding from a view tree. viewIdMap gives eight ids the slots 1 to 8, and
 * mapBindings gathers them into a nine-entry array with the RelativeLayout root at slot 0. The
 * constructor hands the slots to the superclass in that constructor's own parameter order. The
 * dirty flag marks an owed rebind, which executeBindings clears without writing to any view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.R;

public class MusicPlayerBindingImpl extends MusicPlayBinding {

    @Nullable public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable public static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.music_bg, 1);
        viewIdMap.put(R.id.ic_music_img, 2);
        viewIdMap.put(R.id.tv_music_name, 3);
        viewIdMap.put(R.id.music_time_progress, 4);
        viewIdMap.put(R.id.layout_time, 5);
        viewIdMap.put(R.id.music_tv_progress, 6);
        viewIdMap.put(R.id.music_tv_time, 7);
        viewIdMap.put(R.id.btn_start_stop, 8);
    }
    // views
    @NonNull public final android.widget.RelativeLayout rootLayout;
    // dirty flag
    public long dirtyFlags = -1;

    public MusicPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent batindComponent, @NonNull View root) {
        // 9 is the eight mapped ids plus the root slot.
        this(batindComponent, root, mapBindings(batindComponent, root, 9, includedLayouts, viewIdMap));
    }

    public MusicPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // btn_start_stop at slot 8 goes first, as an ImageView. music_time_progress at slot 4 is
        // the only SeekBar, and the three TextViews follow from slots 6, 7 and 3. A cast to the
        // wrong class fails with ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.SeekBar) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root after its layout tag was cleared, so the binding can be
        // found from the view.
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
        // Returns true for every id and value and keeps nothing.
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
            this.dirtyFlags = 0;
        }
    }
}

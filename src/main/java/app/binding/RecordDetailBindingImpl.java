/*
 * Fills RecordDetailBinding's twenty view fields from the record detail layout and binds no data.
 * The public constructor asks mapBindings for 21 slots, where the root is at 0 and each id in
 * sViewsWithIds goes to its listed slot. The private constructor casts slots 1 to 20 into the
 * superclass fields in that order. After that the only state is mDirtyFlags, raised by
 * invalidateAll and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.android.shenyin.R;
import com.android.shenyin.weiget.MarqueeTextView;

/**
 * Binding for activity_record_detail: its views by id, no variables.
 */
public class RecordDetailBindingImpl extends RecordDetailBinding {
    /**
     * Slot numbers follow the superclass parameter order, not the layout order; reordering entries
     * here without changing the casts puts views in the wrong fields.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btn_copy_asr, 1);
        sViewsWithIds.put(R.id.btn_share_asr, 2);
        sViewsWithIds.put(R.id.btn_copy_trans, 3);
        sViewsWithIds.put(R.id.btn_more, 4);
        sViewsWithIds.put(R.id.btn_translation, 5);
        sViewsWithIds.put(R.id.btn_rename, 6);
        sViewsWithIds.put(R.id.btn_share_trans, 7);
        sViewsWithIds.put(R.id.btn_copy_zy, 8);
        sViewsWithIds.put(R.id.btn_share_zy, 9);
        sViewsWithIds.put(R.id.btn_play, 10);
        sViewsWithIds.put(R.id.layout_asr, 11);
        sViewsWithIds.put(R.id.layout_translate, 12);
        sViewsWithIds.put(R.id.layout_zy, 13);
        sViewsWithIds.put(R.id.text_original, 14);
        sViewsWithIds.put(R.id.text_translation, 15);
        sViewsWithIds.put(R.id.text_zy, 16);
        sViewsWithIds.put(R.id.tv_asr, 17);
        sViewsWithIds.put(R.id.tv_time, 18);
        sViewsWithIds.put(R.id.tv_translate, 19);
        sViewsWithIds.put(R.id.tv_zy, 20);
    }
    private long mDirtyFlags = -1L;

    public RecordDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the root plus 20 mapped views; it must be one more than the highest slot number in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private RecordDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 14 to 16 are cast to MarqueeTextView, so those ids must be that widget in the
        // layout; slots 11 to 13 are LinearLayouts and the rest plain image or text views.
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (ImageView) bindings[9],
                (TextView) bindings[10],
                (LinearLayout) bindings[11],
                (LinearLayout) bindings[12],
                (LinearLayout) bindings[13],
                (MarqueeTextView) bindings[14],
                (MarqueeTextView) bindings[15],
                (MarqueeTextView) bindings[16],
                (TextView) bindings[17],
                (TextView) bindings[18],
                (TextView) bindings[19],
                (TextView) bindings[20]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and schedules the first, empty, rebind.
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
            // Reads under the same lock that invalidateAll and executeBindings write under, so the
            // answer reflects the latest of them.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted without effect, since the layout declares none.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The whole rebind is this reset of the flags; no view is touched.
            mDirtyFlags = 0;
        }
    }
}

/*
 * Locates the eleven views of the recording layout and passes them to CaRecordBinding. mapBindings
 * fills a 12-slot array, and the private constructor casts slots 1 to 11 in order and hands them
 * to the superclass. It then clears the root tag, stores the binding on the root and asks for a
 * first bind. mDirtyFlags, guarded by synchronized blocks, is the only state; with no variables, a
 * bind simply resets it to zero.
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
import com.android.shenyin.weiget.SpringScrollView;

/**
 * Binding for activity_ca_record: its views by id, no variables.
 */
public class ActivityVoiceTranslationBindingImpl extends CaRecordBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id's number is its slot. btn_start_end lands in slot 1 and becomes the first
        // ImageView argument; voiceStateView lands in slot 11 and becomes the last.
        sViewsWithIds.put(R.id.btn_start_end, 1);
        sViewsWithIds.put(R.id.tv_tip1, 2);
        sViewsWithIds.put(R.id.btn_translation, 3);
        sViewsWithIds.put(R.id.layout_they, 4);
        sViewsWithIds.put(R.id.my_scroll, 5);
        sViewsWithIds.put(R.id.they_scroll, 6);
        sViewsWithIds.put(R.id.tv_my_asr, 7);
        sViewsWithIds.put(R.id.tv_they_asr, 8);
        sViewsWithIds.put(R.id.tv_time, 9);
        sViewsWithIds.put(R.id.tv_tip2, 10);
        sViewsWithIds.put(R.id.voiceStateView, 11);
    }
    private long mDirtyFlags = -1L;

    public ActivityVoiceTranslationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private ActivityVoiceTranslationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must match the layout's view types: a my_scroll or they_scroll that is not a
        // SpringScrollView throws ClassCastException here.
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (LinearLayout) bindings[4],
                (SpringScrollView) bindings[5],
                (SpringScrollView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (ImageView) bindings[11]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Hands the pending bind to ViewDataBinding, which later runs executeBindings.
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

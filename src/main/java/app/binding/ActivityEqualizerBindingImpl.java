/*
 * Wires the equalizer screen's views into the fields of EffectDiyBinding. viewIdMap gives each of
 * 23 view ids a slot, and mapBindings collects the tree into a 24-entry array with the root at
 * slot 0. The constructor then casts the slots by position into the superclass constructor. The
 * ten VerticalSeekBar controls sit on the odd slots 5 to 23, each right after its tv_custom label
 * on the even slot before it. dirtyFlags marks an owed rebind, and executeBindings clears it
 * without writing to any view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.shenyin.R;

public class ActivityEqualizerBindingImpl extends EffectDiyBinding {

    //控件及其变量Id存入数组容器
    @Nullable public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable public static final android.util.SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        // btn_reset takes slot 1 and is cast below as the ImageView argument.
        viewIdMap.put(R.id.btn_reset, 1);
        viewIdMap.put(R.id.tv1, 2);
        viewIdMap.put(R.id.tv2, 3);
        viewIdMap.put(R.id.tv_custom_0, 4);
        viewIdMap.put(R.id.seek_custom_0, 5);
        viewIdMap.put(R.id.tv_custom_1, 6);
        viewIdMap.put(R.id.seek_custom_1, 7);
        viewIdMap.put(R.id.tv_custom_2, 8);
        viewIdMap.put(R.id.seek_custom_2, 9);
        viewIdMap.put(R.id.tv_custom_3, 10);
        viewIdMap.put(R.id.seek_custom_3, 11);
        viewIdMap.put(R.id.tv_custom_4, 12);
        viewIdMap.put(R.id.seek_custom_4, 13);
        viewIdMap.put(R.id.tv_custom_5, 14);
        viewIdMap.put(R.id.seek_custom_5, 15);
        viewIdMap.put(R.id.tv_custom_6, 16);
        viewIdMap.put(R.id.seek_custom_6, 17);
        viewIdMap.put(R.id.tv_custom_7, 18);
        viewIdMap.put(R.id.seek_custom_7, 19);
        viewIdMap.put(R.id.tv_custom_8, 20);
        viewIdMap.put(R.id.seek_custom_8, 21);
        viewIdMap.put(R.id.tv_custom_9, 22);
        viewIdMap.put(R.id.seek_custom_9, 23);
    }
    // views
    @NonNull public final android.widget.LinearLayout rootLayout;
    // dirty flag
    public long dirtyFlags = -1;

    //当前布局视图存入
    public ActivityEqualizerBindingImpl(@Nullable androidx.databinding.DataBindingComponent batindComponent, @NonNull View root) {
        // 24 is the 23 mapped ids plus slot 0 for the root LinearLayout.
        this(batindComponent, root, mapBindings(batindComponent, root, 24, includedLayouts, viewIdMap));
    }
    //控件Id存入容器
    public ActivityEqualizerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the EffectDiyBinding constructor. First comes the
        // ImageView, then seek bars custom_0 to custom_9 (slots 5, 7, ..., 23), then tv1 and tv2
        // (slots 2 and 3), then labels custom_0 to custom_9 (slots 4, 6, ..., 22). Adding another
        // label and seek bar pair needs two new slots, an array length two higher and matching
        // constructor parameters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[5]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[7]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[9]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[11]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[13]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[15]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[17]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[19]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[21]
            , (com.android.shenyin.weiget.VerticalSeekBar) bindings[23]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Removes the tag mapBindings used to recognise the root; setRootTag then stores this
        // binding on root so it can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings stays true until
        // the scheduled executeBindings runs.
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
            // Any nonzero value counts, including the initial -1, which has every bit set.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and value and stores nothing.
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
            // Resets under the same lock that invalidateAll uses, so the two never interleave on
            // the field.
            this.dirtyFlags = 0;
        }
    }
}

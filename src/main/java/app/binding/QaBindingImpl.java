/*
 * Fills a CustomerServiceBinding from an inflated layout with a root LinearLayout and ten
 * id-tagged views: a SpringScrollView, two LinearLayouts, two ImageViews, a MarqueeTextView, a
 * RecyclerView, two NoScroolListViews and an EditText. mapBindings gathers them into an 11-slot
 * array once, and the second constructor casts each slot and passes it on in the superclass's
 * parameter order. No variables or observed fields are bound, so the dirty flag is the only state
 * and executeBindings just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.android.shenyin.weiget.MarqueeTextView;
import com.android.shenyin.weiget.NoScroolListView;
import com.android.shenyin.weiget.SpringScrollView;

public class QaBindingImpl extends CustomerServiceBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each id gets its own slot. R.id.list_qa in slot 7 and R.id.qa_msg in slot 8 are both
        // cast to NoScroolListView, so swapping their numbers here would silently swap which list
        // each superclass parameter receives.
        sViewsWithIds.put(R.id.scrollview, 1);
        sViewsWithIds.put(R.id.layout_content, 2);
        sViewsWithIds.put(R.id.layout_left, 3);
        sViewsWithIds.put(R.id.img_logo, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
        sViewsWithIds.put(R.id.list_classify, 6);
        sViewsWithIds.put(R.id.list_qa, 7);
        sViewsWithIds.put(R.id.qa_msg, 8);
        sViewsWithIds.put(R.id.btn_send, 9);
        sViewsWithIds.put(R.id.ed_msg, 10);
    }

    public long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout mboundView0;

    public QaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root at 0 and the ten listed ids at 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public QaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass order starts with slot 9, then slot 10, and the scroll view from slot 1
        // comes ninth. Any slot whose view class differs from its cast throws ClassCastException
        // here.
        super(bindingComponent, root, 0, (ImageView) bindings[9], (EditText) bindings[10], (ImageView) bindings[4], (LinearLayout) bindings[2], (LinearLayout) bindings[3], (RecyclerView) bindings[6], (NoScroolListView) bindings[7], (NoScroolListView) bindings[8], (SpringScrollView) bindings[1], (MarqueeTextView) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}

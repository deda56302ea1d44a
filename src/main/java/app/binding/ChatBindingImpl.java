/*
 * Maps the AI chat layout's nine views, root included, onto AiChatBinding. Unlike bindings that
 * only clear the root's tag, this one also passes slot 0, the root LinearLayout, to the superclass
 * as a field. Construction then stores the binding on the root and requests a first bind. The
 * dirty flag, locked on this object, is the only state, and a bind just clears it.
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
import androidx.recyclerview.widget.RecyclerView;
import com.android.shenyin.R;

/**
 * Binding for activity_ai_chat: its views by id, no variables.
 */
public class ChatBindingImpl extends AiChatBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // btn_back maps to slot 1 and is cast to ImageView; voiceStateView maps to slot 8, the
        // last argument.
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.btn_chat, 2);
        sViewsWithIds.put(R.id.btn_chose_roles, 3);
        sViewsWithIds.put(R.id.chat_list_view, 4);
        sViewsWithIds.put(R.id.ic_vc, 5);
        sViewsWithIds.put(R.id.tv_vc_instrucation, 6);
        sViewsWithIds.put(R.id.tv_vc_name, 7);
        sViewsWithIds.put(R.id.voiceStateView, 8);
    }
    private long mDirtyFlags = -1L;

    public ChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 9 covers slot 0 for the root and slots 1 to 8 from the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is cast to LinearLayout twice, once for the superclass and once for setTag, so a
        // root of another type fails at the first cast.
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[0],
                (ImageView) bindings[1],
                (TextView) bindings[2],
                (LinearLayout) bindings[3],
                (RecyclerView) bindings[4],
                (ImageView) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (ImageView) bindings[8]);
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

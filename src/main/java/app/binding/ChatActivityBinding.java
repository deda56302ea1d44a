/*
 * Holds typed references to four views of the R.layout.activity_setactivity layout (two TextViews,
 * a RecyclerView and an ImageView) in final fields, and offers static ways to get them. Every
 * inflate overload ends in ViewDataBinding.inflateInternal and every bind overload ends in
 * ViewDataBinding.bind, each with that same layout id. The result is cast to this abstract type,
 * so the concrete object comes from the data binding library's mapping for that layout. Overloads
 * without a component argument use DataBindingUtil.getDefaultComponent().
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;

public abstract class ChatActivityBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnChat;
    @NonNull
    public final RecyclerView chatListView;
    @NonNull
    public final TextView tvChatTip;
    @NonNull
    public final ImageView voiceStateView;

    /**
     * Each view argument is stored once in a final field. The subclass picks these views out of
     * its mapped view array, so the order it passes them in must match this parameter list.
     */
    public ChatActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnChat, RecyclerView chatListView, TextView tvChatTip, ImageView voiceStateView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnChat = btnChat;
        this.chatListView = chatListView;
        this.tvChatTip = tvChatTip;
        this.voiceStateView = voiceStateView;
    }

    @NonNull
    public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // container.
        return inflateStandalone(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatActivityBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The cast throws ClassCastException if the binding produced for this layout id is not a
        // ChatActivityBinding.
        return (ChatActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_setactivity, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static ChatActivityBinding inflateStandalone(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ChatActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_setactivity, null, false, component);
    }

    /**
     * Expects the root view of an activity_setactivity tree and binds it with the default
     * component.
     */
    public static ChatActivityBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatActivityBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (ChatActivityBinding) ViewDataBinding.bind(component, view, R.layout.activity_setactivity);
    }
}

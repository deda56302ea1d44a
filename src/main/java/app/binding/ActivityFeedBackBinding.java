/*
 * Exposes six views of R.layout.activity_feed_back as public final fields. It also offers inflate
 * and bind factories that obtain them through ViewDataBinding. The non-deprecated factories
 * forward to the deprecated ones with DataBindingUtil.getDefaultComponent(). As a result, all
 * inflation reaches inflateInternal and all binding reaches ViewDataBinding.bind with this layout
 * id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;
import com.android.shenyin.weiget.MarqueeTextView;

public abstract class ActivityFeedBackBinding extends ViewDataBinding {
    @NonNull
    public final TextView submitText;
    @NonNull
    public final MarqueeTextView contactText;
    @NonNull
    public final MarqueeTextView emailText;
    @NonNull
    public final EditText feedbackEdit;
    @NonNull
    public final EditText contactEdit;
    @NonNull
    public final GridView imageGrid;

    /**
     * A subclass passes the views by position. The two MarqueeTextView parameters and the two
     * EditText parameters share types, so exchanging them would compile but swap the fields.
     */
    public ActivityFeedBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView submitText, MarqueeTextView contactText, MarqueeTextView emailText,
            EditText feedbackEdit, EditText contactEdit, GridView imageGrid) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitText = submitText;
        this.contactText = contactText;
        this.emailText = emailText;
        this.feedbackEdit = feedbackEdit;
        this.contactEdit = contactEdit;
        this.imageGrid = imageGrid;
    }

    @NonNull
    public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false yields a detached tree with no parent layout
        // params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_feed_back, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root supplies layout params, and the new tree is added to it only when attachToRoot is
        // true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_feed_back, root, attachToRoot, bindingComponent);
    }

    public static ActivityFeedBackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityFeedBackBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // Binds a view already inflated from activity_feed_back rather than inflating a new one.
        return ViewDataBinding.bind(bindingComponent, view, R.layout.activity_feed_back);
    }
}

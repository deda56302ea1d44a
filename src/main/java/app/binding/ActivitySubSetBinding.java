/*
 * Exposes five RelativeLayout views and five TextViews of R.layout.activity_sub_set as public
 * final fields. Its inflate and bind factories all reach ViewDataBinding with that layout id. The
 * non-deprecated overloads fill in DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated ones, so each overload ends in inflateInternal or ViewDataBinding.bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class ActivitySubSetBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout firstItem;
    @NonNull
    public final RelativeLayout secondItem;
    @NonNull
    public final RelativeLayout thirdItem;
    @NonNull
    public final RelativeLayout fourthItem;
    @NonNull
    public final RelativeLayout fifthItem;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final TextView fourthText;
    @NonNull
    public final TextView fifthText;

    /**
     * The constructor takes all five RelativeLayouts before all five TextViews. Within each group
     * of five the types are the same, so a subclass passing them out of order compiles but, for
     * example, stores the second layout in firstItem.
     */
    public ActivitySubSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout firstItem, RelativeLayout secondItem, RelativeLayout thirdItem,
            RelativeLayout fourthItem, RelativeLayout fifthItem, TextView firstText,
            TextView secondText, TextView thirdText, TextView fourthText, TextView fifthText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.fifthItem = fifthItem;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }

    @NonNull
    public static ActivitySubSetBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySubSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false yields a detached tree whose root gets no parent
        // layout params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_sub_set, null, false, bindingComponent);
    }

    @NonNull
    public static ActivitySubSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySubSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root supplies layout params, and the new tree is added to it only when attachToRoot is
        // true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_sub_set, root, attachToRoot, bindingComponent);
    }

    public static ActivitySubSetBinding bind(@NonNull View view) {
        // Binds an already inflated activity_sub_set view rather than creating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySubSetBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.bind(bindingComponent, view, R.layout.activity_sub_set);
    }
}

/*
 * Holds typed references to the views of R.layout.activity_about and offers static factories that
 * produce them. The inflate overloads build a new view tree and bind wraps an existing one. Both
 * go through ViewDataBinding, which picks the concrete subclass for the layout and passes the
 * views it found to that subclass's constructor. Callers then read the public final fields, which
 * are set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class ActivityAboutBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout checkVersionButton;
    @NonNull
    public final RelativeLayout revokeButton;
    @NonNull
    public final RelativeLayout userQxButton;
    @NonNull
    public final RelativeLayout userAgreementButton;
    @NonNull
    public final RelativeLayout userXxButton;
    @NonNull
    public final RelativeLayout userPrivacyButton;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ImageView moreImage;
    @NonNull
    public final TextView appVersionText;
    @NonNull
    public final TextView newVersionText;

    /**
     * A subclass supplies the views by position, so this parameter order is fixed; swapping two
     * RelativeLayout arguments would compile but wire the wrong button. _localFieldCount is the
     * number of observable fields the base class tracks, and the subclass here passes 0.
     */
    public ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout checkVersionButton, RelativeLayout revokeButton,
            RelativeLayout userQxButton, RelativeLayout userAgreementButton,
            RelativeLayout userXxButton, RelativeLayout userPrivacyButton, ImageView logoImage,
            ImageView moreImage, TextView appVersionText, TextView newVersionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkVersionButton = checkVersionButton;
        this.revokeButton = revokeButton;
        this.userQxButton = userQxButton;
        this.userAgreementButton = userAgreementButton;
        this.userXxButton = userXxButton;
        this.userPrivacyButton = userPrivacyButton;
        this.logoImage = logoImage;
        this.moreImage = moreImage;
        this.appVersionText = appVersionText;
        this.newVersionText = newVersionText;
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the process-wide component set through DataBindingUtil.setDefaultComponent, which
        // is null when none was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false returns a detached tree whose root gets no layout
        // params from a parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_about, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true the new root is added to root; when it is false the parent
        // only supplies layout params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, bindingComponent);
    }

    public static ActivityAboutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from activity_about instead of inflating a new one.
        return ViewDataBinding.bind(bindingComponent, view, R.layout.activity_about);
    }
}

/*
 * Gives direct access to a TextView and a LinearLayout in R.layout.activity_revoke_agree through
 * final fields. Static factories either inflate that layout or bind an existing root of it. Each
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that one layout id
 * and casts the result to this abstract type. When no component is given, it uses
 * DataBindingUtil.getDefaultComponent().
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class RevokeAgreeBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnSure;
    @NonNull
    public final LinearLayout layoutContent;

    /**
     * RevokeAgreeBindingImpl passes slot 2 (btn_sure) first and slot 1 (layout_content) second to
     * match this parameter order.
     */
    public RevokeAgreeBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnSure, LinearLayout layoutContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSure = btnSure;
        this.layoutContent = layoutContent;
    }

    @NonNull
    public static RevokeAgreeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes have no container to apply to, and
        // nothing is attached.
        return inflateStandalone(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RevokeAgreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RevokeAgreeBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (RevokeAgreeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_revoke_agree, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static RevokeAgreeBinding inflateStandalone(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (RevokeAgreeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_revoke_agree, null, false, component);
    }

    public static RevokeAgreeBinding bind(@NonNull View view) {
        // The view should be the root of an activity_revoke_agree tree.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RevokeAgreeBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (RevokeAgreeBinding) ViewDataBinding.bind(component, view, R.layout.activity_revoke_agree);
    }
}

/*
 * Exposes the layout_content LinearLayout and the ListView of R.layout.activity_login_manager as
 * final fields, and provides static inflate and bind entry points. Every factory method goes to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id and casts the result
 * to this abstract type. Overloads that take no component use
 * DataBindingUtil.getDefaultComponent().
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class LoginManagerBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final ListView myLoginList;

    /**
     * LoginManagerBindingImpl supplies layoutContent from mapped slot 1 and myLoginList from slot
     * 2, in this order.
     */
    public LoginManagerBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout layoutContent, ListView myLoginList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutContent = layoutContent;
        this.myLoginList = myLoginList;
    }

    @NonNull
    public static LoginManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateStandalone(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LoginManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is false, parent only supplies layout params and the root is
        // returned unattached.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoginManagerBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (LoginManagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_manager, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static LoginManagerBinding inflateStandalone(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as inflateWithComponent with no parent and no attach.
        return (LoginManagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_manager, null, false, component);
    }

    public static LoginManagerBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginManagerBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // The view should be the root of an activity_login_manager tree.
        return (LoginManagerBinding) ViewDataBinding.bind(component, view, R.layout.activity_login_manager);
    }
}

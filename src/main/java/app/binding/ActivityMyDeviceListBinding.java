/*
 * Exposes the root LinearLayout and a ListView of R.layout.activity_my_device_list as public final
 * fields. Its inflate and bind factories pass this layout id to ViewDataBinding, which builds the
 * binding and supplies both views.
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

public abstract class ActivityMyDeviceListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ListView deviceList;

    /**
     * A subclass supplies the views by position, root first and then the list; _localFieldCount is
     * the number of observable fields the base class tracks.
     */
    public ActivityMyDeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout rootLayout, ListView deviceList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.deviceList = deviceList;
    }

    @NonNull
    public static ActivityMyDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMyDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false yields a detached tree with no parent layout
        // params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_my_device_list, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityMyDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMyDeviceListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root supplies layout params, and the new tree is added to it only when attachToRoot is
        // true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_my_device_list, root, attachToRoot, bindingComponent);
    }

    public static ActivityMyDeviceListBinding bind(@NonNull View view) {
        // Wraps a view already inflated from activity_my_device_list instead of inflating a new
        // one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMyDeviceListBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.bind(bindingComponent, view, R.layout.activity_my_device_list);
    }
}

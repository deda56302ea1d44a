/*
 * Holds the views of R.layout.activity_set_account and offers inflate and bind factories that pass
 * that layout id to ViewDataBinding. Each view can be reached through two fields, a descriptive
 * name and a one-letter alias. Both are set from the same constructor argument, so reading either
 * gives the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;

public abstract class ActivitySetAccountBinding extends ViewDataBinding {
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView bindText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final EditText codeEdit;
    @NonNull
    public final EditText phoneEdit;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final View notEditView;
    @NonNull
    public final TextView getCodeText;
    /** The same views by constructor position, the names SetAccountActivity reads. */
    public final TextView a, b, c, h;
    public final EditText d, e;
    public final LinearLayout f;
    public final View g;

    /**
     * A subclass passes the views by position. Six of the eight parameters share a type with
     * another (four TextView, two EditText), so a swapped argument compiles and misplaces both the
     * name and its alias.
     */
    public ActivitySetAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView nameText, TextView bindText, TextView titleText, EditText codeEdit,
            EditText phoneEdit, LinearLayout contentLayout, View notEditView,
            TextView getCodeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.bindText = bindText;
        this.titleText = titleText;
        this.codeEdit = codeEdit;
        this.phoneEdit = phoneEdit;
        this.contentLayout = contentLayout;
        this.notEditView = notEditView;
        this.getCodeText = getCodeText;
        // The aliases follow constructor order: a is nameText, b bindText, c titleText, d
        // codeEdit, e phoneEdit, f contentLayout, g notEditView and h getCodeText. A new view
        // needs both of its fields set here.
        a = nameText; b = bindText; c = titleText; d = codeEdit; e = phoneEdit; f = contentLayout; g = notEditView; h = getCodeText;
    }

    @NonNull
    public static ActivitySetAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component is null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySetAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false yields a detached tree with no parent layout
        // params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_set_account, null, false, bindingComponent);
    }

    @NonNull
    public static ActivitySetAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySetAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root supplies layout params, and the new tree is added to it only when attachToRoot is
        // true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_set_account, root, attachToRoot, bindingComponent);
    }

    public static ActivitySetAccountBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySetAccountBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // Wraps a view already inflated from activity_set_account instead of inflating a new one.
        return ViewDataBinding.bind(bindingComponent, view, R.layout.activity_set_account);
    }
}

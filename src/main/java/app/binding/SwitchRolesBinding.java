/*
 * Holds the role switch screen's single ListView, given by a subclass and stored after
 * ViewDataBinding is set up.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_switch_roles.
 */
public abstract class SwitchRolesBinding extends ViewDataBinding {
    @NonNull
    public final ListView rolesList;

    public SwitchRolesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ListView rolesList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rolesList = rolesList;
    }
}

/*
 * Keeps the one TextView of the connection choice layout in a public final field, stored unchanged
 * by the constructor for a subclass that finds it.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_connect_chose.
 */
public abstract class ConnectChoiceBinding extends ViewDataBinding {
    @NonNull
    public final TextView connectTypeText;

    public ConnectChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView connectTypeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.connectTypeText = connectTypeText;
    }
}

/*
 * Stores the four device-finding views in public final fields for a subclass that locates them;
 * the constructor only assigns them.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_find_device.
 */
public abstract class FindDeviceBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnFindLeft;
    @NonNull
    public final TextView btnFindRight;
    @NonNull
    public final ImageView icScan;
    @NonNull
    public final TextView tvDeviceName;

    /**
     * Three TextView parameters share a type, so swapping btnFindLeft and btnFindRight still
     * compiles; the order must match the subclass.
     */
    public FindDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView btnFindLeft,
            TextView btnFindRight,
            ImageView icScan,
            TextView tvDeviceName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnFindLeft = btnFindLeft;
        this.btnFindRight = btnFindRight;
        this.icScan = icScan;
        this.tvDeviceName = tvDeviceName;
    }
}

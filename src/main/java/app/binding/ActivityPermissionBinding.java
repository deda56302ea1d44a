/*
 * Holds the permission page's views as final fields: seven RelativeLayout rows and seven status
 * TextViews, both in the order bluetooth, location, camera, photos, microphone, storage and
 * overlay. The constructor stores each argument in its namesake field, and
 * ActivityPermissionBindingImpl finds the views and passes them in.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_permission_manger: one row and one status text per permission.
 */
public abstract class ActivityPermissionBinding extends ViewDataBinding {
    /**
     * Each row pairs with the status text of the same name, such as cameraItem with
     * cameraStatusText.
     */
    @NonNull
    public final RelativeLayout bluetoothItem;
    @NonNull
    public final RelativeLayout locationItem;
    @NonNull
    public final RelativeLayout cameraItem;
    @NonNull
    public final RelativeLayout photosItem;
    @NonNull
    public final RelativeLayout microphoneItem;
    @NonNull
    public final RelativeLayout storageItem;
    @NonNull
    public final RelativeLayout overlayItem;
    /**
     * Status texts start here, following the rows' permission order.
     */
    @NonNull
    public final TextView bluetoothStatusText;
    @NonNull
    public final TextView locationStatusText;
    @NonNull
    public final TextView cameraStatusText;
    @NonNull
    public final TextView photosStatusText;
    @NonNull
    public final TextView microphoneStatusText;
    @NonNull
    public final TextView storageStatusText;
    @NonNull
    public final TextView overlayStatusText;

    /**
     * Fourteen view arguments follow the three for ViewDataBinding: the seven rows, then the seven
     * status texts, each group in the same permission order.
     */
    public ActivityPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout bluetoothItem,
            RelativeLayout locationItem,
            RelativeLayout cameraItem,
            RelativeLayout photosItem,
            RelativeLayout microphoneItem,
            RelativeLayout storageItem,
            RelativeLayout overlayItem,
            TextView bluetoothStatusText,
            TextView locationStatusText,
            TextView cameraStatusText,
            TextView photosStatusText,
            TextView microphoneStatusText,
            TextView storageStatusText,
            TextView overlayStatusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bluetoothItem = bluetoothItem;
        this.locationItem = locationItem;
        this.cameraItem = cameraItem;
        this.photosItem = photosItem;
        this.microphoneItem = microphoneItem;
        this.storageItem = storageItem;
        this.overlayItem = overlayItem;
        this.bluetoothStatusText = bluetoothStatusText;
        this.locationStatusText = locationStatusText;
        this.cameraStatusText = cameraStatusText;
        this.photosStatusText = photosStatusText;
        this.microphoneStatusText = microphoneStatusText;
        this.storageStatusText = storageStatusText;
        this.overlayStatusText = overlayStatusText;
    }
}

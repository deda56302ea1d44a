/*
 * Holds the update screen's check button, progress bar and two version texts as final public
 * fields. A subclass supplies them to the constructor, which passes the binding setup to
 * ViewDataBinding first.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_ota.
 */
public abstract class OtaBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnCheckVersion;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvDeviceVersion;
    @NonNull
    public final TextView tvIsNew;

    /**
     * The argument order must match the order the subclass casts the mapped views in.
     */
    public OtaBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView btnCheckVersion,
            ProgressBar progressBar,
            TextView tvDeviceVersion,
            TextView tvIsNew) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCheckVersion = btnCheckVersion;
        this.progressBar = progressBar;
        this.tvDeviceVersion = tvDeviceVersion;
        this.tvIsNew = tvIsNew;
    }
}

/*
 * Holds the seven views of activity_cetranslate as final fields, filled once by the constructor;
 * ActivityCetranslateBindingImpl finds the views and passes them in.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of activity_cetranslate.
 */
public abstract class ActivityCetranslateBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout btnChose1;
    @NonNull
    public final LinearLayout btnChose2;
    @NonNull
    public final ImageView btnStartEnd;
    @NonNull
    public final RecyclerView cetList;
    @NonNull
    public final TextView noValue;
    @NonNull
    public final TextView tvLan1;
    @NonNull
    public final TextView tvLan2;

    /**
     * Each view argument is stored in the field of the same name; the first three arguments go to
     * ViewDataBinding unchanged.
     */
    public ActivityCetranslateBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout btnChose1,
            LinearLayout btnChose2,
            ImageView btnStartEnd,
            RecyclerView cetList,
            TextView noValue,
            TextView tvLan1,
            TextView tvLan2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnChose1 = btnChose1;
        this.btnChose2 = btnChose2;
        this.btnStartEnd = btnStartEnd;
        this.cetList = cetList;
        this.noValue = noValue;
        this.tvLan1 = tvLan1;
        this.tvLan2 = tvLan2;
    }
}

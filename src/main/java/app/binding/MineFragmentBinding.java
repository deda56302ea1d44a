/*
 * Holds typed references to sixteen views of R.layout.fragment_mine as final fields set once in
 * the constructor: a com.youth.banner Banner, seven RelativeLayouts, two ImageViews, three
 * TextViews, two LinearLayouts and a ProgressBar. Static factories either inflate that layout
 * through ViewDataBinding.inflateInternal or attach to an existing root through
 * ViewDataBinding.bind. Each factory casts the result to this type and uses
 * DataBindingUtil.getDefaultComponent() when no component is passed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.R;
import com.youth.banner.Banner;

public abstract class MineFragmentBinding extends ViewDataBinding {

    /**
     * Each field type must match the view class in fragment_mine. The subclass casts the mapped
     * view to that type before this constructor runs, so a mismatch throws ClassCastException at
     * construction.
     */
    @NonNull
    public final Banner banner;
    @NonNull
    public final RelativeLayout btnGoAbout;
    @NonNull
    public final RelativeLayout btnGoHelp;
    @NonNull
    public final RelativeLayout btnGoInstrucation;
    @NonNull
    public final RelativeLayout btnGoLanSet;
    @NonNull
    public final RelativeLayout btnGoMoreSet;
    @NonNull
    public final RelativeLayout btnGoOta;
    @NonNull
    public final ImageView btnLoginout;
    @NonNull
    public final TextView btnUserdeviceNum;
    @NonNull
    public final ImageView imgAvater;
    @NonNull
    public final RelativeLayout layoutBannar;
    @NonNull
    public final LinearLayout layoutStorage;
    @NonNull
    public final LinearLayout layoutUser;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvStorage;
    @NonNull
    public final TextView tvUsername;

    /**
     * The sixteen views arrive in alphabetical order of field name, not in layout order.
     * MineFragmentBindingImpl reorders its mapped slots to fit: for example, slot 10 (banner)
     * comes first and slot 1 (btn_loginout) comes eighth.
     */
    public MineFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Banner banner, RelativeLayout btnGoAbout, RelativeLayout btnGoHelp, RelativeLayout btnGoInstrucation, RelativeLayout btnGoLanSet, RelativeLayout btnGoMoreSet, RelativeLayout btnGoOta, ImageView btnLoginout, TextView btnUserdeviceNum, ImageView imgAvater, RelativeLayout layoutBannar, LinearLayout layoutStorage, LinearLayout layoutUser, ProgressBar progressBar, TextView tvStorage, TextView tvUsername) {
        // _localFieldCount tells the base class how many observable fields to track;
        // MineFragmentBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.btnGoAbout = btnGoAbout;
        this.btnGoHelp = btnGoHelp;
        this.btnGoInstrucation = btnGoInstrucation;
        this.btnGoLanSet = btnGoLanSet;
        this.btnGoMoreSet = btnGoMoreSet;
        this.btnGoOta = btnGoOta;
        this.btnLoginout = btnLoginout;
        this.btnUserdeviceNum = btnUserdeviceNum;
        this.imgAvater = imgAvater;
        this.layoutBannar = layoutBannar;
        this.layoutStorage = layoutStorage;
        this.layoutUser = layoutUser;
        this.progressBar = progressBar;
        this.tvStorage = tvStorage;
        this.tvUsername = tvUsername;
    }

    @NonNull
    public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Standalone inflation uses no parent and does not attach, so no container's layout params
        // are applied to the root.
        return inflateStandalone(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent so the root can take layout params from it; attachToParent decides whether
        // the root is also added.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MineFragmentBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        return (MineFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_mine, parent, attachToParent, component);
    }

    @Deprecated
    @NonNull
    public static MineFragmentBinding inflateStandalone(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (MineFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
    }

    public static MineFragmentBinding bind(@NonNull View view) {
        // The view should be the fragment_mine root; the default component is used.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MineFragmentBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        return (MineFragmentBinding) ViewDataBinding.bind(component, view, R.layout.fragment_mine);
    }
}

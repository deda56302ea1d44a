/*
 * Exposes the views of the activity_country layout as typed final fields and offers static inflate
 * and bind entry points for it. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with that layout id, and the non-deprecated ones fill in DataBindingUtil's default component.
 * The concrete subclass built by the library supplies the two views through the constructor.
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

public abstract class CountryListBinding extends ViewDataBinding {
  @NonNull
  public final ListView countryList;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Subclasses pass the located views here. Both fields are final, so they point at the same views
   * for the binding's whole life.
   */
  public CountryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView countryList, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryList = countryList;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static CountryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root, which the caller must attach.
    return (CountryListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_country, null, false, component);
  }

  @NonNull
  public static CountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CountryListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_country, root, attachToRoot, component);
  }

  public static CountryListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CountryListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated activity_country layout for the library to map it
    // to this type.
    return (CountryListBinding)bind(component, view, R.layout.activity_country);
  }
}

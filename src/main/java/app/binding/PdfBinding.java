/*
 * Wraps the activity_pdf layout, exposing its PDFView as a final field and providing static
 * factories that inflate that layout or bind an existing root view. Overloads without a component
 * supply DataBindingUtil's default component before delegating, and the concrete subclass supplies
 * the PDFView through the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;

public abstract class PdfBinding extends ViewDataBinding {
  @NonNull
  public final PDFView pdfView;

  /**
   * The only view stored here is pdfView; _localFieldCount goes to ViewDataBinding unchanged.
   */
  public PdfBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PDFView pdfView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pdfView = pdfView;
  }

  @NonNull
  public static PdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object component) {
    // activity_pdf is inflated into parent, or only measured against it when attachToParent is
    // false, and its binding is returned.
    return ViewDataBinding.<PdfBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_pdf, parent, attachToParent, component);
  }

  @NonNull
  public static PdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false attachment give a root that the caller must add to a view tree.
    return ViewDataBinding.<PdfBinding>inflateInternal(inflater, com.android.shenyin.R.layout.activity_pdf, null, false, component);
  }

  public static PdfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PdfBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of activity_pdf.
    return (PdfBinding)bind(component, view, com.android.shenyin.R.layout.activity_pdf);
  }
}

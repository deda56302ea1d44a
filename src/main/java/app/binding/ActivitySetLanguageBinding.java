/*
 * Holds activity_set_language's single ListView as a final field, stored as passed to the
 * constructor; the other arguments go to ViewDataBinding unchanged.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_set_language.
 */
public abstract class ActivitySetLanguageBinding extends ViewDataBinding {
    @NonNull
    public final ListView languageList;

    public ActivitySetLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ListView languageList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.languageList = languageList;
    }
}

/*
 * Stores six views in public final fields a to f, in constructor order, for a subclass that
 * locates them. The declared types fix what may be passed: TextView for a, b and f, EditText for
 * c, LinearLayout for d and a plain View for e. A swap among a, b and f therefore still compiles.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_set_account2: a get-code button, b confirm button, c code field, d content, e cover, f title.
 */
public abstract class GetCodeBinding extends ViewDataBinding {
    @NonNull
    public final TextView a;
    @NonNull
    public final TextView b;
    @NonNull
    public final EditText c;
    @NonNull
    public final LinearLayout d;
    @NonNull
    public final View e;
    @NonNull
    public final TextView f;

    public GetCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView a,
            TextView b,
            EditText c,
            LinearLayout d,
            View e,
            TextView f) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}

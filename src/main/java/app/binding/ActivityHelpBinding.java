/*
 * Holds the seven views of activity_help, among them two NoScroolListView lists and a
 * SpringScrollView, as final fields set once by the constructor from the views
 * ActivityHelpBindingImpl finds.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.android.shenyin.weiget.NoScroolListView;
import com.android.shenyin.weiget.SpringScrollView;

/**
 * Views of activity_help.
 */
public abstract class ActivityHelpBinding extends ViewDataBinding {
    @NonNull
    public final TextView alias;
    @NonNull
    public final TextView btnGoFeedback;
    @NonNull
    public final TextView btnGoKf;
    @NonNull
    public final RecyclerView listClassify;
    @NonNull
    public final NoScroolListView listQa;
    @NonNull
    public final NoScroolListView qaMsg;
    @NonNull
    public final SpringScrollView scrollview;

    /**
     * Each view argument goes into the field of the same name, so callers must pass them in this
     * order; the first three arguments go to ViewDataBinding unchanged.
     */
    public ActivityHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView alias,
            TextView btnGoFeedback,
            TextView btnGoKf,
            RecyclerView listClassify,
            NoScroolListView listQa,
            NoScroolListView qaMsg,
            SpringScrollView scrollview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alias = alias;
        this.btnGoFeedback = btnGoFeedback;
        this.btnGoKf = btnGoKf;
        this.listClassify = listClassify;
        this.listQa = listQa;
        this.qaMsg = qaMsg;
        this.scrollview = scrollview;
    }
}

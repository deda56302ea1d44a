/*
 * Holds the search screen's icon, input, right-hand header text and swipe-menu history list as
 * final public fields. A subclass supplies the views to the constructor, which first hands the
 * binding component, root and field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Views of activity_record_seach.
 */
public abstract class SearchBinding extends ViewDataBinding {
    @NonNull
    public final ImageView searchIcon;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final TextView headRightText;
    @NonNull
    public final SwipeMenuListView historyList;

    /**
     * Views must be passed in the order the subclass casts them; historyList is a
     * SwipeMenuListView, so that view in the layout must be of that type.
     */
    public SearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView searchIcon,
            EditText searchInput,
            TextView headRightText,
            SwipeMenuListView historyList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchIcon = searchIcon;
        this.searchInput = searchInput;
        this.headRightText = headRightText;
        this.historyList = historyList;
    }
}

/*
 * Stand-in for the androidx data-binding runtime (DataBindingUtil): inflates a layout and hands
 * its root to the app's DataBinderMapperImpl (and the modules it names), which checks the root's
 * "layout/<name>_0" tag and builds the binding.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    private static final List<DataBinderMapper> MAPPERS = new ArrayList<>();
    /**
     * No setter exists here, so this stays null and every binding gets a null component; androidx
     * DataBindingUtil offers setDefaultComponent to set it.
     */
    private static DataBindingComponent sDefaultComponent;

    static {
        // The app's mapper is registered directly; androidx starts from its generated
        // androidx.databinding.DataBinderMapperImpl, which adds the app's mapper itself.
        add(new com.android.shenyin.DataBinderMapperImpl());
    }

    private static void add(DataBinderMapper mapper) {
        for (DataBinderMapper m : MAPPERS) {
            if (m.getClass() == mapper.getClass()) {
                return;
            }
        }
        MAPPERS.add(mapper);
        for (DataBinderMapper dep : mapper.collectDependencies()) {
            add(dep);
        }
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) {
            return bind(view, layoutId, component);
        }
        // attached: inflate returned the parent, so bind what the layout added to it
        int added = parent.getChildCount() - startChildren;
        if (added == 1) {
            return bind(parent.getChildAt(parent.getChildCount() - 1), layoutId, component);
        }
        View[] children = new View[added];
        for (int i = 0; i < added; i++) {
            children[i] = parent.getChildAt(startChildren + i);
        }
        return bind(children, layoutId, component);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId, DataBindingComponent component) {
        for (DataBinderMapper mapper : MAPPERS) {
            ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View[] roots, int layoutId, DataBindingComponent component) {
        for (DataBinderMapper mapper : MAPPERS) {
            ViewDataBinding binding = mapper.getDataBinder(component, roots, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }
}

/*
 * Checks every layout the data-binding mapper knows: it expects exactly 65 entries, inflates each
 * one with the app theme against a detached FrameLayout, then walks the binding class up to
 * ViewDataBinding by reflection and asserts that every non-static View field was filled. A failure
 * names the layout key, and for a missing view also the class and field.
 */
package app.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.shenyin.DataBinderMapperImpl;
import com.android.shenyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/** Every layout the mapper knows inflates through DataBindingUtil and its binding finds every view it declares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

    @Test
    public void everyMappedLayoutBindsAllItsViews() throws Exception {
        // The theme wrapper lets layouts that refer to theme attributes resolve them as they do in
        // the app.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_ShenYinApp));
        Map<String, Integer> layouts = DataBinderMapperImpl.InnerLayoutIdLookup.sKeys;
        // Pins the count, so adding or removing a layout fails this test until the number is
        // updated.
        assertTrue(layouts.size() == 65);
        for (Map.Entry<String, Integer> layout : layouts.entrySet()) {
            ViewDataBinding binding;
            try {
                // With attachToParent false, the FrameLayout only supplies layout params; the view
                // is not added to it.
                binding = DataBindingUtil.inflate(inflater, layout.getValue(), new FrameLayout(inflater.getContext()), false);
            } catch (RuntimeException e) {
                // Rethrows with the layout key as the message, so the report names the layout that
                // broke.
                throw new AssertionError(layout.getKey(), e);
            }
            assertNotNull(layout.getKey(), binding);
            // Walks the superclass chain so View fields declared higher up are checked too, and
            // stops before ViewDataBinding's own fields.
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        assertNotNull(layout.getKey() + " " + c.getSimpleName() + "." + field.getName(), field.get(binding));
                    }
                }
            }
        }
    }
}

/*
 * Holds the tools screen's views as final public fields: nine LinearLayout buttons, a device image
 * and eight plain View areas. A subclass finds these in the inflated tree and passes them to the
 * constructor in a fixed order. The constructor sets up ViewDataBinding with the binding
 * component, root and field count, then stores each view. Callers use the buttons for click
 * handling and the feature areas as whole Views, so nothing about their inner type is assumed.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of activity_device_ai: the feature buttons and the covers shown over features the device lacks.
 */
public abstract class ToolsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout btnCallRecord;
    @NonNull
    public final LinearLayout btnChatTranslate;
    @NonNull
    public final LinearLayout btnGoChat;
    @NonNull
    public final LinearLayout btnGoRecorder;
    @NonNull
    public final LinearLayout btnMore;
    @NonNull
    public final LinearLayout btnGoSubtitle;
    @NonNull
    public final LinearLayout btnHistory;
    @NonNull
    public final LinearLayout btnSiTranslate;
    @NonNull
    public final LinearLayout btnTextTranslate;
    @NonNull
    public final ImageView deviceImage;
    /**
     * The feature areas are typed as View, so any widget type in the layout fits them; only View
     * methods such as setVisibility are available without a cast.
     */
    @NonNull
    public final View layoutFeatureOne;
    @NonNull
    public final View layoutFeatureTwo;
    @NonNull
    public final View layoutFeatureThree;
    @NonNull
    public final View layoutFeatureFour;
    @NonNull
    public final View layoutFeatureFive;
    @NonNull
    public final View layoutFeatureSix;
    @NonNull
    public final View layoutFeatureSeven;
    @NonNull
    public final View layoutFeatureEight;

    /**
     * Eighteen views follow the three setup arguments; their order must match the subclass casts
     * exactly, as a swap between two same-typed buttons would compile but wire the wrong view.
     */
    public ToolsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout btnCallRecord,
            LinearLayout btnChatTranslate,
            LinearLayout btnGoChat,
            LinearLayout btnGoRecorder,
            LinearLayout btnMore,
            LinearLayout btnGoSubtitle,
            LinearLayout btnHistory,
            LinearLayout btnSiTranslate,
            LinearLayout btnTextTranslate,
            ImageView deviceImage,
            View layoutFeatureOne,
            View layoutFeatureTwo,
            View layoutFeatureThree,
            View layoutFeatureFour,
            View layoutFeatureFive,
            View layoutFeatureSix,
            View layoutFeatureSeven,
            View layoutFeatureEight) {
        // ViewDataBinding must be set up before any field is assigned, since the super call has to
        // come first.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCallRecord = btnCallRecord;
        this.btnChatTranslate = btnChatTranslate;
        this.btnGoChat = btnGoChat;
        this.btnGoRecorder = btnGoRecorder;
        this.btnMore = btnMore;
        this.btnGoSubtitle = btnGoSubtitle;
        this.btnHistory = btnHistory;
        this.btnSiTranslate = btnSiTranslate;
        this.btnTextTranslate = btnTextTranslate;
        this.deviceImage = deviceImage;
        this.layoutFeatureOne = layoutFeatureOne;
        this.layoutFeatureTwo = layoutFeatureTwo;
        this.layoutFeatureThree = layoutFeatureThree;
        this.layoutFeatureFour = layoutFeatureFour;
        this.layoutFeatureFive = layoutFeatureFive;
        this.layoutFeatureSix = layoutFeatureSix;
        this.layoutFeatureSeven = layoutFeatureSeven;
        this.layoutFeatureEight = layoutFeatureEight;
    }
}

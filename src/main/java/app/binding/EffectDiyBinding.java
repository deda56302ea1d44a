/*
 * Holds the EQ editing views as public final fields: a reset image, ten VerticalSeekBar fields
 * sbBand1 to sbBand10, ten TextView fields tvBand1 to tvBand10, and two more TextViews, tv1 and
 * tv2. A subclass locates these 23 views and passes them to the constructor, which only copies
 * each into its field. No code here ties a seek bar to a label; the shared number in their names
 * is the only link.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.android.shenyin.weiget.VerticalSeekBar;

/**
 * Views of activity_effect_diy: one seek bar and one value label per EQ band.
 */
public abstract class EffectDiyBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnReset;
    /**
     * Band numbering starts at 1 and runs to 10 for both the seek bars and the labels.
     */
    @NonNull
    public final VerticalSeekBar sbBand1;
    @NonNull
    public final VerticalSeekBar sbBand2;
    @NonNull
    public final VerticalSeekBar sbBand3;
    @NonNull
    public final VerticalSeekBar sbBand4;
    @NonNull
    public final VerticalSeekBar sbBand5;
    @NonNull
    public final VerticalSeekBar sbBand6;
    @NonNull
    public final VerticalSeekBar sbBand7;
    @NonNull
    public final VerticalSeekBar sbBand8;
    @NonNull
    public final VerticalSeekBar sbBand9;
    @NonNull
    public final VerticalSeekBar sbBand10;
    /**
     * tv1 and tv2 are the only TextViews outside the numbered band labels.
     */
    @NonNull
    public final TextView tv1;
    @NonNull
    public final TextView tv2;
    @NonNull
    public final TextView tvBand1;
    @NonNull
    public final TextView tvBand2;
    @NonNull
    public final TextView tvBand3;
    @NonNull
    public final TextView tvBand4;
    @NonNull
    public final TextView tvBand5;
    @NonNull
    public final TextView tvBand6;
    @NonNull
    public final TextView tvBand7;
    @NonNull
    public final TextView tvBand8;
    @NonNull
    public final TextView tvBand9;
    @NonNull
    public final TextView tvBand10;

    /**
     * The order is btnReset, the ten seek bars, tv1, tv2, then the ten band labels. The seek bars
     * share one type and the TextViews another, so swapping two arguments still compiles and
     * silently binds the wrong view. A subclass must follow this order exactly.
     */
    public EffectDiyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView btnReset,
            VerticalSeekBar sbBand1,
            VerticalSeekBar sbBand2,
            VerticalSeekBar sbBand3,
            VerticalSeekBar sbBand4,
            VerticalSeekBar sbBand5,
            VerticalSeekBar sbBand6,
            VerticalSeekBar sbBand7,
            VerticalSeekBar sbBand8,
            VerticalSeekBar sbBand9,
            VerticalSeekBar sbBand10,
            TextView tv1,
            TextView tv2,
            TextView tvBand1,
            TextView tvBand2,
            TextView tvBand3,
            TextView tvBand4,
            TextView tvBand5,
            TextView tvBand6,
            TextView tvBand7,
            TextView tvBand8,
            TextView tvBand9,
            TextView tvBand10) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnReset = btnReset;
        this.sbBand1 = sbBand1;
        this.sbBand2 = sbBand2;
        this.sbBand3 = sbBand3;
        this.sbBand4 = sbBand4;
        this.sbBand5 = sbBand5;
        this.sbBand6 = sbBand6;
        this.sbBand7 = sbBand7;
        this.sbBand8 = sbBand8;
        this.sbBand9 = sbBand9;
        this.sbBand10 = sbBand10;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tvBand1 = tvBand1;
        this.tvBand2 = tvBand2;
        this.tvBand3 = tvBand3;
        this.tvBand4 = tvBand4;
        this.tvBand5 = tvBand5;
        this.tvBand6 = tvBand6;
        this.tvBand7 = tvBand7;
        this.tvBand8 = tvBand8;
        this.tvBand9 = tvBand9;
        this.tvBand10 = tvBand10;
    }
}

/*
 * Lets the user view and edit the ten-band custom EQ of the connected device. The current gains
 * are fetched from the SDK at start and held in eqValues, then painted onto the views through a
 * handler message. Dragging a slider rewrites that band's gain in eqValues, and VerticalSeekBar's
 * own progress callback sends the stored gain to the device. The reset button zeroes the local
 * gains, repaints them, and separately asks the device to reset its EQ.
 */
package com.android.shenyin.view.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.api.callback.IGetCustomEQCallback;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.weiget.VerticalSeekBar;
import com.welmedex.ai.cmd.WelmeDexDeviceControlOperate;
import com.welmedex.ai.cmd.callback.SetCustomEQCallback;

import app.binding.EffectDiyBinding;

import app.util2.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class EffectDiyActivity extends BaseActivity {

    private EffectDiyBinding effectDiyBinding;

    /**
     * Band gains indexed by band position; null until the SDK callback delivers them, and every
     * listener returns early while it is null.
     */
    private List<Integer> eqValues;
    private List<TextView> valueViews = new ArrayList<>();
    private List<VerticalSeekBar> seekBars = new ArrayList<>();

    @Override
    public void initViews() {
        effectDiyBinding = (EffectDiyBinding)inflateBinding(R.layout.activity_effect_diy);
        updateTitleBar(getString(R.string.view_tv_effdiy_1), true);

        // The callback does not touch views itself. It posts msgUpdate, so the repaint waits in
        // the handler's queue until after this call, by which time bindViews has filled the view
        // and slider lists.
        AiApiMananger.getInstance().getSdkApi().getCustomEQ(new IGetCustomEQCallback() {
            @Override
            public void onCallBack(List<Integer> values) {
                eqValues = values;
                Log.e(tag, JsonUtils.toJson(eqValues));
                handler.sendEmptyMessage(msgUpdate);
            }
        });

        bindViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The local zeroing and the device reset run independently; the repaint does not wait for
        // the device's answer, and the reset callback only logs its result.
        if (v.getId() == R.id.btn_reset){
            if (eqValues != null) {
                for (int i = 0; i < eqValues.size(); i++){
                    eqValues.set(i, 0);
                }
                // Repainting sets each slider to progress 12, which seekListener maps back to a
                // gain of 0, so eqValues stays zero.
                handler.sendEmptyMessage(msgUpdate);
            }

            WelmeDexDeviceControlOperate.INSTANCE.resetCustomEq(new SetCustomEQCallback() {
                @Override
                public void onSetCustomEQCallback(boolean b, int i, @NonNull String s) {
                    Log.i(tag, "resetCustomEq--" + b +"  "+s);
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Entry i of valueViews and seekBars is the same band, and i is stored as the slider's tag.
     * The listeners use that tag as the index into eqValues, so the band count reported by the
     * device is expected to fit these ten slots.
     */
    private void bindViews(){
        valueViews.add(effectDiyBinding.tvBand1);
        valueViews.add(effectDiyBinding.tvBand2);
        valueViews.add(effectDiyBinding.tvBand3);
        valueViews.add(effectDiyBinding.tvBand4);
        valueViews.add(effectDiyBinding.tvBand5);
        valueViews.add(effectDiyBinding.tvBand6);
        valueViews.add(effectDiyBinding.tvBand7);
        valueViews.add(effectDiyBinding.tvBand8);
        valueViews.add(effectDiyBinding.tvBand9);
        valueViews.add(effectDiyBinding.tvBand10);

        seekBars.add(effectDiyBinding.sbBand1);
        seekBars.add(effectDiyBinding.sbBand2);
        seekBars.add(effectDiyBinding.sbBand3);
        seekBars.add(effectDiyBinding.sbBand4);
        seekBars.add(effectDiyBinding.sbBand5);
        seekBars.add(effectDiyBinding.sbBand6);
        seekBars.add(effectDiyBinding.sbBand7);
        seekBars.add(effectDiyBinding.sbBand8);
        seekBars.add(effectDiyBinding.sbBand9);
        seekBars.add(effectDiyBinding.sbBand10);

        for (int i = 0 ; i < seekBars.size(); i++){
            seekBars.get(i).setTag(i);
            seekBars.get(i).setOnSeekBarChangeListener(seekListener);
            seekBars.get(i).setMyOnProgressChanged(progressListener);
        }

        effectDiyBinding.btnReset.setOnClickListener(this);
    }
    /**
     * Sends the gain currently held in eqValues for the slider's band, the value seekListener
     * writes as the progress moves, rather than converting the raw progress again.
     */
    private VerticalSeekBar.OnProgressChangedListener progressListener = new VerticalSeekBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(int progress, SeekBar sb) {
            if (eqValues == null) {
                return;
            }
            int tag = (int)sb.getTag();
            AiApiMananger.getInstance().getSdkApi().setCustomEQ(tag, eqValues.get(tag));
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            int tag = (int)seekBar.getTag();
            Log.i(EffectDiyActivity.this.tag, "onProgressChanged tag="+tag+"-b-"+b);
            if (eqValues == null) {
                return;
            }
            // progress 0..24 maps to an EQ gain of -12..12
            eqValues.set(tag, i - 12);

            valueViews.get(tag).setText(eqValues.get(tag)+"");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final int msgUpdate = 101;
    /**
     * A Handler built with no Looper argument uses the looper of the thread that creates the
     * activity, so repaints from the SDK callback are applied there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgUpdate) {

                for (int i = 0; i < eqValues.size(); i++) {
                    valueViews.get(i).setText(eqValues.get(i) + "");
                    // Inverse of the slider mapping: a gain of -5 becomes progress 7, and 12
                    // becomes 24.
                    seekBars.get(i).setProgress(eqValues.get(i)+ 12);

                    seekBars.get(i).onSizeChange();
                }
            }
        }
    };
}

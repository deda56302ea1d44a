/*
 * A two-row picker popup where the user marks one source and confirms it; it is built and shown as
 * soon as it is constructed. setUpView inflates the layout and registers the shared row click
 * listener, the two cancel buttons and confirm. It then halves the activity window's alpha and
 * shows the popup; dismissing sets the alpha back to 1. Row clicks rewrite selected and switch the
 * indicator. Only confirm passes selected to the OnValueSelectedListener, so the listener can be
 * set after the constructor returns.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.shenyin.R;

import java.util.ArrayList;

public class SourceSetPopup extends PopupWindow {


    public Activity activity;
    public SourceSetPopup popup;
    /**
     * 0 for the btn_set_mac row and 1 for btn_set_device, which are also the indicator indices.
     * The constructor argument must be 0 or 1.
     */
    public int selected = 0;
    public OnValueSelectedListener listener;
    public View anchor;
    /**
     * -1 selects bottom alignment; any other value is an offset used with top gravity.
     */
    public int yOffset;
    public ArrayList<ImageView> indicators = new ArrayList<>();
    /**
     * The device row gives 1 and the mac row gives 0, so tapping btn_set_device shows img_2 and
     * hides img_1. Any other id leaves selected as it is and just reapplies the indicators.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.btn_set_device){
                selected = 1;
            }else if(view.getId() == R.id.btn_set_mac){
                selected = 0;
            }
            for(int i = 0 ; i < indicators.size() ; ++i){
                if(i == selected){
                    indicators.get(i).setVisibility(View.VISIBLE);
                }else{
                    indicators.get(i).setVisibility(View.GONE);
                }
            }
        }
    };

    public SourceSetPopup(Activity activity, View anchor, int selected, int yOffset) {
        this.activity = activity;
        popup = this;
        this.anchor = anchor;
        this.selected = selected;
        this.yOffset = yOffset;
        setUpView();

    }

    public final void setUpView(){
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_source_set, null);
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // 全屏沉浸式，隐藏导航栏
        contentView.setSystemUiVisibility(4614);
        ImageView btn_cancle = contentView
                .findViewById(R.id.btn_cancle);
        RelativeLayout bg_mic = contentView.findViewById(R.id.btn_set_mac);
        RelativeLayout bg_device = contentView.findViewById(R.id.btn_set_device);
        ImageView img_1 = contentView.findViewById(R.id.img_1);
        ImageView img_2 = contentView.findViewById(R.id.img_2);
        TextView btn_check = contentView.findViewById(R.id.btn_check);
        TextView btn_cancle2 = contentView.findViewById(R.id.btn_tv_cancle);
        // img_1 is index 0 (mac) and img_2 is index 1 (device). This order must match the numbers
        // in clickListener.
        indicators.add(img_1);
        indicators.add(img_2);
        bg_mic.setOnClickListener(clickListener);
        bg_device.setOnClickListener(clickListener);
        // Shows only the starting choice. A selected that is negative or 2 or more throws
        // IndexOutOfBoundsException here, before anything is shown.
        indicators.get(selected).setVisibility(View.VISIBLE);
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        btn_cancle2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // Confirm alone calls the listener, with whatever selected holds at that moment. With no
        // listener set, it just closes the popup.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onSelected(selected);
                }
                dismiss();
            }
        });

        // 设置弹出窗体的View
        popup.setContentView(contentView);

        // 设置弹出窗体的宽
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        popup.setAnimationStyle(R.style.pop_animation_bottom);
        // 设置弹出窗体透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popup.setBackgroundDrawable(dw);

        // The window attributes are dimmed to 0.5 here. The same object is reused by the dismiss
        // and back-key handlers to set alpha back to 1.
        final WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);

        popup.setFocusable(true);
        popup.setTouchable(true);
        // For example, yOffset -1 docks the popup to the bottom with no offset, while 80 shows it
        // with top gravity 80 px down.
        if(yOffset == -1){
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }else{
            popup.showAtLocation(anchor, Gravity.TOP, 0, yOffset);
        }

        // Every dismiss, whether from cancel, confirm or back, ends here and removes the dimming.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复主界面透明度
                layoutParams.alpha = 1f;
                getActivity(SourceSetPopup.this).getWindow().setAttributes(layoutParams);
            }
        });
        // Back key down dismisses and also resets alpha directly. Returning false lets the key
        // continue to other handlers.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getPopup(SourceSetPopup.this).dismiss();
                        layoutParams.alpha = 1f;
                        getActivity(SourceSetPopup.this).getWindow().setAttributes(layoutParams);
                    }
                }
                return false;
            }
        });

    }

    /**
     * The static getters give the inner listeners access to the outer instance's fields.
     */
    public static Activity getActivity(SourceSetPopup popup){
        return popup.activity;
    }

    public static SourceSetPopup getPopup(SourceSetPopup popup){
        return popup.popup;
    }

    public static ArrayList<ImageView> getIndicators(SourceSetPopup popup){
        return popup.indicators;
    }

    public static OnValueSelectedListener getListener(SourceSetPopup popup){
        return popup.listener;
    }

    public static int getSelected(SourceSetPopup popup){
        return popup.selected;
    }

    /**
     * Changes selected but leaves the indicators as they are. Returns its argument.
     */
    public static int setSelected(SourceSetPopup popup, int selected){
        popup.selected = selected;
        return selected;
    }
    /**
     * Called with 0 or 1 after row clicks, or with any value that was put in through setSelected.
     */
    public interface OnValueSelectedListener {
        void onSelected(int value);
    }
    public void setListener(OnValueSelectedListener listener){
        this.listener = listener;
    }
}

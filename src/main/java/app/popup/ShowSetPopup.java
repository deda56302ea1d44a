/*
 * A three-row picker popup where the user marks one choice and confirms it. The constructor stores
 * its arguments and calls setUpView, which inflates the layout, wires the row, cancel and confirm
 * clicks, halves the activity window's alpha and shows the popup at once. The dismiss listener
 * later sets the alpha back to 1. Row clicks and the confirm button share the selected field: rows
 * rewrite it and move the visible indicator, and confirm hands it to the OnValueSelectedListener.
 * The popup is already showing when the constructor returns, so setListener is called afterwards;
 * the listener is read only on confirm.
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

public class ShowSetPopup extends PopupWindow {


    public Activity activity;
    public ShowSetPopup popup;
    /**
     * Index of the chosen row, matching the order of indicators: 0 to 2. It starts as the
     * constructor argument and changes through row clicks or setSelected.
     */
    public int selected = 0;
    public OnValueSelectedListener listener;
    public View anchor;
    /**
     * -1 means align to the bottom edge; any other value is a vertical offset used with top
     * gravity in setUpView.
     */
    public int yOffset;
    public ArrayList<ImageView> indicators = new ArrayList<>();
    /**
     * Maps the clicked row id to 0, 1 or 2, then shows only the indicator at that index and hides
     * the rest. For example, tapping btn_set_3 sets 2, so img_3 becomes VISIBLE and img_1 and
     * img_2 become GONE. An unmatched id leaves selected unchanged but still reapplies the
     * indicators.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.btn_set_1){
                selected = 0;
            }else if(view.getId() == R.id.btn_set_2){
                selected = 1;
            }else if(view.getId() == R.id.btn_set_3){
                selected = 2;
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

    public ShowSetPopup(Activity activity, View anchor, int selected, int yOffset) {
        this.activity = activity;
        popup = this;
        this.anchor = anchor;
        this.selected = selected;
        this.yOffset = yOffset;
        setUpView();

    }

    public final void setUpView(){
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_sub_show_set, null);
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // 全屏沉浸式，隐藏导航栏
        contentView.setSystemUiVisibility(4614);
        ImageView btn_cancle = contentView
                .findViewById(R.id.btn_cancle);
        RelativeLayout bg_1 = contentView.findViewById(R.id.btn_set_1);
        RelativeLayout bg_2 = contentView.findViewById(R.id.btn_set_2);
        RelativeLayout bg_3 = contentView.findViewById(R.id.btn_set_3);
        TextView btn_check = contentView.findViewById(R.id.btn_check);
        TextView btn_cancle2 = contentView.findViewById(R.id.btn_tv_cancle);
        ImageView img_1 = contentView.findViewById(R.id.img_1);
        ImageView img_2 = contentView.findViewById(R.id.img_2);
        ImageView img_3 = contentView.findViewById(R.id.img_3);
        // The add order fixes the index mapping: img_1 is 0, img_2 is 1 and img_3 is 2, the same
        // numbers the click listener assigns.
        indicators.add(img_1);
        indicators.add(img_2);
        indicators.add(img_3);
        bg_1.setOnClickListener(clickListener);
        bg_2.setOnClickListener(clickListener);
        bg_3.setOnClickListener(clickListener);
        // Only the starting choice is switched on here. A selected outside 0 to 2 makes get throw
        // IndexOutOfBoundsException before the popup is shown.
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

        // Confirm is the only path that reports the choice. Both cancel buttons and the back key
        // just dismiss, so the caller gets no callback then.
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

        // Dims the host activity to half alpha while the popup is up. The same params object is
        // captured by the dismiss and key listeners, which set alpha back to 1.
        final WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);

        popup.setFocusable(true);
        popup.setTouchable(true);
        // For example, a yOffset of -1 docks the popup to the bottom with no offset, while 120
        // places it with top gravity 120 pixels down.
        if(yOffset == -1){
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }else{
            popup.showAtLocation(anchor, Gravity.TOP, 0, yOffset);
        }

        // Runs on every dismiss, whether it comes from cancel, confirm or back, and undoes the
        // dimming.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复主界面透明度
                layoutParams.alpha = 1f;
                getActivity(ShowSetPopup.this).getWindow().setAttributes(layoutParams);
            }
        });
        // On back key down this handler dismisses and also resets alpha directly. Returning false
        // leaves the event unconsumed.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getPopup(ShowSetPopup.this).dismiss();
                        layoutParams.alpha = 1f;
                        getActivity(ShowSetPopup.this).getWindow().setAttributes(layoutParams);
                    }
                }
                return false;
            }
        });

    }

    /**
     * The static accessors read fields of the given instance; the inner listeners use getActivity
     * and getPopup to reach the outer popup.
     */
    public static Activity getActivity(ShowSetPopup popup){
        return popup.activity;
    }

    public static ShowSetPopup getPopup(ShowSetPopup popup){
        return popup.popup;
    }

    public static ArrayList<ImageView> getIndicators(ShowSetPopup popup){
        return popup.indicators;
    }

    public static OnValueSelectedListener getListener(ShowSetPopup popup){
        return popup.listener;
    }

    public static int getSelected(ShowSetPopup popup){
        return popup.selected;
    }

    /**
     * Writes selected without touching the indicators, so the visible mark keeps showing the old
     * row until a row is clicked. Returns the value passed in.
     */
    public static int setSelected(ShowSetPopup popup, int selected){
        popup.selected = selected;
        return selected;
    }
    /**
     * Receives whatever selected holds at the moment confirm is tapped.
     */
    public interface OnValueSelectedListener {
        void onSelected(int value);
    }
    public void setListener(OnValueSelectedListener listener){
        this.listener = listener;
    }
}

/*
 * Shows a full-width sheet for choosing one of two transparency options; the constructor builds
 * and displays it through initView. selectedIndex holds the current option: tapping btn_set_1 or
 * btn_set_2 sets it to 0 or 1, and clickListener shows only the matching check image. Only the
 * btn_confirm view reports selectedIndex to the OnTransparencySelectedListener; btn_cancle just
 * dismisses. While the popup is shown the host window is dimmed to half alpha, and the dismiss
 * listener restores it.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.shenyin.R;

import java.util.ArrayList;

public class TransparencyPopup extends PopupWindow {
    private Activity activity;
    private View anchorView;
    private OnTransparencySelectedListener listener;
    private TransparencyPopup self;
    /**
     * The highlighted option, 0 or 1; it starts from the constructor argument and changes on each
     * row tap.
     */
    private int selectedIndex = 0;
    /**
     * -1 places the popup at the bottom; any other value is a Y offset from the top.
     */
    private int offsetY;
    /**
     * Check images in row order, so a list position equals the matching selectedIndex.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();

    public TransparencyPopup(Activity activity, View anchorView, int selectedIndex, int offsetY) {
        this.activity = activity;
        this.self = this;
        this.anchorView = anchorView;
        this.selectedIndex = selectedIndex;
        this.offsetY = offsetY;

        initView();
    }

    public interface OnTransparencySelectedListener {

        void onSelected(int index);
    }

    public void setListener(OnTransparencySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only btn_set_1 and btn_set_2 are mapped; any other id leaves selectedIndex unchanged. The
     * loop then shows only the image at selectedIndex. Example: tapping btn_set_2 sets 1, which
     * shows img_2 and hides img_1 with GONE.
     */
    private View.OnClickListener clickListener=new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            if(view.getId()==R.id.btn_set_1)
                selectedIndex=0;
            else if(view.getId()==R.id.btn_set_2)
                selectedIndex=1;

            for(int i=0;i<imageViews.size();i++)
            {
                if(i==selectedIndex)
                    imageViews.get(i).setVisibility(View.VISIBLE);
                else
                    imageViews.get(i ).setVisibility(View.GONE);
            }
        }
    };

    public final void initView() {
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_sub_trans_popu_set, null);
        final WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        int uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        contentView.setSystemUiVisibility(uiOptions);

        TextView btn_cancle = contentView.findViewById(R.id.btn_cancle);
        RelativeLayout btn_set_1 = contentView.findViewById(R.id.btn_set_1);
        RelativeLayout btn_set_2 = contentView.findViewById(R.id.btn_set_2);
        TextView btn_check = contentView.findViewById(R.id.btn_confirm);

        ImageView img_1 = contentView.findViewById(R.id.img_1);
        ImageView img_2 = contentView.findViewById(R.id.img_2);

        // Filled in row order, so index 0 is img_1 and index 1 is img_2.
        imageViews.add(img_1);
        imageViews.add(img_2);


        btn_set_1.setOnClickListener(clickListener);
        btn_set_2.setOnClickListener(clickListener);
        // selectedIndex must be 0 or 1 here, otherwise get throws IndexOutOfBoundsException; the
        // other image keeps its layout visibility until a row is tapped.
        imageViews.get(selectedIndex).setVisibility(View.VISIBLE);


        // The confirm tap is the only place the choice leaves the popup; with no listener set it
        // just closes.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null )
                    listener.onSelected(selectedIndex);
                self.dismiss();
            }
        });

        // Cancelling closes without calling the listener, so any row tapped is discarded.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });


        self.setContentView(contentView);
        self.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        self.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        self.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        self.setAnimationStyle(R.style.pop_animation_bottom);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        self.setBackgroundDrawable(dw);

        //设置透明度
        final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Dims the activity window behind the popup; the same LayoutParams object is restored to
        // alpha 1 on dismissal or Back.
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);

        self.setFocusable(true);
        self.setTouchable(true);

        // Example: offsetY 150 shows the popup with TOP gravity, 150 pixels down from the top; -1
        // pins it to the bottom edge instead.
        if(offsetY==-1)
            self.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        else
            self.showAtLocation(anchorView, Gravity.TOP, 0, offsetY);
        // Runs however the popup is closed, so the dimming never outlives the popup.
        self.setOnDismissListener(new PopupWindow.OnDismissListener() {//pop透明度
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                activity.getWindow().setAttributes(layoutParams);
            }
        });


        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is handled; returning false leaves the event
                // unconsumed for other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    self.dismiss();
                    layoutParams.alpha = 1f;
                    activity.getWindow().setAttributes(layoutParams);
                }
                return false;
            }
        });


    }
}

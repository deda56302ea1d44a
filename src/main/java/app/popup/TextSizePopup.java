/*
 * Shows a full-width sheet for choosing one of three text sizes; the constructor builds and
 * displays it through initView. selectedIndex holds the current choice: tapping row btn_set_1,
 * btn_set_2 or btn_set_3 sets it to 0, 1 or 2, and clickListener then shows only the matching
 * check image, but nothing is reported yet. Only btn_check passes selectedIndex to the
 * OnSizeSelectedListener; both cancel controls just dismiss, dropping any row taps. While the
 * popup is shown the host window is dimmed to half alpha, and the dismiss listener restores it.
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

public class TextSizePopup extends PopupWindow{
    private Activity activity;
    private View anchorView;
    private OnSizeSelectedListener listener;
    private TextSizePopup self;
    /**
     * The highlighted row, 0 to 2; it starts from the constructor argument and changes on each row
     * tap.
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

    public TextSizePopup(Activity activity, View anchorView,int selectedIndex,int offsetY) {
        this.activity = activity;
        this.self = this;
        this.anchorView=anchorView;
        this.selectedIndex=selectedIndex;
        this.offsetY=offsetY;

        initView();
    }
    public interface OnSizeSelectedListener {

        void onSelected(int index);
    }

    public void setListener(OnSizeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by the three rows. An id that matches none of them leaves selectedIndex unchanged.
     * The loop then makes the image at selectedIndex visible and hides the rest with GONE.
     * Example: tapping btn_set_3 sets 2, which shows img_3 and hides img_1 and img_2.
     */
    private View.OnClickListener clickListener=new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            if(view.getId()==R.id.btn_set_1)
                selectedIndex=0;
            else if(view.getId()==R.id.btn_set_2)
                selectedIndex=1;
            else if(view.getId()==R.id.btn_set_3)
                selectedIndex=2;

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
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_sub_textsize_popu_set, null);
        final WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        int uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        contentView.setSystemUiVisibility(uiOptions);

        ImageView btn_cancle = contentView.findViewById(R.id.btn_cancle);
        RelativeLayout btn_set_1 = contentView.findViewById(R.id.btn_set_1);
        RelativeLayout btn_set_2 = contentView.findViewById(R.id.btn_set_2);
        RelativeLayout btn_set_3 = contentView.findViewById(R.id.btn_set_3);
        TextView btn_check = contentView.findViewById(R.id.btn_check);
        TextView btn_tv_cancle = contentView.findViewById(R.id.btn_tv_cancle);
        ImageView img_1 = contentView.findViewById(R.id.img_1);
        ImageView img_2 = contentView.findViewById(R.id.img_2);
        ImageView img_3 = contentView.findViewById(R.id.img_3);

        // Filled here, in row order, so indices 0, 1 and 2 line up with img_1, img_2 and img_3.
        imageViews.add(img_1);
        imageViews.add(img_2);
        imageViews.add(img_3);

        btn_set_1.setOnClickListener(clickListener);
        btn_set_2.setOnClickListener(clickListener);
        btn_set_3.setOnClickListener(clickListener);

        // Marks the initial choice; selectedIndex must be 0, 1 or 2, otherwise get throws
        // IndexOutOfBoundsException. The other images keep the visibility set in the layout until
        // the first row tap.
        imageViews.get(selectedIndex).setVisibility(View.VISIBLE);

        // Both the icon and the text cancel close without calling the listener, so the chosen row
        // is discarded.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });
        btn_tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });

        // Confirm is the only path that delivers the choice, and it sends whatever row was last
        // tapped or the initial index.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelected(selectedIndex);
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

        // Example: offsetY 200 shows the popup with TOP gravity, 200 pixels down from the top; -1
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

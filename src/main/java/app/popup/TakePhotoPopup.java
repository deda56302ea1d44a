/*
 * Shows a full-width bottom sheet with two choices, taking a photo or picking one, as soon as the
 * object is constructed. The constructor stores the activity and anchor and calls initView, which
 * inflates the layout, wires both buttons, dims the host window to half alpha and shows the popup
 * at the bottom of the anchor's window. Each button reports its index to the OnPhotoSourceListener
 * and then dismisses, and the dismiss listener sets the window alpha back to 1. The popup is
 * already showing when the constructor returns, so setListener must be called before the user
 * taps, or the choice is dropped.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.shenyin.R;

public class TakePhotoPopup extends PopupWindow {
    private Activity activity;
    private View anchorView;
    private OnPhotoSourceListener listener;
    private TakePhotoPopup self;
    private int offset;

    public TakePhotoPopup(Activity activity, View anchorView , int offset) {
        this.activity = activity;
        this.self = this;
        this.anchorView=anchorView;
        this.offset=offset;

        initView();
    }
    /**
     * Callback for the chosen source: index 0 comes from btn_takephoto and index 1 from btn_chose.
     */
    public interface OnPhotoSourceListener {

        void onSelected(int index);
    }

    public void setListener(OnPhotoSourceListener listener) {
        this.listener = listener;
    }

    public final void initView() {
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popu_takephoto, null);
        final WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Hides the status and navigation bars behind the popup content; the sticky immersive flag
        // lets bars that are swiped in hide again on their own.
        int uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        contentView.setSystemUiVisibility(uiOptions);

        TextView btn_takephoto = contentView.findViewById(R.id.btn_takephoto);
        TextView btn_chose_photo = contentView.findViewById(R.id.btn_chose);

        btn_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is optional; with none set, a tap still closes the popup.
                if (listener != null )
                    listener.onSelected(0);
                self.dismiss();
            }
        });
        btn_chose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null )
                    listener.onSelected(1);
                self.dismiss();
            }
        });

        self.setContentView(contentView);
        self.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        self.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        self.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        self.setAnimationStyle(R.style.pop_animation_bottom);

        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        self.setBackgroundDrawable(dw);


        //设置透明度
        final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Half alpha on the activity's own window dims everything behind the popup; the dismiss
        // and key listeners capture this same LayoutParams object and set alpha back to 1.
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);

        // Focus and touch flags are set before showAtLocation, because PopupWindow applies them
        // when it is shown.
        self.setFocusable(true);
        self.setTouchable(true);
        self.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // Registering after showing works because this only runs on a later dismissal; whichever
        // way the popup closes, full alpha is restored here.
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
                // unconsumed.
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

/*
 * Builds and at once shows a popup menu with three actions near an anchor view, dimming the host
 * activity while it is open. The constructor stores the activity, anchor and position, then
 * initView inflates the layout and wires each button to dismiss the popup and call the matching
 * MoreMenuListener method. It also shows the popup at an offset from the given location. The
 * listener is read at click time, so setListener may be called after construction, as long as this
 * happens before a button is tapped. Dismissal and the back key restore the activity window to
 * full opacity.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.shenyin.R;

public class RecordMorePopup extends PopupWindow {
    public Activity activity;
    public RecordMorePopup self;
    /**
     * Needs an x at index 0 and a y at index 1; initView reads both to place the popup.
     */
    public int[] location;
    public View anchor;

    public interface MoreMenuListener {
        void onSetSize();

        void onShare();

        void onDelete();
    }


    public RecordMorePopup(Activity activity, View anchor, int[] location) {
        this.activity = activity;
        self = this;
        this.anchor = anchor;
        this.location = location;
        // initView also shows the popup, so construction alone puts it on screen.
        initView();
    }

    public final int getScreenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public final int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public final void initView() {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_popu_record_more, null);
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        TextView btn_setNull = contentView.findViewById(R.id.btn_set_size);
        TextView btn_share = contentView.findViewById(R.id.btn_share);
        TextView btn_delect = contentView.findViewById(R.id.btn_delect);


        btn_setNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses first, which restores the activity's opacity through the
                // dismiss listener, and only then notifies the listener if one is set.
                self.dismiss();
                if (getListener(self) != null) {
                    getListener(self).onSetSize();
                }
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
                if (getListener(self) != null)
                    getListener(self).onShare();
            }
        });
        btn_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
                if (getListener(self) != null)
                    getListener(self).onDelete();
            }
        });

        self.setContentView(contentView);
        /**设置软键盘*/
        self.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        /**设置PopuWindow宽高*/
        self.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        self.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        self.setBackgroundDrawable(dw);
        /**将窗口设置成半透明*/
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The activity's params object is changed in place and kept; the dismiss and back-key
        // handlers reuse this same object to set alpha back to 1.
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        /**设置焦点为可点击*/
        self.setFocusable(true);
        self.setTouchable(true);
        /**设置popwindow显示位置*/
        int xOff = location[0] - 80;
        // An anchor that has not been laid out reports height 0, leaving yOff equal to
        // location[1].
        int yOff = location[1] - (int) (anchor.getHeight() * 3.6);
        self.showAtLocation(anchor, Gravity.NO_GRAVITY, xOff, yOff);
        /**PpoupWindow消失监听方法*/
        self.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                /**这里重写这个方法只要用来设置PopupWindow消失后窗口透明度恢复为1*/
                params.alpha = 1f;
                getActivity(self).getWindow().setAttributes(params);
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the back key is handled; returning false lets the event go
                // on to other handlers.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    getSelf(self).dismiss();
                    params.alpha = 1f;
                    getActivity(self).getWindow().setAttributes(params);
                }
                return false;
            }
        });

    }

    /**
     * Static accessors that read the given popup's own fields; the click, dismiss and key handlers
     * go through them.
     */
    public static MoreMenuListener getListener(RecordMorePopup popup) {
        return popup.listener;
    }

    public static Activity getActivity(RecordMorePopup popup) {
        return popup.activity;
    }

    public static RecordMorePopup getSelf(RecordMorePopup popup) {
        return popup.self;
    }

    public MoreMenuListener listener;

    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

}

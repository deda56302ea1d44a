/*
 * Shows a small action menu for a history entry beside an anchor view, with rename, share, delete
 * and more buttons. The constructor stores the anchor and its on-screen position, then initView
 * builds, positions and shows the popup at once. The popup is therefore visible as soon as it is
 * constructed, and a listener set afterwards is only consulted when a button is tapped. While it
 * is open the activity window is dimmed to half opacity, and dismissing restores full opacity.
 */
package app.popup;

import android.app.Activity;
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

public class HistoryToolPopup extends PopupWindow {
    private Activity activity;
    private HistoryToolPopup self;
    private View anchorView;
    /**
     * Read as x at index 0 and y at index 1, so it must hold at least two entries.
     */
    private int[] anchorLocation;
    /**
     * Optional; each button checks it for null and otherwise only closes the popup.
     */
    private OnToolActionListener listener;

    public HistoryToolPopup(Activity activity, View anchorView, int[] anchorLocation) {
        this.activity = activity;
        this.self = this;
        this.anchorView = anchorView;
        this.anchorLocation = anchorLocation;
        initView();
    }

    /**
     * Screen height in pixels from the activity's display metrics; the placement check compares
     * the popup's bottom edge against it.
     */
    public final int getScreenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public final int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public final void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_historytool, null);
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);

        // Keeps the popup content in immersive full-screen mode with the status and navigation
        // bars hidden.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        TextView btnRename = view.findViewById(R.id.btn_rename);
        TextView btnShare = view.findViewById(R.id.btn_share);
        TextView btnDelect = view.findViewById(R.id.btn_delect);
        TextView btnMore= view.findViewById(R.id.btn_more);

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs; the same order holds for the other
                // three buttons.
                dismiss();
                if (listener != null) listener.onRename();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onShare();
            }
        });

        btnDelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onDelete();
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onMore();
            }
        });

        self.setContentView(view);
        self.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        self.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        self.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        self.setBackgroundDrawable(dw);
        // This one-element final array lets the anonymous dismiss and back-key listeners below
        // reach the same window attributes object to restore alpha.
        final WindowManager.LayoutParams[] lp = {this.activity.getWindow().getAttributes()};
        // Dims the whole activity window to half opacity while the popup is open.
        lp[0].alpha = 0.5f;
        this.activity.getWindow().setAttributes(lp[0]);
        self.setFocusable(true);
        self.setTouchable(true);

        // 显示在锚点下方，超出屏幕底部时改为显示在上方
        int w = (anchorLocation[0] + anchorView.getWidth()) - 450;
        // The popup's left edge sits 450 pixels left of the anchor's right edge, and h starts just
        // below the anchor.
        int h = anchorLocation[1] + anchorView.getHeight();
        // Measuring with UNSPECIFIED specs gives the content's natural height before it is shown,
        // which the overflow check needs. Example: an anchor at y 1800 with height 100, content
        // 400 tall and a 2200-pixel screen give 1900 + 400 > 2200, so h becomes 1800 - 400 = 1400
        // and the popup sits above the anchor.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (h + view.getMeasuredHeight() > getScreenHeight()) {
            h = anchorLocation[1] - view.getMeasuredHeight();
        }

        // With NO_GRAVITY, w and h act as absolute offsets in the window.
        self.showAtLocation(anchorView, Gravity.NO_GRAVITY, w, h);

        self.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lp[0].alpha = 1f;
                activity.getWindow().setAttributes(lp[0]);
            }
        });

        // Back on key down closes the popup and restores opacity; returning false leaves the event
        // unconsumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    self.dismiss();
                    lp[0].alpha = 1f;
                    activity.getWindow().setAttributes(lp[0]);
                }
                return false;
            }
        });
    }

    public void setListener(OnToolActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the four menu buttons, each fired after the popup has been asked to close.
     */
    public interface OnToolActionListener {
        void onRename();
        void onShare();
        void onDelete();
        void onMore();
    }
}

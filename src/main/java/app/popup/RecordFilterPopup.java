/*
 * Shows a bottom sheet with five record filters and reports the one the user taps as an index from
 * 0 to 4. The constructor takes the current index, which marks that row's check icon visible and
 * is kept as the selected index. initView builds and shows the sheet at once and dims the activity
 * window until it closes. A single shared click listener maps each row to its index, stores it,
 * notifies the listener and closes the sheet.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.shenyin.R;

import java.util.ArrayList;

public class RecordFilterPopup extends PopupWindow {
    private Activity activity;
    private OnFilterSelectListener listener;
    private RecordFilterPopup getSelf;
    private View anchorView;
    /**
     * Holds the selected filter index, read and written through getSelectedIndex and
     * setSelectedIndex; valid values are 0 to 4.
     */
    private int getListener = 0;
    /**
     * Check icons in row order, so a list index equals its filter index.
     */
    private ArrayList<ImageView> filterIcons = new ArrayList<>();

    /**
     * getListener must be 0 to 4; any other value makes the icon lookup in initView throw.
     */
    public RecordFilterPopup(Activity activity, View anchorView, int getListener) {
        this.activity = activity;
        this.getSelf = this;
        this.anchorView = anchorView;
        this.getListener = getListener;
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_record_filter, null);
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);

        // 全屏并隐藏导航栏
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ImageView btnCancel = view.findViewById(R.id.btn_cancle);
        RelativeLayout btnAll= view.findViewById(R.id.btn_all);
        RelativeLayout btnCollection= view.findViewById(R.id.btn_collection);
        RelativeLayout btnRecord= view.findViewById(R.id.btn_record);
        RelativeLayout btnRecodCall= view.findViewById(R.id.btn_call_record);
        RelativeLayout btnSi= view.findViewById(R.id.btn_si);

        ImageView img_1 = view.findViewById(R.id.img_1);
        ImageView img_2 = view.findViewById(R.id.img_2);
        ImageView img_3 = view.findViewById(R.id.img_3);
        ImageView img_4 = view.findViewById(R.id.img_4);
        ImageView img_5 = view.findViewById(R.id.img_5);

        filterIcons.add(img_1);
        filterIcons.add(img_2);
        filterIcons.add(img_3);
        filterIcons.add(img_4);
        filterIcons.add(img_5);

        // All five rows share clickListener. It is already assigned here because field
        // initializers run before the constructor body calls initView.
        btnAll.setOnClickListener(clickListener);
        btnCollection.setOnClickListener(clickListener);
        btnRecord.setOnClickListener(clickListener);
        btnRecodCall.setOnClickListener(clickListener);
        btnSi.setOnClickListener(clickListener);
        // Only the current filter's icon is made visible here, and the others keep whatever
        // visibility the layout gives them. Example: an index of 2 shows img_3 beside the record
        // row.
        filterIcons.get(getListener).setVisibility(View.VISIBLE);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getSelf.setContentView(view);
        getSelf.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getSelf.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        getSelf.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        getSelf.setAnimationStyle(R.style.pop_animation_bottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        getSelf.setBackgroundDrawable(dw);
        // This one-element final array is shared with the dismiss and back-key listeners so they
        // can set alpha back to 1.
        final WindowManager.LayoutParams[] lp = {this.activity.getWindow().getAttributes()};
        lp[0].alpha = 0.5f;
        this.activity.getWindow().setAttributes(lp[0]);
        getSelf.setFocusable(true);
        getSelf.setTouchable(true);
        // Shown at once, full width at the bottom of the anchor's window.
        getSelf.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        getSelf.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lp[0].alpha = 1f;
                activity.getWindow().setAttributes(lp[0]);
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key closes the sheet and restores opacity without consuming the event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    getSelf.dismiss();
                    lp[0].alpha = 1f;
                    activity.getWindow().setAttributes(lp[0]);
                }
                return false;
            }
        });
    }

    /**
     * Maps the row ids to 0 to 4 in the same order as filterIcons. Example: tapping
     * btn_call_record stores 3 and reports 3. A view with none of these ids leaves the previous
     * index, which is still reported.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_all) {
                setSelectedIndex( 0);
            } else if (v.getId() == R.id.btn_collection) {
                setSelectedIndex( 1);
            } else if (v.getId() == R.id.btn_record) {
                setSelectedIndex( 2);
            } else if (v.getId() == R.id.btn_call_record) {
                setSelectedIndex( 3);
            } else if (v.getId() == R.id.btn_si) {
                setSelectedIndex( 4);
            }
            if (listener != null) {
                listener.onFilterSelected(getSelectedIndex());
            }
            // The sheet closes after reporting, whether or not a listener is set.
            dismiss();
        }
    };

    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    private int getSelectedIndex() {
        return getListener;
    }

    private int setSelectedIndex(int index) {
        this.getListener = index;
        return index;
    }

    /**
     * Receives the chosen filter index, from 0 to 4.
     */
    public interface OnFilterSelectListener {
        void onFilterSelected(int index);
    }
}

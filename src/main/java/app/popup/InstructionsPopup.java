/*
 * Shows a full-width instruction sheet from the bottom of the screen with a title, two text blocks
 * and an image, plus an optional toggle that records whether this tip should be shown. The
 * constructor copies its arguments into fields, and initView builds and shows the sheet
 * immediately. It dims the activity window to half opacity until the sheet is dismissed. The
 * cancel and start buttons only close the sheet, while the toggle writes its state to app storage
 * under a key derived from tipKey.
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
import android.widget.TextView;

import com.android.shenyin.R;

import util.AppStorageManager;

public class InstructionsPopup extends PopupWindow {
    private Activity activity;
    private InstructionsPopup self;
    private View anchorView;
    /**
     * Values copied from the constructor and used once by initView to fill the layout.
     */
    String tipKey, titleText, contentText, contentText2;
    int imageRes;
    boolean showNotShowButton;
    /**
     * Toggle state for the not-show button; it starts false for every new popup and is not read
     * back from storage here.
     */
    private boolean showTip = false;

    public InstructionsPopup(Activity activity, View anchorView,
                             String titleText, String contentText,
                             String contentText2, int imageRes,
                             String tipKey, boolean showNotShowButton) {
        this.activity = activity;
        this.self = this;
        this.anchorView = anchorView;
        this.tipKey = tipKey;
        this.titleText = titleText;
        this.contentText = contentText;
        this.contentText2 = contentText2;
        this.showNotShowButton = showNotShowButton;
        this.imageRes = imageRes;
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_instructions, null);
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);

        // 全屏并隐藏虚拟按键
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ImageView btnCancel = view.findViewById(R.id.btn_cancle);
        ImageView img = view.findViewById(R.id.img_instrucation);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content1 = view.findViewById(R.id.tv_content1);
        TextView tv_content2 = view.findViewById(R.id.tv_content2);
        TextView btnConfirm = view.findViewById(R.id.btn_start);
        TextView btnNotShow = view.findViewById(R.id.btn_not_show);

        tv_title.setText(titleText);
        tv_content1.setText(contentText);
        tv_content2.setText(contentText2);
        tv_title.setText(titleText);
        // INVISIBLE rather than GONE keeps the hidden button's space in the layout.
        btnNotShow.setVisibility(showNotShowButton ? View.VISIBLE : View.INVISIBLE);
        img.setImageResource(imageRes);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The start button only closes the sheet; no callback is fired.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        self.setContentView(view);
        self.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The sheet spans the full width, takes its content's height and slides in with the bottom
        // animation style.
        self.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        self.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        self.setAnimationStyle(R.style.pop_animation_bottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        self.setBackgroundDrawable(dw);
        // This one-element final array is shared with the dismiss and back-key listeners, so they
        // restore alpha on the same attributes object.
        final WindowManager.LayoutParams[] lp = {this.activity.getWindow().getAttributes()};
        lp[0].alpha = 0.5f;
        this.activity.getWindow().setAttributes(lp[0]);
        self.setFocusable(true);
        self.setTouchable(true);
        // Shown immediately, pinned to the bottom of the anchor's window.
        self.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        self.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lp[0].alpha = 1f;
                activity.getWindow().setAttributes(lp[0]);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key closes the sheet and restores opacity; returning false lets the
                // event continue.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    self.dismiss();
                    lp[0].alpha = 1f;
                    activity.getWindow().setAttributes(lp[0]);
                }
                return false;
            }
        });

        // Each tap flips the flag, mirrors it in the button's selected state and saves it.
        // Example: with tipKey "intro", a first tap stores true under "key_show_tipintro" and a
        // second tap stores false.
        btnNotShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip = !showTip;
                btnNotShow.setSelected(showTip);
                AppStorageManager.getInstance().putUserBoolean("key_show_tip" + tipKey, showTip);
            }
        });
    }

    public interface OnTipConfirmListener {
        void onConfirm();
    }
}

/*
 * A full-screen text-entry popup that passes the trimmed text to an EditListener on confirm. The
 * title is compared against two localized strings to pick how the field starts. One match sets a
 * hint, the other pre-fills defaultText, and any other title pre-fills the current date and time.
 * The handled flag lets the dismiss listener tell a cancel tap apart from other dismissals, so a
 * cancel tap reports onCancel only once. The constructor shows the popup and dims the host window.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.shenyin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditPopup extends PopupWindow {
    private Activity activity;
    private EditPopup popup;
    private EditListener listener;
    private View anchorView;
    private String title;
    private String defaultText;
    /**
     * Starts false and is set to true only in the cancel handler. Nothing resets it for the life
     * of this popup.
     */
    private boolean handled;

    public interface EditListener {
        void onCancel();

        void onSubmit(String videoName);
    }

    /**
     * Leaves defaultText null, so when the title selects the pre-fill branch, the field simply
     * starts empty.
     */
    public EditPopup(Activity activity, View anchorView, String title) {
        this.activity = activity;
        popup = this;
        this.anchorView = anchorView;
        this.title = title;
        initView();
    }

    public EditPopup(Activity activity, View anchorView, String title, String defaultText) {
        this.activity = activity;
        popup = this;
        this.anchorView = anchorView;
        this.title = title;
        this.defaultText = defaultText;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_edit, null);
        // 取得窗口管理器
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // 添加沉浸式状态栏和导航栏样式
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView btnCancel = view.findViewById(R.id.btn_cancle);
        TextView btnConfirm = view.findViewById(R.id.btn_sure);
        EditText edContent = view.findViewById(R.id.ed_content);
        tvTitle.setText(title);
        // Calls equals on title, so title must not be null. Titles are matched against localized
        // strings, so the result follows the current locale's text.
        if (title.equals(activity.getString(R.string.popu_tv_editname_1))) {
            edContent.setHint(R.string.popu_tv_editname_2);
        } else if (title.equals(activity.getString(R.string.popu_tv_editname_3))) {
            if (!TextUtils.isEmpty(defaultText)) {
                edContent.setText(defaultText);
            }
        } else {
            // SimpleDateFormat without a Locale formats with the device default locale. The
            // pattern gives year-month-day and a 24-hour time down to seconds.
            edContent.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the flag is already true when the dismiss listener checks
                // it.
                handled = true;
                dismiss();
                // The dismiss listener skips onCancel for a cancel tap, so it reaches the listener
                // once.
                if (listener != null) listener.onCancel();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty. Empty input shows the toast
                // and returns while the popup stays open.
                String edittext = edContent.getText().toString().trim();
                if (TextUtils.isEmpty(edittext)) {
                    Toast.makeText(getActivity(), R.string.popu_tv_editname_4, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener gets the text while the popup is still showing. Window opacity is
                // restored only by the dismiss that follows.
                if (listener != null) listener.onSubmit(edittext);
                dismiss();
            }
        });

        // 设置视图
        popup.setContentView(view);
        // 设置软输入模式
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置宽度
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0);
        popup.setBackgroundDrawable(dw);
        // 获取窗口属性
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // 设置阴影
        attributes.alpha = 0.5f;
        // 将属性设置给窗体
        activity.getWindow().setAttributes(attributes);
        // Focusable lets the EditText take input and raise the soft keyboard. Adjust-resize then
        // lets the window shrink for the keyboard.
        popup.setFocusable(true);
        popup.setTouchable(true);
        // 设置外部区域不可触摸
        popup.setOutsideTouchable(false);
        // Shown before the dismiss listener is set. Any dismissal comes after construction, so the
        // listener is in place by then.
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 当popupwindow隐藏时，应该让背景恢复正常
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
                // Reports onCancel for every dismissal that did not come from the cancel button.
                // Because handled is never reset, it stays skipped after a cancel tap.
                if (listener != null && !handled) listener.onCancel();
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only logs the key code and returns false, so this listener never consumes a key
                // event.
                com.tencent.mm.opensdk.utils.Log.e("setOnKeyListener", "keyCode--" + keyCode);
                event.getAction();
                return false;
            }
        });
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }


    private Activity getActivity() {
        return activity;
    }

}

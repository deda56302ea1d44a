/*
 * A centered upload progress popup whose label normally shows a percentage. The value 101 is a
 * sentinel for the finished state, which shows a text string and a full bar. The constructor shows
 * the popup at once over a half-transparent host window. On dismissal it restores opacity and
 * calls stop and then reset on the player from SingletonMediaPlayer.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.shenyin.R;

import app.util2.SingletonMediaPlayer;

public class UploadProgressPopup extends PopupWindow {
    private Activity activity;
    private UploadProgressPopup popup;
    private boolean dismissible = true;
    /**
     * Looked up once in initView and then written by updateProgress. initView runs in the
     * constructor, so both are set before any update.
     */
    private TextView progressText;
    private ProgressBar progressBar;
    private View anchorView;

    public interface UploadProgressListener {
        void onCancel();

        void onSubmit(String videoName);
    }

    public UploadProgressPopup(Activity activity, View anchorView) {
        this.activity = activity;
        popup = this;
        this.anchorView = anchorView;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_upload_ing, null);
        // 取得窗口管理器
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        progressText = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.progressBar);

        // 设置视图
        popup.setContentView(view);
        // 设置软输入模式
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置宽度
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0);
        popup.setBackgroundDrawable(dw);
        // 获取窗口属性
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // 设置阴影
        attributes.alpha = 0.5f;
        // 将属性设置给窗体
        activity.getWindow().setAttributes(attributes);
        // Focusable gives the popup key input, so the back key can reach the content view's key
        // listener.
        popup.setFocusable(true);
        popup.setTouchable(true);
        // Shown before the dismiss listener is set. A dismissal can only come after construction,
        // so the listener is in place by then.
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 当popupwindow隐藏时，应该让背景恢复正常
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
                // stop is called before reset on the object SingletonMediaPlayer.getInstance
                // returns. Every dismissal path, including the back key, reaches this.
                SingletonMediaPlayer.getInstance(activity).stop();
                SingletonMediaPlayer.getInstance(activity).reset();
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //goBack
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The dismiss above already runs the dismiss listener. This repeats the
                        // full-opacity write with the same result, and returning false leaves the
                        // event unconsumed.
                        getPopup().dismiss();
                        attributes.alpha = 1f;
                        activity.getWindow().setAttributes(attributes);
                    }
                    return false;
                }
                return false;
            }
        });
    }

    private UploadProgressPopup getPopup() {
        return popup;
    }

    public void updateProgress(int progress) {
        // Any value other than 101 is shown raw: 57 gives "57%" and a bar at 57. The value 101
        // shows the completion string and sets the bar to 100, so the bar never receives 101.
        if (progress == 101) {
            progressText.setText(activity.getString(R.string.txt_upload_1));
            progressBar.setProgress(100);
        } else {
            progressText.setText(progress + "%");
            progressBar.setProgress(progress);
        }
    }
}

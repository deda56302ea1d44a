/*
 * A centered popup that shows used storage against a one-gigabyte quota. The figure is filled in
 * asynchronously from a storage-size request issued while the view is built. The constructor
 * starts the request, wires a close button, then dims the host window and shows the popup. The
 * reply may arrive before or after the popup appears, and its callback moves to the UI thread
 * before touching views. Dismissal restores window opacity and calls stop and then reset on the
 * player from SingletonMediaPlayer.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

import app.util2.FileSizeUtils;
import app.util2.SingletonMediaPlayer;

import okhttp3.Response;

public class UploadSuccessPopup extends PopupWindow {
    private Activity activity;
    private UploadSuccessPopup popup;
    private boolean cancelable = true;
    private View anchorView;

    public interface UploadSuccessListener {
        void onCancel();

        void onSubmit(String videoName);
    }

    public UploadSuccessPopup(Activity activity, View anchorView) {
        this.activity = activity;
        popup = this;
        this.anchorView = anchorView;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_upload_success, null);
        // 取得窗口管理器
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        ImageView btnCancel = view.findViewById(R.id.btn_cancle);
        TextView tvStorage = view.findViewById(R.id.tvStorage);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // The request is sent before the popup is shown. onResponse and onFailure do nothing, so a
        // failed request leaves the storage label and bar at their layout defaults.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_storage_size, new BaseCallBack<Long>() {
            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Long userInfoBean) {
                Log.i("url_storage_size", userInfoBean + "");
                // View updates are posted with runOnUiThread, so they run on the main thread
                // whichever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label appends a fixed "/1GB" to whatever FileSizeUtils.formatSize
                        // returns for the value.
                        tvStorage.setText(FileSizeUtils.formatSize(userInfoBean) + "/1GB");

                        // Divides by 1024³ to get a fraction of one binary gigabyte. For example,
                        // 536870912 gives 0.5 and a progress of 50. The int cast truncates, so
                        // 0.999 becomes 99.
                        double bi = userInfoBean / (1024.0 * 1024.0 * 1024);
                        Log.i("url_storage_size", "bi--" + bi);
                        // Values past the quota are passed as more than 100, and the bar clamps
                        // them to its own range.
                        progressBar.setProgress((int) (100 * bi));
                    }
                });

            }

            @Override
            public void onFailure(String e) {

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the dismiss listener, so closing with this button also restores
                // opacity and stops the player.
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
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 当popupwindow隐藏时，应该让背景恢复正常
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
                // stop is called before reset on the object SingletonMediaPlayer.getInstance
                // returns. The close button and the back key both lead here.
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

    private UploadSuccessPopup getPopup() {
        return popup;
    }
}

/*
 * A centered confirmation popup that shows a device name and, when a URL is given, loads the
 * device image into it. A confirm tap is reported to a registered listener. The constructor builds
 * the popup and shows it at once, dimming the host activity window to half opacity. The dismiss
 * listener and the back-key handler both restore full opacity. Callers attach a listener with
 * setListener after construction, and they may change the status line with setStatus while the
 * view exists.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.shenyin.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ConnectDevicePopup extends PopupWindow {
    private Activity activity;
    /**
     * Self-reference used by initView and the back-key handler. It is assigned in the constructor
     * before initView runs, so it is set for the whole setup.
     */
    private ConnectDevicePopup popup;
    /**
     * May stay null. The confirm handler checks for null before calling it, so confirming with no
     * listener only closes the popup.
     */
    private ConnectListener listener;
    /**
     * Kept as a field so setStatus can reach the status view later. initView fills it during
     * construction, so it is set before any caller can call setStatus.
     */
    private TextView statusText;
    private View anchorView;
    private String deviceName;
    private String deviceImageUrl;

    public interface ConnectListener {
        void onConfirm();
    }

    public ConnectDevicePopup(Activity activity, View anchorView, String deviceName, String deviceImageUrl) {
        this.activity = activity;
        this.popup = this;
        this.anchorView = anchorView;
        this.deviceName = deviceName;
        this.deviceImageUrl = deviceImageUrl;
        // Runs in the constructor, so the popup is already on screen when construction returns,
        // before setListener can be called.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_connect, null);
        // 添加沉浸式状态栏和导航栏样式
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        // 取得窗口管理器
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        TextView btnCancel = view.findViewById(R.id.btn_cancle);
        TextView btnConfirm = view.findViewById(R.id.btn_sure);
        TextView tvDeviceName = view.findViewById(R.id.tv_device_name);
        statusText = view.findViewById(R.id.tv_device_state);
        ImageView imgDevice = view.findViewById(R.id.img_device);

        tvDeviceName.setText(deviceName);
        Log.i("ConnectDevicePopupWindow", "deviceImg--" + deviceImageUrl);
        // A null or empty URL skips the Glide request, and the image view keeps whatever its
        // layout gives it. DiskCacheStrategy.ALL caches both the source data and the transformed
        // image.
        if (!TextUtils.isEmpty(deviceImageUrl)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(activity).load(deviceImageUrl).apply(options).into(imgDevice);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dismiss listener restores window opacity before
                // onConfirm runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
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
        // A color value of 0 is fully transparent, so only the inflated layout's own background is
        // visible around the content.
        popup.setBackgroundDrawable(dw);
        // 获取窗口属性
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // 设置阴影
        attributes.alpha = 0.5f;
        // 将属性设置给窗体
        activity.getWindow().setAttributes(attributes);
        // Focusable lets the popup take key input. Outside-touchable, together with the non-null
        // background set above, lets a tap outside the content close it.
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // 设置触摸拦截器，触摸事件交给弹框里的按钮
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes every touch on to normal dispatch, so the interceptor
                // never consumes an event.
                return false;
            }
        });
        // The dismiss listener is registered right after this call. A dismissal can only happen
        // after the constructor returns, so it still restores opacity.
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 当popupwindow隐藏时，应该让背景恢复正常
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //goBack
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Sets alpha to 1 here as well as in the dismiss listener. Applying the
                        // same value twice leaves the window at full opacity. The method then
                        // returns false, so the event is not consumed.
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

    // 设置监听器
    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    // 设置当前状态文本
    public void setStatus(String status) {
        statusText.setText(status);
    }

    private ConnectDevicePopup getPopup() {
        return popup;
    }

    // 显示PopupWindow
    public void show() {
        if (popup != null) {
            // Shows the popup again at the center of the anchor's window. The half-opacity dim
            // from initView is not reapplied here.
            popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }
}

/*
 * Turns raw sensor angles from OrientationEventListener into a landscape or portrait flag and
 * calls the listener only when that flag changes. startListening must be called to begin receiving
 * angles, and stopListening stops them. The application context is held rather than the one passed
 * in.
 */
package app.util2;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

// 监听系统方向，检测横竖屏状态
public class OrientationMonitor {
    private static final String TAG = "SystemOrientation";
    private Context context;
    private OrientationListener listener;
    private OrientationEventListener orientationListener;
    /**
     * Starts as portrait, so a first landscape reading fires the callback while a first portrait
     * reading does not.
     */
    private boolean isLandscape = false; // 初始为竖屏

    // 回调接口：通知外部系统方向变化
    public interface OrientationListener {
        void onLandscapeChanged(boolean isLandscape);
    }

    public OrientationMonitor(Context context, OrientationListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        createOrientationListener();
    }

    private void createOrientationListener() {
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported for example when
                // the device lies flat. The landscape bounds below are exclusive, so 90 counts as
                // landscape while 60, 120, 240 and 300 count as portrait.
                if (orientation == -1) return; // 无效角度，忽略

                // 角度在60~120度或240~300度之间视为横屏
                boolean currentLandscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);

                // 状态变化时触发回调
                if (currentLandscape != isLandscape) {
                    isLandscape = currentLandscape;
                    if (listener != null) {
                        listener.onLandscapeChanged(isLandscape);
                    }
                }
            }
        };
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    // 启动系统方向监听
    public boolean startListening() {
        // Returns false without enabling when the device cannot report orientation, and the flag
        // then stays portrait.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            return true;
        } else {
            Log.e(TAG, "设备不支持系统方向传感器，无法监听系统横竖屏");
            return false;
        }
    }

    // 停止系统方向监听
    public void stopListening() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }
}

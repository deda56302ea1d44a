/*
 * Shows short toasts through one shared instance that cancels the previous toast before showing a
 * new one, so quick repeated messages replace each other instead of queueing.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    private static ToastManager instance;
    // 用于持有当前显示的 Toast 实例，确保可以进行管理
    private Toast toast;

    // 获取单例实例
    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    /**
     * 显示 Toast 消息，此方法确保在调用之前取消之前的 Toast（如果存在的话）
     *
     * @param context 上下文
     * @param text    要显示的文本
     */
    public void showToast(Context context, String text) {
        // A null context or text is logged and ignored. The application context is used, so the
        // held toast does not keep an activity.
        if (context == null || text == null) {
            FileLogger.info("showToast", "context is null");
            return;
        }
        Context context1 = context.getApplicationContext();
        if (context1 == null) {
            return;
        }
        if (toast != null) {
            toast.cancel(); // 取消之前的 Toast 以避免堆积
        }

        // 创建新的 Toast
        toast = Toast.makeText(context1, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Tracks recording time across start, pause and reset. Time is kept as elapsedBeforeStart plus the
 * current run since startedAt. While running, a self-reposting runnable reports the total to the
 * listener about once a second on the main thread.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 录音计时：录音管理类开始、暂停、清零，界面通过 TickListener 每秒收到已录时长。
 */
public class RecordingStateHelper {
    public static final long TICK_MS = 1000;
    public static final RecordingStateHelper INSTANCE = new RecordingStateHelper();

    public interface TickListener {
        void onTick(long elapsedMillis, String formatted);
    }

    /**
     * Bound to the main looper, so onTick always runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TickListener listener;
    public long elapsedBeforeStart;
    public long startedAt;
    public boolean running;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops a tick that still runs after pause has cleared running.
            if (!running) {
                return;
            }
            notifyTick();
            // Reposts itself; start posts the first tick with no delay, so the first report comes
            // at once.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public static RecordingStateHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        // A repeated start is ignored so that a second tick chain is never posted.
        if (running) {
            return;
        }
        running = true;
        startedAt = SystemClock.elapsedRealtime();
        handler.post(tick);
    }

    public synchronized void pause() {
        if (!running) {
            return;
        }
        // Started at 10000 ms and paused at 13500 ms, this adds 3500 ms to the stored total.
        elapsedBeforeStart += SystemClock.elapsedRealtime() - startedAt;
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * running is left unchanged. If running, counting restarts from now; either way, one tick is
     * posted to show the cleared time.
     */
    public synchronized void reset() {
        elapsedBeforeStart = 0;
        startedAt = SystemClock.elapsedRealtime();
        handler.post(this::notifyTick);
    }

    public synchronized long getElapsedMillis() {
        return elapsedBeforeStart + (running ? SystemClock.elapsedRealtime() - startedAt : 0);
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is copied to a local first, so a concurrent setListener(null) cannot cause a
     * null call between the check and onTick.
     */
    public final void notifyTick() {
        TickListener l = listener;
        if (l != null) {
            long elapsed = getElapsedMillis();
            l.onTick(elapsed, UiUtils.formatDuration(elapsed));
        }
    }
}

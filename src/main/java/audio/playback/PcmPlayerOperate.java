/*
 * Feeds PCM chunks to one PcmPlayer through a queue so callers never wait on audio output.
 * appendData hands each chunk to playerExecutor, which puts it in the queue; one processing
 * thread, started by start, takes chunks in order and writes them to the player. Both executors
 * are single-threaded, so enqueues and queue clears run in the order they were submitted. release
 * shuts everything down and installs a fresh instance for later getInstance calls.
 */
package audio.playback;

import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.welmedex.ai.WelmeDexChatOperate;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PcmPlayerOperate {
    /**
     * Replaced by release, so callers should fetch the current instance through getInstance
     * instead of keeping a reference.
     */
    public static PcmPlayerOperate instance = new PcmPlayerOperate();
    public final PcmPlayer player;
    public final ExecutorService playerExecutor;
    public final ExecutorService processingExecutor;

    /**
     * Capacity is 2147483 chunks, so put effectively never waits for room.
     */
    public BlockingQueue<byte[]> queue;
    /**
     * Volatile because startProcessing sets it on the caller's thread while the processing thread
     * reads and clears it.
     */
    public volatile boolean running;

    public static PcmPlayerOperate getInstance() {
        return instance;
    }
    public PcmPlayerOperate() {
        Log.e("startProcessing", "PcmPlayerOperate-init-");
        player = new PcmPlayer();
        playerExecutor = Executors.newSingleThreadExecutor();
        processingExecutor = Executors.newSingleThreadExecutor();
        queue = new ArrayBlockingQueue<>(2147483);
        running = false;
    }

    /**
     * The track is put into play state before the loop starts writing; a second start only calls
     * play again, since running is already true.
     */
    public void start(){
        player.play2();

        startProcessing();
    }

    // check it is finished
    public final boolean isFinishMarker(byte[] data){
        // True only for an 8-byte array whose first six bytes decode, in the default charset, to
        // FINISH; the last two bytes are ignored.
        if (data == null || data.length != 8){
            return false;
        }

        try {
            String content = new String(data, 0, 6);
            return "FINISH".equals(content);
        }catch (Exception ignored){

        }
        return false;
    }

    // append data to queue
    public void appendData(byte[] data){
        Log.e("startProcessing", "appendData--" + running);
        // Running on playerExecutor lets appendData return at once while chunks keep the order of
        // the calls.
        playerExecutor.execute(()->{
            enqueue(data);
        });
    }

    // set playback listener
    public void setPlaybackListener(PcmPlayer.PlaybackListener listener) {
        // A wrapper is always installed, even for a null listener: it logs, tells
        // WelmeDexChatOperate on start and completion, and then forwards to the given listener if
        // any.
        player.setListener(new PcmPlayer.PlaybackListener() {
            @Override
            public void onPlaybackStopped() {
                System.out.println("onPlaybackStopped()");
                if (listener != null) {
                    listener.onPlaybackStopped();
                }
            }

            @Override
            public void onPlaybackStarted() {
                System.out.println("onPlaybackStarted()");
                WelmeDexChatOperate.INSTANCE.startPlayTtsAudio();
                if (listener != null) {
                    listener.onPlaybackStarted();
                }
            }

            @Override
            public void onPlaybackCompleted() {
                System.out.println("onPlaybackCompleted()");
                WelmeDexChatOperate.INSTANCE.stopPlayTtsAudio();

                if (listener != null) {
                    listener.onPlaybackCompleted();
                }
            }

            @Override
            public void onPlaybackPaused() {
                System.out.println("onPlaybackPaused()");
                if (listener != null) {
                    listener.onPlaybackPaused();
                }
            }
        });
    }

    /**
     * The wrapper remains installed, so the WelmeDexChatOperate calls still happen.
     */
    public void clearListener() {
        setPlaybackListener(null);
    }

    public void stopPlayback() {
        // Because the clear is queued on playerExecutor, chunks appended before stopPlayback are
        // enqueued and then cleared, while chunks appended afterwards survive.
        player.stop2();
        playerExecutor.execute(()->{
            clearQueue();
        });
    }

    public void release() {
        // The player is released first, so any write still in flight is dropped once the track is
        // gone. shutdownNow then interrupts the processing thread waiting in take, which ends
        // processLoop.
        player.release();
        playerExecutor.shutdownNow();
        processingExecutor.shutdownNow();
        if (queue != null) {
            queue.clear();
            queue = null;
        }
        running = false;


        // The new instance has its own player, executors and queue, with running false.
        instance = new PcmPlayerOperate();
    }
    // enqueue
    private void enqueue(byte[] data){
        try {
            if (queue != null) {
                queue.put(data);
            }
        }catch (InterruptedException ignored){
            Thread.currentThread().interrupt();
        }
    }

    // start processing
    public final void startProcessing(){
        Log.e("startProcessing", "startProcessing1--" + running);
        // Keeps a single processLoop running; later calls return at once.
        if (running){
            return;
        }
        running = true;

        processingExecutor.execute(this::processLoop);
    }

    // processing
    private void processLoop(){
        try {
            while (running) {
                byte[] data = null;
                if (queue != null) {
                    // take waits until a chunk arrives, so running is rechecked only after each
                    // chunk is received.
                    data = queue.take();
                } else {
                    // no queue left: stop processing
                    running = false;
                    continue;
                }
                Log.e("startProcessing", "taskQueue--" + data.length);
                try {
                    // A failed write is printed and skipped, so one bad chunk does not end the
                    // loop.
                    player.write(data);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (InterruptedException e){
            // Reached on the interrupt from shutdownNow; the interrupt flag is restored before the
            // thread exits.
            Thread.currentThread().interrupt();
        } finally {
            Log.e("startProcessing", "finally--");
            // Reset on every exit so a later startProcessing can launch the loop again.
            running = false;
        }
    }
    /**
     * Runs on playerExecutor. It empties the queue; processLoop keeps waiting on it, so the next
     * start() plays what is appended after it.
     */
    private void clearQueue(){
        if (queue != null) {
            queue.clear();
        }

    }

    // switch audio to bluetooth device
    public void switchToBluetoothSound() {
        player.switchToBluetoothSound();
    }

    // switch audio to phone device
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void switchToPhoneSound() {
        player.switchToPhoneSound();
    }

}

/*
 * Serialises BLE characteristic writes: callers put writes on a queue and one background thread
 * issues them in arrival order, sleeping 50 ms after every poll. The singleton is built when the
 * class loads and its constructor starts that thread, so the queue is drained from first use
 * onward. Each write is handed to the Ble library and the loop moves on without waiting for its
 * callback, so the spacing between writes comes from the sleep; writeData skips the queue and
 * writes at once. shutdown interrupts the thread and empties the queue.
 */
package com.android.shenyin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.utils.ByteUtils;

import com.welmedex.ai.WelmeDexOperate;

import app.util2.ByteUtils2;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleQueueWriter {
    /**
     * Created eagerly, which also starts the processing thread through the constructor.
     */
    private static final BleQueueWriter INSTANCE = new BleQueueWriter();

    /**
     * A single thread, so queued writes are issued strictly one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Lock-free queue, so writeDataTask can be called from any thread while the worker polls it.
     */
    private final ConcurrentLinkedQueue<Task> taskQueue = new ConcurrentLinkedQueue<>();

    // 私有构造函数
    private BleQueueWriter() {
        startQueueProcessor();
    }

    // 全局访问点
    public static BleQueueWriter getInstance() {
        return INSTANCE;
    }

    // 任务包装类
    public static class Task {
        final BleDevice bleDevice;
        /**
         * The array reference is kept, not copied, so changes the caller makes to it after
         * enqueueing show up in the write.
         */
        final byte[] data;
        final UUID serviceUUID;
        final UUID writeUUID;

        public Task(BleDevice bleDevice, byte[] data, UUID serviceUUID, UUID writeUUID) {
            this.bleDevice = bleDevice;
            this.data = data;
            this.serviceUUID = serviceUUID;
            this.writeUUID = writeUUID;
        }
    }

    // 启动队列处理线程
    private void startQueueProcessor() {
        executor.execute(() -> {
            // Runs until interrupted; three tasks queued at once are issued at roughly 0, 50 and
            // 100 ms, and an empty queue still wakes every 50 ms.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Task task = taskQueue.poll();
                    if (task != null) {
                        Log.e("BleQueue", "starting: "+ByteUtils2.bytesToBinaryString(task.data));
                        executeWrite(task);
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and leaves the loop; this is how shutdownNow
                    // stops the worker.
                    Thread.currentThread().interrupt();
                    Log.e("BleQueue", "InterruptedException: " + e.getMessage());
                    break;
                } catch (Exception e) {
                    // Any other failure, such as one thrown by the write call, is logged and the
                    // loop carries on with the next task.
                    Log.e("BleQueue", "Task processing failed: " + e.getMessage());
                }
            }
        });
    }

    // 实际写操作
    private void executeWrite(Task task) {
        // Asynchronous: returns once the write is handed to the library, before either callback
        // runs, and neither outcome leads to a retry.
        Ble.getInstance().writeByUuid(
                task.bleDevice,
                task.data,
                task.serviceUUID,
                task.writeUUID,
                new BleWriteCallback<BleDevice>() { // 必须指定泛型
                    @Override
                    public void onWriteFailed(BleDevice device, int errorCode) {
                        WelmeDexOperate.INSTANCE.showLog("onWriteFailed: " + task.writeUUID + " : " + ByteUtils.bytes2HexStr(task.data));
                        signalTaskCompleted();
                    }

                    @Override
                    public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                        WelmeDexOperate.INSTANCE.showLog("onWriteSuccess: " + task.writeUUID + " : " + ByteUtils.bytes2HexStr(task.data));
                        signalTaskCompleted();
                    }
                }
        );
    }

    // 外部添加任务方法
    public void writeDataTask(BleDevice bleDevice, byte[] data,
                              UUID serviceUUID, UUID writeUUID) {
        // Null or empty payloads are dropped before a Task is created.
        if (data == null || data.length == 0) {
            Log.e("BleQueue", "Empty data");
            return;
        }

        Task task = new Task(bleDevice, data, serviceUUID, writeUUID);
        // offer on this unbounded queue does not fail, so the log line follows every enqueue.
        if (taskQueue.offer(task)) {
            Log.i("BleQueue", "New task enqueued, queue size: " + taskQueue.size());
        }
    }

    /**
     * Writes straight away, bypassing the queue and its pacing; both results are only logged.
     */
    public void writeData(BleDevice bleDevice, byte[] data,
                              UUID serviceUUID, UUID writeUUID) {
        if (data == null || data.length == 0) {
            Log.e("BleQueue", "Empty data");
            return;
        }

        Ble.getInstance().writeByUuid(
                bleDevice,
                data,
                serviceUUID,
                writeUUID,
                new BleWriteCallback<BleDevice>() { // 必须指定泛型
                    @Override
                    public void onWriteFailed(BleDevice device, int errorCode) {
                        WelmeDexOperate.INSTANCE.showLog("onWriteFailed: " + writeUUID + " : " + ByteUtils.bytes2HexStr(data));
                    }

                    @Override
                    public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                        WelmeDexOperate.INSTANCE.showLog("onWriteSuccess: "+ writeUUID + " : " + ByteUtils.bytes2HexStr(data));
                    }
                }
        );
    }

    // 在写入成功/失败回调中调用
    public void signalTaskCompleted() {

    }

    // 关闭处理线程
    public void shutdown() {
        // shutdownNow interrupts the worker, ending its loop; tasks still waiting are then
        // discarded.
        executor.shutdownNow();
        taskQueue.clear();
    }

}

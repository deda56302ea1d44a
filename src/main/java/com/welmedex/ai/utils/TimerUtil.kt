/*
 * Runs one TimerWork on the main thread at once and then every 5 seconds, through a shared Handler
 * and a single self-reposting Runnable. start replaces both the work and any pending run; pause
 * stops the ticks but keeps the work; stop also drops the work and the Runnable.
 */
package com.welmedex.ai.utils

import android.os.Handler
import android.os.Looper
import com.welmedex.ai.WelmeDexOperate

object TimerUtil {
    private const val INTERVAL = 5_000L
    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var isRunning = false
    private var timerWork: TimerWork? = null
    private var task: Runnable? = null

    /** 开始 / 重启 定时器 */
    fun start(timerWork: TimerWork) {
        this.timerWork = timerWork
        isRunning = true
        // 先取消旧任务再重启
        task?.let { handler.removeCallbacks(it) }
        task = object : Runnable {
            override fun run() {
                // Once isRunning is false, a run that still executes neither does work nor
                // reposts, so the chain ends.
                if (isRunning) {
                    doWork()
                    handler.postDelayed(this, INTERVAL)
                }
            }
        }
        handler.post(task!!)
    }

    /** 暂停 / 停止 定时器（可重新 start）*/
    fun pause() {
        isRunning = false
        task?.let { handler.removeCallbacks(it) }
    }

    /** 彻底销毁 */
    fun stop() {
        timerWork = null
        isRunning = false
        task?.let {
            handler.removeCallbacks(it)
            task = null
        }
    }

    private fun doWork() {
        WelmeDexOperate.showLog("Timer tick → ${System.currentTimeMillis()}")
        timerWork?.doWork()
    }

}

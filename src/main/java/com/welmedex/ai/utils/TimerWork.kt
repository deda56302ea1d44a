/*
 * Aliases TimerTask; doWork runs the task once on the calling thread.
 */
package com.welmedex.ai.utils

import java.util.TimerTask

/**
 * TimerUtil 每次定时执行的任务
 */
typealias TimerWork = TimerTask

fun TimerWork.doWork() = run()

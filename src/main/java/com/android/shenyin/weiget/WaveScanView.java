/*
 * Animated ripple: a filled center circle with up to mWaveCount translucent rings that grow
 * outward from it and fade. A repeating ValueAnimator acts as the frame clock. Each tick adds a
 * wave once the interval has passed, advances every wave from its start time, removes finished
 * ones and requests a redraw, while onDraw only paints the list. Detaching from the window pauses
 * that clock and reattaching resumes it, and startAnima and stopAnima control it directly.
 */
package com.android.shenyin.weiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 波纹扩散View
 */
public class WaveScanView extends View {
    /**
     * Its alpha byte is replaced on every draw by the wave's own alpha, so only its RGB part
     * shows.
     */
    private int mWaveColor = Color.parseColor("#400092E1"); //波纹颜色
    private int mCenterColor = Color.parseColor("#0092E1"); //中心点颜色
    /**
     * Set in onSizeChanged, and 0 until then.
     */
    private float mMaxRadius;                               //最大半径
    private float mCenterRadius = 50;                       //中心半径
    private int mWaveCount = 3;                             //最大波纹数量
    /**
     * Starts must be more than 800 ms apart and each wave lives 2000 ms, so with these defaults at
     * most three overlap even without the count limit.
     */
    private int mGenerateInterval = 800;                    //波纹产生间隔：毫秒
    private int mWaveDuration = 2000;                       //波纹显示时长：毫秒
    private List<Wave> mWaves = new ArrayList<>();          //保存所有波纹的集合
    private long mLastGenerateTime;                         //上次产生波纹的时间

    private Paint mWavePaint = new Paint();
    private Paint mCenterPaint = new Paint();

    private ValueAnimator animator;
    /**
     * Set only when a detach cancels a started animator. Reattaching therefore restarts only what
     * detaching stopped, not what stopAnima stopped.
     */
    private boolean mStoppedByDetach;                       //因脱离窗口而停止

    public WaveScanView(Context context) {
        super(context);
        init();
    }

    public WaveScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mWavePaint.setColor(mWaveColor);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setAntiAlias(true);

        mCenterPaint.setColor(mCenterColor);
        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setAntiAlias(true);

        // 启动动画
        startWaveAnimation();
    }

    private void startWaveAnimation() {
        animator = ValueAnimator.ofFloat(0, 1);
        // The 16 ms repeating animator serves only as a per-frame tick. Its animated value is
        // unused, and wave timing comes from the wall clock. It starts from the constructor and
        // runs until stopAnima or until the view is detached from its window.
        animator.setDuration(16); // 约60fps
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            long now = System.currentTimeMillis();

            // 生成新波纹
            if (mWaves.size() < mWaveCount && now - mLastGenerateTime > mGenerateInterval) {
                mWaves.add(new Wave(mCenterRadius, 0.6f, now));
                mLastGenerateTime = now;
            }

            // 更新现有波纹
            for (int i = 0; i < mWaves.size(); i++) {
                Wave wave = mWaves.get(i);
                // Progress comes from wall-clock time, so waves stay on schedule even when ticks
                // are late or skipped.
                long elapsed = now - wave.startTime;
                float progress = (float) elapsed / mWaveDuration;

                if (progress >= 1.0f) {
                    // 波纹生命周期结束，移除
                    mWaves.remove(i);
                    i--;
                } else {
                    // 更新半径和透明度
                    wave.radius = mCenterRadius + (mMaxRadius - mCenterRadius) * progress;
                    wave.alpha = 0.6f - (0.6f * progress); // 透明度渐变
                }
            }

            invalidate(); // 重绘
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // 绘制所有波纹
        for (Wave wave : mWaves) {
            // Waves are painted before the center, so the solid center stays on top.
            mWavePaint.setAlpha((int) (wave.alpha * 255));
            canvas.drawCircle(centerX, centerY, wave.radius, mWavePaint);
        }

        // 绘制中心点
        canvas.drawCircle(centerX, centerY, mCenterRadius, mCenterPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the smaller side minus a 20px margin, so 400 by 300 gives 130.
        mMaxRadius = Math.min(w, h) / 2f - 20; // 留出边界
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStoppedByDetach && animator != null) {
            mStoppedByDetach = false;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
            mStoppedByDetach = true;
        }
        super.onDetachedFromWindow();
    }


    public void setCenterColor(int mCenterColor) {
        this.mCenterColor = mCenterColor;
        mCenterPaint.setColor(mCenterColor);
        invalidate();
    }

    public void setGenerateInterval(int mGenerateInterval) {
        // This setter and the other count, duration and radius setters only store the value, which
        // takes effect from the next tick or draw.
        this.mGenerateInterval = mGenerateInterval;
    }

    public void setWaveColor(int mWaveColor) {
        this.mWaveColor = mWaveColor;
        mWavePaint.setColor(mWaveColor);
        invalidate();
    }

    public void setWaveCount(int mWaveCount) {
        this.mWaveCount = mWaveCount;
    }

    public void setWaveDuration(int mWaveDuration) {
        this.mWaveDuration = mWaveDuration;
    }

    public void setmCenterRadius(float mCenterRadius) {
        this.mCenterRadius = mCenterRadius;
    }

    // 波纹数据类
    public static class Wave {
        public long startTime;
        public float radius;
        public float alpha;

        public Wave(float radius, float alpha, long startTime) {
            this.radius = radius;
            this.alpha = alpha;
            this.startTime = startTime;
        }
    }

    // 启动动画
    public void startAnima() {
        // Restarts the frame clock. Waves left in the list resume from their wall-clock ages, so
        // any that outlived the duration during the pause are dropped on the first tick.
        if (animator != null) animator.start();
    }

    // 停止动画
    public void stopAnima() {
        // Clearing the flag keeps onAttachedToWindow from restarting an animation stopped here.
        // Waves stay in the list and are drawn as they were.
        mStoppedByDetach = false;
        if (animator != null) animator.cancel();
    }
}

/*
 * Vertical slider that draws a thin track, a colored segment from the track's midpoint to the
 * current value, and a thumb drawable at that value. Progress runs from 0 at the top to mMax at
 * the bottom. A drag starts only when the press lands inside mThumbRect, which onDraw recomputes
 * on every frame, so the thumb must have been drawn before it can be grabbed. Moves and the final
 * lift turn the finger's y into a value through calculateProgress and hand it to setProgress,
 * which clamps it, stores it, redraws and notifies the listener. getCenteredValue gives the value
 * relative to the midpoint.
 */
package com.android.shenyin.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.shenyin.R;

public class VerticalSeekBar2 extends View {
    private static final int DEFAULT_MAX = 24;
    private static final int DEFAULT_PROGRESS = 12;
    private int mMax = DEFAULT_MAX; // 最大值
    private int mProgress = DEFAULT_PROGRESS; // 当前进度值
    /**
     * Integer half of mMax, used as the zero point of the centered value and as the split between
     * the two drawing branches. setMax keeps it in step, so the default 24 gives 12, and a max of
     * 25 would also give 12.
     */
    private int mHalfMax = mMax / 2; // 中间值（用于颜色变化判断）

    // 绘制相关成员
    private Drawable mThumb; // 滑块图标
    private int mThumbWidth;
    private int mThumbHeight;
    private Rect mThumbRect = new Rect();

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 状态成员
    private boolean mIsDragging;
    private float mTouchSlop;

    // 颜色配置
    private int positiveColor = 0xFF0092E1; // 蓝色
    private int zeroColor = 0x00000000; // 透明黑色
    private int negativeColor = 0xFF0092E1; // 蓝色
    private int trackColor = 0xFFE0E0E0; // 浅灰色

    // 监听器接口
    public interface SeekBarChangeListener {
        /**
         * For a drag, the callbacks come in the order start, any number of changes, stop.
         * onProgressChanged also fires from setProgress(int), with fromUser false.
         */
        void onStartTrackingTouch(VerticalSeekBar2 seekBar);

        void onProgressChanged(VerticalSeekBar2 seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(VerticalSeekBar2 seekBar);
    }

    private SeekBarChangeListener mListener;

    public VerticalSeekBar2(Context context) {
        super(context);
        init();
    }

    public void setProgress(int progress) {
        // Reports fromUser as false, so listeners can tell changes made in code from drags.
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamps to 0..mMax, so with the default max -3 becomes 0 and 30 becomes 24. A value equal
        // to the current one is ignored entirely, with no redraw and no listener call.
        progress = Math.max(0, Math.min(progress, mMax)); // 确保进度在范围内
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();

            if (mListener != null) {
                mListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public VerticalSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalSeekBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Maps a touch y onto the usable track, which is inset by half the thumb height at each end.
     * Example: with trackTop 20, trackBottom 220 and mMax 24, y 120 gives ratio 0.5 and value 12,
     * and y 5 is clamped to 20 and gives 0. The cast truncates, so 0.99 of the way gives 23.76 and
     * becomes 23.
     */
    private int calculateProgress(float y) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int trackTop = paddingTop + mThumbHeight / 2;
        int trackBottom = getHeight() - paddingBottom - mThumbHeight / 2;

        y = Math.max(trackTop, Math.min(y, trackBottom));
        float ratio = (y - trackTop) / (trackBottom - trackTop);
        return (int) (ratio * mMax);
    }

    private int dpToPx(int dp) {
        // Truncates after scaling, so at density 2.75, 4dp becomes 11px.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    // 初始化
    private void init() {
        // 设置滑块图标（需要自行准备资源）
        if (mThumb == null) {
            // Loaded only when no thumb is set yet. Its intrinsic size later decides the track
            // inset and the hit rectangle.
            mThumb = getResources().getDrawable(R.drawable.ic_seekbar, getContext().getTheme());
        }

        // Without a drawable, a 24dp square is assumed so that the track inset and the fallback
        // circle thumb still have a size.
        if (mThumb != null) {
            mThumbWidth = mThumb.getIntrinsicWidth();
            mThumbHeight = mThumb.getIntrinsicHeight();
        } else {
            mThumbWidth = dpToPx(24);
            mThumbHeight = dpToPx(24);
        }

        // This one paint draws both the track and the value segment as lines, so this width and
        // the round caps shape both of them.
        mPaint.setStrokeWidth(dpToPx(4));
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // 设置可点击和可聚焦
        setClickable(true);
        // Clickable so that the performClick on release takes part in click and accessibility
        // handling.
        setFocusable(true);
    }

    // 公共方法
    public int getCenteredValue() {
        // With max 24, progress 0 gives -12, progress 12 gives 0 and progress 24 gives 12.
        return mProgress - mHalfMax;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    // 绘制组件
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算轨道尺寸
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight();
        int centerX = paddingLeft + width / 2;
        int trackTop = paddingTop + mThumbHeight / 2;
        // These track ends match calculateProgress, so a drawn position and a touched position
        // agree.
        int trackBottom = getHeight() - paddingBottom - mThumbHeight / 2;
        int trackHeight = trackBottom - trackTop;

        // 绘制背景轨道
        mPaint.setColor(trackColor);
        canvas.drawLine(centerX, trackTop, centerX, trackBottom, mPaint);

        // 计算中心点位置
        float centerY = trackTop + (mHalfMax * trackHeight) / mMax;
        // 计算当前进度位置
        float progressY = trackTop + (mProgress * trackHeight) / mMax;

        // 重置画笔状态
        mPaint.setShader(null);

        // 根据进度绘制渐变效果
        if (mProgress > mHalfMax) {
            //正值
            LinearGradient gradient = new LinearGradient(
                    0, centerY,
                    0, progressY,
                    new int[]{positiveColor, positiveColor},
                    null,
                    Shader.TileMode.CLAMP
            );
            // Both gradient colors are equal, so the segment is solid; this branch draws downward
            // from the midpoint for values above half. centerY and progressY are computed in
            // integer arithmetic before widening, so progress 5 with trackHeight 190 lands at
            // trackTop + 39, not 39.58.
            mPaint.setShader(gradient);
            canvas.drawLine(centerX, centerY, centerX, progressY, mPaint);
        } else if (mProgress < mHalfMax) {
            //负值
            LinearGradient gradient = new LinearGradient(
                    0, centerY,
                    0, progressY,
                    new int[]{negativeColor, negativeColor},
                    null,
                    Shader.TileMode.CLAMP
            );
            // A value below half draws upward from the midpoint. At exactly half neither branch
            // draws, so only the center dot shows.
            mPaint.setShader(gradient);
            canvas.drawLine(centerX, centerY, centerX, progressY, mPaint);
        }

        // 重置Shader以便绘制其他元素
        mPaint.setShader(null);
        // The center dot marks the zero point and is drawn after the segment, so it sits on top of
        // it.
        mPaint.setColor(zeroColor);
        canvas.drawCircle(centerX, centerY, dpToPx(6), mPaint);

        // 绘制滑块
        int thumbY = (int) progressY;
        mThumbRect.set(
                centerX - mThumbWidth / 2,
                thumbY - mThumbHeight / 2,
                centerX + mThumbWidth / 2,
                thumbY + mThumbHeight / 2
        );

        if (mThumb != null) {
            mThumb.setBounds(mThumbRect);
            mThumb.draw(canvas);
        } else {
            // 如果没有滑块图片，绘制默认滑块
            mPaint.setColor(0xFF2196F3); // 默认滑块颜色
            // The fallback circle uses the assumed thumb width, so its size matches the inset
            // computed in init.
            canvas.drawCircle(centerX, thumbY, mThumbWidth / 2, mPaint);
        }
    }

    // 测量组件
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置固定宽度和自适应高度
        int width = mThumbWidth + getPaddingLeft() + getPaddingRight();
        // The width always fits the thumb plus horizontal padding, whatever the width spec. The
        // height takes 200dp when unconstrained and otherwise follows resolveSize.
        int height = resolveSize(dpToPx(200), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    // 触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 检查是否在滑块区域
                if (mThumbRect.contains((int) event.getX(), (int) y)) {
                    mIsDragging = true;
                    if (mListener != null) {
                        mListener.onStartTrackingTouch(this);
                    }
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    int progress = calculateProgress(y);
                    // Every move is reported with fromUser true, but a move that leaves the
                    // integer value unchanged produces no callback.
                    setProgress(progress, true);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;

                    // 抬起时更新到抬起位置的进度
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int progress = calculateProgress(y);
                        setProgress(progress, true);
                        performClick();
                    }

                    if (mListener != null) {
                        // Sent for both lift and cancel, after any final onProgressChanged.
                        mListener.onStopTrackingTouch(this);
                    }
                    invalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // 参数配置方法
    public void setMax(int max) {
        // Rejects zero and negatives because both onDraw and calculateProgress divide by mMax. The
        // value is clamped without a listener call, so lowering max from 24 to 10 moves progress
        // 18 to 10 silently.
        if (max <= 0) throw new IllegalArgumentException("Max value must be positive");
        mMax = max;
        mHalfMax = max / 2;
        mProgress = Math.max(0, Math.min(mProgress, max));
        invalidate();
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setThumb(Drawable thumb) {
        // A null argument is ignored and the current thumb stays. The new size changes the track
        // inset and the hit rectangle from the next draw.
        if (thumb != null) {
            mThumb = thumb;
            mThumbWidth = thumb.getIntrinsicWidth();
            mThumbHeight = thumb.getIntrinsicHeight();
            invalidate();
        }
    }

    public void setThumbResource(int resId) {
        Drawable thumb = getResources().getDrawable(resId, getContext().getTheme());
        // Unlike setThumb, the field is replaced before the null check, so a null result sends
        // onDraw to the fallback circle while the old size stays.
        mThumb = thumb;
        if (thumb != null) {
            mThumbWidth = thumb.getIntrinsicWidth();
            mThumbHeight = thumb.getIntrinsicHeight();
            invalidate();
        }
    }
}

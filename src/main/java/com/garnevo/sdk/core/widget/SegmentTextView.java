/*
 * Shows a running transcript: committed text is kept in mFinalText, and a single in-progress
 * segment (mTempText) is drawn after it in the highlight color. Callers push partial results with
 * updateTemporaryText, commit them with addFinalText, and reset with clearAll. Each of these
 * rebuilds the whole spanned text in updateDisplay and scrolls to the bottom just before the next
 * draw. A global layout listener also schedules a debounced scroll whenever the view's size
 * changes. All scrolling goes through one shared ValueAnimator that animates scrollY, and every
 * public method touches the view, so calls belong on the main thread.
 */
package com.garnevo.sdk.core.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.welmedex.ai.R;

/**
 * 支持固定文字 + 临时状态文字（高亮）分段显示的TextView
 * 使用步骤：
 * 1. 临时文本 updateTemporaryText
 * 2. 识别完成之后 addFinalText
 * 3. 清空 clearAll
 */
public class SegmentTextView extends AppCompatTextView {

    // 默认颜色配置
    private static final int DEFAULT_NORMAL_COLOR = Color.parseColor("#CCCCCC");
    private static final int DEFAULT_HIGHLIGHT_COLOR = Color.parseColor("#FF4081");

    /**
     * Last measured size. Layout passes that leave the size unchanged skip the scroll, so frequent
     * relayouts do not restart the animation.
     */
    private int mLastHeight = 0;
    private int mLastWidth = 0;

    // 存储最终显示文本
    private final SpannableStringBuilder mFinalText = new SpannableStringBuilder();
    // 存储临时显示文本
    private CharSequence mTempText = "";

    // 颜色配置
    private int mNormalColor;
    private int mHighlightColor;

    /**
     * Shared by every smooth scroll, so a new scroll can cancel one still in flight instead of two
     * animators fighting over scrollY.
     */
    private ValueAnimator mScrollAnimator;

    /**
     * Held in a field so the same instance can be removed on detach and re-registered on attach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;


    public SegmentTextView(Context context) {
        this(context, null);
    }

    public SegmentTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context, attrs);
        // Must run after initColors, because it applies mNormalColor as the base text color.
        initViewStyle();
        CharSequence initialText = this.getText();
        if (initialText != null && initialText.length() > 0) {
            // Text set from XML is moved into the committed buffer and the native text is cleared,
            // so the first updateDisplay does not show it twice.
            mFinalText.append(initialText);
            // 清空原生文本缓冲区
            super.setText("");
        }

        // 通过此监听 保持滚动到底部
        ViewTreeObserver observer = getViewTreeObserver();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first global layout forces one render of the buffers, so text taken from XML
                // is displayed through the same path as later updates.
                if (mIsFirstCreate) {
                    // 初始化时强制更新一次
                    updateDisplay();
                    mIsFirstCreate = false;
                }
                if (mLastHeight == getHeight() && mLastWidth == getWidth()) {
                    return;
                }
                mLastHeight = getHeight();
                mLastWidth = getWidth();
                scrollToBottom();
            }
        };
        observer.addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        // Removing before adding keeps the listener registered at most once on the observer the
        // view has once it is attached.
        observer.removeOnGlobalLayoutListener(mLayoutListener);
        observer.addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    // 自动滚动到底部
    private void autoScroll() {
        // 通过post确保在布局完成后执行
        post(() -> {
            // 获取Layout对象
            Layout layout = getLayout();
            // 总行数
            int totalLines = getLineCount();

            // 获取最后一行的底部位置
            int lastLineBottom = layout.getLineTop(totalLines);

            // 计算需要滚动的距离（最后一行底部位置减去当前可见高度）
            int scrollDistance = lastLineBottom - getHeight();

            // 仅当内容确实超出可视区域时才进行滚动
            if (scrollDistance > 0) {
                // 添加额外的padding以确保完全显示
                scrollDistance += getPaddingBottom();
                // 滚动到计算位置
                scrollTo(0, scrollDistance);
            }
        });
    }


    private void initColors(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentTextView);
        mNormalColor = a.getColor(R.styleable.SegmentTextView_normalColor, DEFAULT_NORMAL_COLOR);
        mHighlightColor = a.getColor(R.styleable.SegmentTextView_highlightColor, DEFAULT_HIGHLIGHT_COLOR);
        a.recycle();
    }

    private void initViewStyle() {
        // 设置基础样式
        setTextColor(mNormalColor);
        setLineSpacing(6, 1.2f);
    }

    /**
     * Does nothing while detached, before layout exists, or with no lines. Example: layout height
     * 500, padding 10/10, view height 300 gives content 520, visible 300, target scrollY 220.
     */
    private void scrollToBottomReal() {

        if (!isAttachedToWindow() || getLayout() == null || getLineCount() == 0) {
            return;
        }

        int contentHeight = getLayout().getHeight();
        // 包含 paddingTop 和 paddingBottom，计算出内容总高（视觉上的完整结束位置）
        int actualContentHeight = contentHeight + getPaddingTop() + getPaddingBottom();

        // 计算可见区域高度
        int availableHeight = getHeight();

        // 只有内容超出可视区域时才滚动
        if (actualContentHeight > availableHeight) {
            // 计算需要滚动到的最大 Y 值
            int maxScrollY = actualContentHeight - availableHeight;
            // Example from the method comment: scrollY animates from its current value to 220 over
            // 300 ms.
            smoothScrollTo(0, maxScrollY);
        }
    }

    private void smoothScrollTo(int targetX, int targetY) {
        // Cancelling first stops the old animation from overwriting scrollY with stale values
        // while the new one runs.
        if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
            mScrollAnimator.cancel();
        }

        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), targetY);
        // Each animation frame applies the interpolated Y, with X held at targetX.
        mScrollAnimator.addUpdateListener(animation -> scrollTo(targetX, (Integer) animation.getAnimatedValue()));
        mScrollAnimator.setDuration(300);
        mScrollAnimator.start();
    }


    // 是否是第一次创建
    private boolean mIsFirstCreate = true;

    /**
     * 更新显示内容（组合最终文本和临时文本）
     */
    private void updateDisplay() {

        // 创建显示用的StringBuilder
        SpannableStringBuilder displayText = new SpannableStringBuilder().append(mFinalText);
        // The display text is rebuilt from both buffers on every call, so the temporary segment is
        // always replaced and never accumulated.
        displayText.append(mTempText);

        // 仅当临时文本有内容时才设置高亮
        if (mTempText.length() > 0) {
            // The highlight covers exactly the temporary segment: with final text "Hello " (6
            // chars) and temp text "wor" (3), the span is 6 to 9.
            int start = mFinalText.length();
            int end = start + mTempText.length();
            displayText.setSpan(new ForegroundColorSpan(mHighlightColor),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置聚合文本
        setText(displayText);

        // 使用 preDraw 监听
        // 此时 UI 数据已更新，Layout 已计算完毕，但还未绘制到屏幕
        post(() -> getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // One-shot listener, registered from a post so it attaches after setText has queued a
            // new layout. It scrolls when line metrics are final but before anything is drawn,
            // which avoids showing a frame at the old scroll position.
            @Override
            public boolean onPreDraw() {
                // 移除监听，避免重复触发
                getViewTreeObserver().removeOnPreDrawListener(this);

                // 执行滚动
                scrollToBottomReal();

                // 返回 true 表示继续正常的绘制流程
                return true;
            }
        }));
    }

    /**
     * 添加最终文本（将合并到固定文本区）
     * @param text 要添加的最终文本
     */
    public void addFinalText(CharSequence text) {
        // 清空临时文本
        mTempText = "";

        // 添加到最终文本缓冲区
        mFinalText.append(text);

        // 更新显示
        updateDisplay();
    }

    /**
     * 清空所有内容（最终文本和临时文本）
     */
    public void clearAll() {
        // 清空两个缓冲区
        mFinalText.clear();
        // Clearing both buffers before setText("") means a later update starts from empty text.
        mTempText = "";

        // 清空显示
        setText("");
        // Content is now empty, so the view animates back to the top rather than jumping there.
        smoothScrollTo(0, 0);

    }

    /**
     * Bound to the main looper, so the delayed scroll runs on the UI thread whatever thread
     * scheduled it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The pending scroll. Keeping it lets the next call cancel it, which is what debounces bursts
     * of calls.
     */
    private Runnable mScrollRunnable;


    public void scrollToBottom() {
        // 1. 检查 View 是否依附在 Window 上
        if (!isAttachedToWindow()) {
            return;
        }

        // 防抖处理
        mHandler.removeCallbacks(mScrollRunnable);
        // The state is checked again on the main thread after the delay, since the view may have
        // been detached or lost its layout in the meantime.
        mScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // 再次检查状态，防止延迟执行时 View 已被销毁
                if (!isAttachedToWindow() || getLayout() == null || getLineCount() == 0) {
                    return;
                }

                // 计算逻辑
                int lineCount = getLineCount();
                // The top of line index lineCount is the bottom of the last line, used here as the
                // content height before padding.
                int contentHeightBasedOnLines = getLayout().getLineTop(lineCount);
                int contentHeight = contentHeightBasedOnLines + getPaddingTop() + getPaddingBottom();
                int visibleHeight = getHeight();

                if (contentHeight > visibleHeight) {
                    int maxScrollY = contentHeight - visibleHeight;
                    int currentScrollY = getScrollY();

                    // 只有当未达到底部（或容差范围外）时，才发起滚动
                    if (currentScrollY < maxScrollY - 5) {
                        smoothScrollTo(0, maxScrollY);
                    }
                }
            }
        };

        // The 50 ms delay collapses several layout changes in quick succession into a single
        // scroll.
        mHandler.postDelayed(mScrollRunnable, 50);
    }


    public void setColorConfig(@ColorInt int normalColor, @ColorInt int highlightColor) {
        this.mNormalColor = normalColor;
        this.mHighlightColor = highlightColor;
        setTextColor(normalColor);
        // Re-rendering rebuilds the span, so a temporary segment already on screen takes the new
        // highlight color.
        updateDisplay(); // 重新渲染生效
    }

    /**
     * Overrides TextView's method and only stores the color. The text on screen changes at the
     * next updateDisplay, unlike setColorConfig, which re-renders at once.
     */
    @Override
    public void setHighlightColor(int color) {
        mHighlightColor = color;
    }

    public void setNormalColor(int color) {
        this.mNormalColor = color;
        // Takes effect immediately for the unspanned text, because committed text carries no color
        // span of its own.
        setTextColor(color);
    }

    /**
     * 更新临时文本（将显示在临时文本区）
     * @param text 临时文本内容
     */
    public void updateTemporaryText(CharSequence text) {
        // Replaces, not appends: each partial result supersedes the previous one until
        // addFinalText commits.
        mTempText = text;
        // 更新显示
        updateDisplay();
    }
}

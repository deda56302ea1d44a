/*
 * Stand-in for the swipemenulistview library (not served by any registry here): one list row, the
 * adapter's view with the menu buttons laid out to its right; scrolling the row reveals them.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class SwipeMenuLayout extends ViewGroup {
    final SwipeMenu menu;
    View content;
    int position;

    SwipeMenuLayout(Context context, View content) {
        super(context);
        this.menu = new SwipeMenu(context);
        setContent(content);
    }

    void setContent(View view) {
        if (view == content) {
            return;
        }
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0);
    }

    void addMenuButton(View button) {
        addView(button);
    }

    int menuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Jumps straight to fully open with one scrollTo, and close below jumps back the same way,
     * where the library's row animates both moves with a scroller.
     */
    void open() {
        scrollTo(menuWidth(), 0);
    }

    void close() {
        scrollTo(0, 0);
    }

    /** Moves the row by a finger offset, kept between closed and fully open. */
    void drag(int offset) {
        scrollTo(Math.max(0, Math.min(menuWidth(), offset)), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i - 1);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(item.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        content.layout(0, 0, width, content.getMeasuredHeight());
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View button = getChildAt(i);
            button.layout(x, 0, x + button.getMeasuredWidth(), button.getMeasuredHeight());
            x += button.getMeasuredWidth();
        }
    }

    static ImageView button(Context context, SwipeMenuItem item) {
        ImageView button = new ImageView(context);
        button.setImageDrawable(item.getIcon());
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return button;
    }
}

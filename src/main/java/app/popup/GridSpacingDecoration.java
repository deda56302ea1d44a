/*
 * Computes per-item offsets for a grid RecyclerView so columns stay equal in width. The spacing is
 * split between neighboring items by column index. includeEdge chooses whether the outer edges and
 * the first row's top also get the full spacing.
 */
package app.popup;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// 自定义装饰类GridSpacingDecoration，用于处理网格项之间的间距
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 项目位置
        // Assumes each item takes exactly one span. The column is the adapter position modulo
        // spanCount.
        int column = position % spanCount; // 项目所在列

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right of 30/10, 20/20 and
            // 10/30. Each column's offsets total 40. Every inner gap is 10+20 or 20+10 = 30, and
            // both outer edges get the full 30.
            outRect.left = spacing - column * spacing / spanCount; // 左侧间距
            outRect.right = (column + 1) * spacing / spanCount; // 右侧间距

            // Only the first row gets a top gap. Every row gets a bottom gap, so each vertical gap
            // between rows is exactly the spacing.
            if (position < spanCount) { // 顶部间距
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // 底部间距
        } else {
            // Same example without edges gives 0/20, 10/10 and 20/0. Each total is 20, inner gaps
            // are 20+10 = 30, and the outer edges are 0.
            outRect.left = column * spacing / spanCount; // 左侧间距
            outRect.right = spacing - (column + 1) * spacing / spanCount; // 右侧间距

            // Only rows after the first get a top gap, so the first row sits flush with the top
            // and nothing is added below the last row.
            if (position >= spanCount) {
                outRect.top = spacing; // 顶部间距
            }
        }
    }
}

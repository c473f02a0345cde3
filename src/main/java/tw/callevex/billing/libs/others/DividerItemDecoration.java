/*
 * Adds a divider below items of a vertical RecyclerView. getItemOffsets reserves the drawable's
 * intrinsic height under each item that gets one, and onDraw paints the drawable into that space
 * across the list's inner width. hasDivider makes the same choice for both, so the drawing always
 * lands in reserved space.
 */
package tw.callevex.billing.libs.others;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the drawable, at its own height, below each item of a vertical list; below the last item
 * too unless setLastDivider(false).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    /**
     * True by default, so the last item also gets a divider.
     */
    private boolean isLastDivider = true;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    public void setLastDivider(boolean lastDivider) {
        isLastDivider = lastDivider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            // Space only at the bottom, as tall as the drawable's intrinsic height.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Spans the list between its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                // Starts below the child's bottom margin, where the offset from getItemOffsets
                // begins.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }
    }

    private boolean hasDivider(RecyclerView parent, View view) {
        // No drawable means no space and no drawing.
        if (divider == null) {
            return false;
        }
        // A view with no adapter position, such as one being removed, gets no divider.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter nothing is counted as last.
        boolean isLast = adapter != null && position == adapter.getItemCount() - 1;
        return position != RecyclerView.NO_POSITION && (isLastDivider || !isLast);
    }
}

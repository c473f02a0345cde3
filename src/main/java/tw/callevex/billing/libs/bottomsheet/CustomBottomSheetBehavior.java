/*
 * Lets a bottom sheet be dragged only from registered views. onInterceptTouchEvent hands a touch
 * to BottomSheetBehavior only when its raw position falls inside the visible rectangle of a view
 * whose id was added. onStartNestedScroll always returns false, so scrolling content inside the
 * sheet does not drag it.
 */
package tw.callevex.billing.libs.bottomsheet;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class CustomBottomSheetBehavior extends BottomSheetBehavior<FrameLayout> {
    /**
     * Scratch rectangle reused by every hit test.
     */
    private Rect globalRect = new Rect();
    /**
     * With no ids registered the sheet never intercepts touches; addCanDragElement skips
     * duplicates.
     */
    private final List<Integer> dragElements = new ArrayList<>();

    public CustomBottomSheetBehavior() {
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCanDragElement(int id) {
        if (!dragElements.contains(id)) dragElements.add(id);
    }

    public void clearDragElements() {
        dragElements.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, final FrameLayout child, MotionEvent event) {
        // only intercept when the touch lands on a registered drag element
        for (Integer id : dragElements) {
            View view = child.findViewById(id);
            if (view != null) {
                // Views not visible on screen are skipped, as are ids not found under the sheet.
                if (view.getGlobalVisibleRect(globalRect)) {
                    if (globalRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        return super.onInterceptTouchEvent(parent, child, event);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull FrameLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return false;
    }
}

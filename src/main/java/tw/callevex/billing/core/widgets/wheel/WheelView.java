/*
 * Draws a vertical wheel of adapter items and moves it by dragging, by a fling and by a final snap
 * onto one item. All motion is held in totalScrollY, a pixel offset from the row initPosition:
 * onTouchEvent adds drag distances to it, a fling schedules an InertiaTimerTask every 5 ms on a
 * one-thread daemon executor, and settle animates it to a whole item before telling the listener.
 * The handler from getHandler runs on the main looper, so redraw and settle messages sent to it
 * from another thread are handled there. onDraw and centerIndex both derive rows from
 * totalScrollY, initPosition and the item height, and only setCurrentItem moves initPosition,
 * resetting the offset to 0.
 */
package tw.callevex.billing.core.widgets.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of items. Dragging moves it, a fling keeps it turning (InertiaTimerTask) and it
 * always comes to rest on one item, which its listener is then told. The centre row is marked by a
 * filled band or by two lines.
 */
public class WheelView extends View {

    public enum DividerType {
        /** a filled band behind the centre row */
        FILL,
        /** a line above and below the centre row */
        WRAP
    }

    /** Which ends of the filled band are rounded; side by side wheels round only the outer ends. */
    public enum FillRoundType {
        START, END, ALL, NONE
    }

    /**
     * Message codes that handler acts on: MSG_INVALIDATE redraws and MSG_SETTLE snaps to the
     * nearest item; any other code is ignored.
     */
    private static final int MSG_INVALIDATE = 1000;
    private static final int MSG_SETTLE = 2000;

    /**
     * Bound to the main looper, so messages sent from the executor's thread run invalidate and
     * start the settle animator on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) invalidate();
            else if (msg.what == MSG_SETTLE) settle();
        }
    };
    /**
     * One daemon thread, so at most one inertia task runs at a time and the thread does not keep
     * the process alive. It is shut down on detach and rebuilt on attach.
     */
    private ScheduledExecutorService executor = newExecutor();
    /**
     * The running inertia task, or null when there is none; isScrolling reads this.
     */
    private ScheduledFuture<?> future;
    /**
     * Non-null only while a snap is animating; its end listener compares against this field to
     * tell a finished snap from a cancelled one.
     */
    private ValueAnimator settleAnimator;
    private final GestureDetector gestureDetector;
    private boolean isTouching;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColorCenter = 0xFF000000;
    private int textColorOut = 0xFF999999;
    private DividerType dividerType = DividerType.WRAP;
    private FillRoundType fillRoundType = FillRoundType.ALL;
    private boolean isAlphaGradient;
    private boolean isLoop;
    private int itemsVisibleCount = 7;
    private float lineSpacingMultiplier = 2f;
    private float textSize;

    /**
     * Pixels scrolled from initPosition. Positive values bring later items to the centre: with
     * items 100 px high, 300 puts the item initPosition + 3 there.
     */
    private float totalScrollY;
    private int initPosition;
    private int selectedItem;
    /**
     * Last raw (screen) Y of the finger, so each move's delta does not depend on where the view
     * sits.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default text is 16sp, turned into pixels with the font scale.
        setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFDDDDDD);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Ends any earlier fling first, so two tasks never write totalScrollY at once.
                cancelFuture();
                future = executor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    //region settings
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at item 0 with no offset.
        setCurrentItem(0);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        cancelFuture();
        stopSettle();
        initPosition = index;
        selectedItem = index;
        // initPosition becomes the new reference row, so the offset starts again from zero.
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public void setCyclic(boolean cyclic) {
        this.isLoop = cyclic;
        invalidate();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.isAlphaGradient = alphaGradient;
        invalidate();
    }

    /** An even count is raised by one, so one row is always in the middle. */
    public void setItemsVisibleCount(int count) {
        this.itemsVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setTextSize(float px) {
        this.textSize = px;
        textPaint.setTextSize(px);
        requestLayout();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        this.textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        this.textColorOut = color;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setFillRoundType(FillRoundType fillRoundType) {
        this.fillRoundType = fillRoundType;
        invalidate();
    }
    //endregion

    //region state read by InertiaTimerTask
    @Override
    public Handler getHandler() {
        // The handler exists from construction, so a caller of this gets it even before the view
        // is attached.
        return handler;
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) also interrupts the task's thread if it is running.
            future.cancel(true);
        }
        // Cleared so that isScrolling reports false once no fling is running.
        future = null;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public float getItemHeight() {
        // Example: a 48 px text with the default multiplier 2 gives rows 96 px high.
        return textSize * lineSpacingMultiplier;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }
    //endregion

    public boolean isScrolling() {
        // True while a finger is down, a fling task runs or a snap animates.
        return isTouching || future != null || settleAnimator != null;
    }

    /** The item at the centre for the present scroll, wrapped on a loop, else kept in range. */
    private int centerIndex() {
        int count = getItemsCount();
        if (count == 0) return 0;
        // Example: initPosition 3, totalScrollY 250 and height 100 give round(2.5) = 3, so index
        // 6; with 5 items a loop gives 1 and a non-loop wheel clamps to 4.
        int index = initPosition + Math.round(totalScrollY / getItemHeight());
        return isLoop ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    /** Rolls to the nearest item (within range unless looping), then reports it. */
    private void settle() {
        cancelFuture();
        // With no items there is nothing to snap to and no one is told.
        if (getItemsCount() == 0) return;
        float itemHeight = getItemHeight();
        // Rounds to a whole row: 140 px with 100 px rows becomes 100.
        float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        if (!isLoop) {
            // Without a loop the target stays between item 0 (top) and the last item (bottom);
            // initPosition 2 with 5 items allows -200 to 200.
            float top = -initPosition * itemHeight;
            float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
            target = Math.max(top, Math.min(bottom, target));
        }
        // An older snap is dropped first, so only this one reports when it ends.
        stopSettle();
        settleAnimator = ValueAnimator.ofFloat(totalScrollY, target);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(animation -> {
            totalScrollY = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // A cancelled animator also gets onAnimationEnd; stopSettle clears the field
                // first, so that end is skipped here.
                if (animation != settleAnimator) return;
                settleAnimator = null;
                // The item is read from the final offset, so the listener hears one index per
                // finished snap.
                selectedItem = centerIndex();
                if (listener != null) listener.onItemSelected(WheelView.this, selectedItem);
            }
        });
        settleAnimator.start();
    }

    /** Drops a running settle without reporting it. */
    private void stopSettle() {
        ValueAnimator animator = settleAnimator;
        // The field is cleared before cancel because cancel calls onAnimationEnd at once, and the
        // check there must already see this animator as stale.
        settleAnimator = null;
        if (animator != null) animator.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Of the detector's callbacks only onFling returns true, so a fling's release leaves the
        // motion to the inertia task instead of settling here.
        if (gestureDetector.onTouchEvent(event)) {
            isTouching = false;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                stopSettle();
                isTouching = true;
                lastY = event.getRawY();
                // Keeps a scrolling parent from taking the drag away mid-gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moving up lowers rawY and raises totalScrollY, bringing later items
                // toward the centre.
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                invalidate();
                break;
            // Release, cancel and any other action end the drag and snap to an item.
            default:
                isTouching = false;
                settle();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for itemsVisibleCount rows: 7 rows of 96 px ask for 672 px.
        int height = (int) Math.ceil(getItemHeight() * itemsVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        if (dividerType == DividerType.FILL) {
            float radius = itemHeight / 2f;
            boolean start = fillRoundType == FillRoundType.START || fillRoundType == FillRoundType.ALL;
            boolean end = fillRoundType == FillRoundType.END || fillRoundType == FillRoundType.ALL;
            // addRoundRect takes x,y radius pairs for top-left, top-right, bottom-right,
            // bottom-left, so START rounds the left corners and END the right ones.
            float[] radii = {start ? radius : 0, start ? radius : 0, end ? radius : 0, end ? radius : 0,
                    end ? radius : 0, end ? radius : 0, start ? radius : 0, start ? radius : 0};
            Path path = new Path();
            path.addRoundRect(new RectF(0, bandTop, getWidth(), bandBottom), radii, Path.Direction.CW);
            canvas.drawPath(path, dividerPaint);
        } else {
            canvas.drawLine(0, bandTop, getWidth(), bandTop, dividerPaint);
            canvas.drawLine(0, bandBottom, getWidth(), bandBottom, dividerPaint);
        }
        int count = getItemsCount();
        if (count == 0) return;
        // Example: 250 px over 100 px rows gives first 2 and offset 50, so every row is drawn 50
        // px above its whole-row place.
        float scrolled = totalScrollY / itemHeight;
        int first = (int) Math.floor(scrolled);
        float offset = (scrolled - first) * itemHeight;
        // One row more than half the visible count each side, so part-visible rows at both edges
        // are drawn: 7 visible rows draw i from -4 to 4.
        int half = itemsVisibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + first + i;
            // A loop wraps the index to the other end; otherwise rows past either end are left
            // blank.
            if (isLoop) index = Math.floorMod(index, count);
            else if (index < 0 || index >= count) continue;
            float y = centerY + i * itemHeight - offset;
            // 0 at the centre and 1 at half rows away, used to fade the text.
            float distance = Math.abs(y - centerY) / (itemHeight * half);
            // Only a row within half a row of the centre gets the centre colour.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? textColorCenter : textColorOut);
            // Alpha falls linearly with distance and is clamped at 0: 255 at the centre, about 128
            // halfway out.
            if (isAlphaGradient) textPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance)));
            // ascent is negative, so this places the text's vertical middle on y.
            float baseline = y - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(getItemText(adapter.getItem(index)), getWidth() / 2f, baseline, textPaint);
        }
    }

    private String getItemText(Object item) {
        // Items with their own picker text show it; other items show toString, and null shows
        // nothing.
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        return item != null ? item.toString() : "";
    }

    private static ScheduledExecutorService newExecutor() {
        return Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "WheelView");
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor refuses new tasks, so a reattached view needs a fresh one.
        if (executor.isShutdown()) executor = newExecutor();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        stopSettle();
        // shutdownNow also interrupts a running task, leaving nothing to move the wheel after
        // detach.
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }
}

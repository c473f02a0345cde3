/*
 * Ties a BallClipRotateIndicator's animation to the view's lifecycle. The animation starts when
 * the view is attached and visible, stops on detach or when hidden, and is drawn each frame with
 * one white fill paint.
 */
package tw.callevex.billing.core.widgets.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import tw.callevex.billing.core.widgets.progressindicator.indicator.BallClipRotateIndicator;
import tw.callevex.billing.core.widgets.progressindicator.indicator.BaseIndicatorController;

/**
 * Loading spinner: draws its indicator and runs the indicator's animation while it is on screen.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BaseIndicatorController indicator = new BallClipRotateIndicator();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Lets the indicator read this view's size and post redraws to it.
        indicator.setTarget(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while hidden does not start animating until it becomes visible.
        if (getVisibility() == VISIBLE) indicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animators are ended before the view leaves the window, so they do not keep running.
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This can fire before attach, for example during inflation; onAttachedToWindow starts the
        // animation in that case. The visibility passed in belongs to changedView, which may be
        // this view or one of its ancestors.
        if (!isAttachedToWindow()) return;
        if (visibility == VISIBLE) indicator.start();
        else indicator.stop();
    }
}

/*
 * Spinner that draws one open circular arc and animates it by rotating and pulsing its size.
 * createAnimation starts two endless animators that write degrees and scaleFloat, and each update
 * asks for a redraw so draw reads the latest values.
 */
package tw.callevex.billing.core.widgets.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class BallClipRotateIndicator extends BaseIndicatorController {

    float degrees;
    float scaleFloat = 1f;

    /**
     * The origin moves to the view's centre so scale and rotation pivot there. The arc box is
     * inset 12 pixels per side: for a 100-pixel view, half-size 50 gives a box from -38 to 38.
     * Sweeping 270 degrees from -45 leaves a 90-degree gap.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        canvas.translate(width, height);
        canvas.scale(scaleFloat, scaleFloat);
        canvas.rotate(degrees);
        canvas.drawArc(new RectF(-width + 12, -height + 12, width - 12, height - 12), -45, 270, false, paint);
    }

    /**
     * Both animators run 750 ms and repeat without end; scale dips to 0.5 and returns to 1 while
     * rotation completes one full turn per cycle.
     */
    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.6f, 0.5f, 1);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloat = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        scaleAnim.setDuration(750);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.start();
        ValueAnimator degreeAnim = ValueAnimator.ofFloat(0, 180, 360);
        degreeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                degrees = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        degreeAnim.setDuration(750);
        degreeAnim.setRepeatCount(-1);
        degreeAnim.start();
        animators.add(scaleAnim);
        animators.add(degreeAnim);
        return animators;
    }


}

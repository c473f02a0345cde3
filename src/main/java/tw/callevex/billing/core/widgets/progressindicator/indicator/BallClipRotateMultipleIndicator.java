/*
 * Spinner of two concentric pairs of arcs turning in opposite directions while pulsing in size.
 * createAnimation starts two endless animators that update degrees and scaleFloat and ask for
 * redraws; draw applies the same rotation value to both pairs, negated for the inner one.
 */
package tw.callevex.billing.core.widgets.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class BallClipRotateMultipleIndicator extends BaseIndicatorController {

    float degrees;
    float scaleFloat = 1f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        // save and restore undo the outer pair's transform so the inner pair starts from the
        // untransformed canvas; without them the second translate, scale and rotation would stack
        // on the first.
        canvas.save();
        canvas.translate(width, height);
        canvas.scale(scaleFloat, scaleFloat);
        canvas.rotate(degrees);
        // Two 90-degree arcs starting 180 degrees apart, so they sit on opposite sides of the
        // circle.
        float[] startAngles = {135, -45};
        for (int i = 0; i < 2; i++) {
            canvas.drawArc(new RectF(-width + 12, -height + 12, width - 12, height - 12), startAngles[i], 90, false, paint);
        }
        canvas.restore();
        canvas.translate(width, height);
        canvas.scale(scaleFloat, scaleFloat);
        canvas.rotate(-degrees);
        float[] angles = {225, 45};
        for (int i = 0; i < 2; i++) {
            // The inner box is the half-size divided by 1.8, then inset 12 pixels: for a 100-pixel
            // view, 50 / 1.8 - 12 ≈ 15.8, against 38 for the outer arcs.
            canvas.drawArc(new RectF(-width / 1.8f + 12, -height / 1.8f + 12, width / 1.8f - 12, height / 1.8f - 12), angles[i], 90, false, paint);
        }
    }


    /**
     * Scale goes from 1 to 0.6 and back while rotation makes one full turn, both over 1000 ms and
     * repeating without end.
     */
    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.6f, 1);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFloat = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        scaleAnim.setDuration(1000);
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
        degreeAnim.setDuration(1000);
        degreeAnim.setRepeatCount(-1);
        degreeAnim.start();
        animators.add(scaleAnim);
        animators.add(degreeAnim);
        return animators;
    }

}

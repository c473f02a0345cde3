/*
 * Spinner of nine dots in a 3×3 grid that fade in and out independently. createAnimation starts
 * one endless animator per dot, each writing that dot's entry in alphas and asking for a redraw,
 * and draw paints every dot with its current alpha.
 */
package tw.callevex.billing.core.widgets.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class BallGridBeatIndicator extends BaseIndicatorController {

    public static final int ALPHA = 255;

    /**
     * One alpha per dot in row-major order, index = row * 3 + column; all start fully opaque.
     */
    int[] alphas = new int[]{ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA};

    @Override
    public void draw(Canvas canvas, Paint paint) {

        float circleSpacing = 4;
        // Three diameters plus spacing fill the width: for a 100-pixel view, radius is (100 - 16)
        // / 6 = 14 and x = 50 - (28 + 4) = 18, so dot centres fall at 18, 50 and 82.
        float radius = (getWidth() - circleSpacing * 4) / 6;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getWidth() / 2 - (radius * 2 + circleSpacing);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.save();
                float translateX = x + radius * 2 * j + circleSpacing * j;
                float translateY = y + radius * 2 * i + circleSpacing * i;
                canvas.translate(translateX, translateY);
                paint.setAlpha(alphas[i * 3 + j]);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        // Each dot takes its own duration and start delay from these tables, so the fades drift
        // out of step; alpha runs from 255 to 168 and back, repeating without end.
        int[] duration = new int[]{960, 930, 1190, 1130, 1340, 940, 1200, 820, 1190};
        int[] delays = new int[]{360, 400, 680, 410, 710, -150, -120, 10, 320};
        for (int i = 0; i < 9; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofInt(255, 168, 255);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.setDuration(duration[index]);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[index]);
            scaleAnim.start();
            animators.add(scaleAnim);
        }

        return animators;
    }
}

package tw.callevex.billing.core.widgets.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * One loading figure: it draws itself on the view it is given and animates through the animators
 * it creates, which start as they are created.
 */
public abstract class BaseIndicatorController {
    private View target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void postInvalidate() {
        target.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    /**
     * Creates (and so starts) the animators the first time, and resumes them after a stop.
     */
    public void start() {
        if (animators == null) {
            animators = createAnimation();
        } else {
            for (Animator animator : animators) {
                if (!animator.isStarted()) animator.start();
            }
        }
    }

    public void stop() {
        if (animators != null) {
            for (Animator animator : animators) animator.end();
        }
    }
}

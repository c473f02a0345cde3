/*
 * Animates ViewPager2 pages by their position relative to the centred page. A page at or to the
 * left of centre stays opaque and full size. A page coming in from the right is held in place
 * behind it while it fades and shrinks toward MIN_SCALE. Pages more than one width away are
 * hidden.
 */
package tw.callevex.billing.libs.others.viewpager2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * <pre>
 * DepthPageTransformer class is ViewPager2 page animation
 *
 * Usage Example
 *    ViewPager2 viewPager2;
 *    viewPager2.setPageTransformer(new DepthPageTransformer())
 * </pre>
 */
public class DepthPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) {
            // 頁面滑出屏幕外
            page.setAlpha(0f);
        } else if (position <= 0) {
            // 頁面向右滑動
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setTranslationZ(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // 頁面向左滑動
            page.setAlpha(1 - position);
            // This cancels the page's normal sideways offset, so it stays under the page that
            // slides across it instead of moving with the pager.
            page.setTranslationX(pageWidth * -position);
            page.setTranslationZ(-1f);
            // Scale falls from 1 at position 0 to MIN_SCALE at position 1. For example, position
            // 0.5 gives 0.75 + 0.25 * 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // 頁面滑出屏幕外
            page.setAlpha(0f);
        }
    }
}

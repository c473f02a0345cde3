/*
 * A FrameLayout that keeps its size at a fixed width-to-height ratio. The constructor reads the
 * ratio from XML attributes and setRatio changes it. onMeasure turns whichever dimension is fixed
 * into an exact size for the other before FrameLayout measures the children. A ratio of 0 means
 * none is set, and measurement then passes through unchanged.
 */
package tw.callevex.billing.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.utils.ScreenUtils;

/**
 * 根據設定寬高比，自動調整內部 View 佈局寬高的自定義 ViewGroup。
 * <p>
 * - 支援透過 XML 的 app:rv_ratio 或 app:rv_ratio_w / app:rv_ratio_h 設定比例
 * - 支援透過 setRatio 修改寬高比例，會透過 invalidate 觸發重繪
 */
public class RatioViewGroup extends FrameLayout {

  private static final String TAG = "RatioViewGroup";

  // 設定的寬高比例，float（預設為 0 表示未設定）
  private float ratio;

  public RatioViewGroup(Context context) {
    this(context, null);
  }

  public RatioViewGroup(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RatioViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // 從 XML 屬性讀取寬高比例設定
    final TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.RatioViewGroup, defStyleAttr, 0);
    // rv_ratio wins when it is non-zero. Otherwise the ratio is rv_ratio_w / rv_ratio_h, and with
    // neither set this is 0 / 1 = 0, so no ratio applies.
    ratio = styles.getFloat(R.styleable.RatioViewGroup_rv_ratio, 0f);
    if (0f == ratio) {
      float ratio_w = styles.getFloat(R.styleable.RatioViewGroup_rv_ratio_w, 0f);
      float ratio_h = styles.getFloat(R.styleable.RatioViewGroup_rv_ratio_h, 1f);
      ratio = ratio_w / ratio_h;
    }

    styles.recycle();
  }

  /**
   * 設定寬高比值（浮點值）
   */
  public void setRatio(float ratio) {
    this.ratio = ratio;
    invalidate();
  }

  /**
   * 設定寬與高的比例
   */
  public void setRatio(float width, float height) {
    setRatio(width / height);
    invalidate();
  }

  /**
   * 測量邏輯：根據比例調整寬高大小。
   *
   * @param widthMeasureSpec  寬度規格
   * @param heightMeasureSpec 高度規格
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

    int paddingWidths = getPaddingStart() + getPaddingEnd();
    int paddingHeights = getPaddingTop() + getPaddingBottom();
    int width = MeasureSpec.getSize(widthMeasureSpec) - paddingWidths;
    int height = MeasureSpec.getSize(heightMeasureSpec) - paddingHeights;

    if (0f != ratio) {
      if (widthSpecMode == MeasureSpec.EXACTLY) { // 寬度固定，調整高度
        // Padding is removed from the width before dividing and added back to the result. For
        // example, an exact width spec of 1080 with no padding and a ratio of 16/9 gives 607.5 +
        // 0.5 → 608; the +0.5 rounds to the nearest pixel instead of truncating.
        height = (int) (width / ratio + 0.5f) + paddingHeights;
        // 高度最多不超過視窗高度
        if (!isInEditMode()) { // 預覽模式不嘗試取值
          height = Math.min(height, ScreenUtils.getWindowHeight(this));
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
      } else if (heightSpecMode == MeasureSpec.EXACTLY) { // 高度固定，調整寬度
        width = (int) (height * ratio + 0.5f) + paddingWidths;
        if (!isInEditMode()) {
          width = Math.min(width, ScreenUtils.getWindowWidth(this));
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      }
    }

    // If neither spec is EXACTLY, both specs reach FrameLayout unchanged and the ratio has no
    // effect.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}

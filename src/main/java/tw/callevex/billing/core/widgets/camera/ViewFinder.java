/*
 * Draws a camera scanning overlay: a centred frame sized as a fraction of the view, a translucent
 * mask around it, blinking corner marks, a hint line below it, and a shrinking, fading circle
 * where the user touches. Each onDraw recomputes the shared rect first, and the corner marks, the
 * hint and getScnaAreaRect all read that rect afterwards. Two ValueAnimators drive redraws: the
 * corner blink runs while the view is attached, and a focus animation restarts on each touch-down,
 * which also reports the point to the listener.
 */
package tw.callevex.billing.core.widgets.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import tw.callevex.billing.R;

public class ViewFinder extends View {
  private final Paint borderPaint = new Paint(); // 掃描框邊框畫筆
  private final Paint maskPaint = new Paint(); // 遮罩層畫筆（覆蓋掃描區域外）
  private final Paint textPaint = new Paint(); // 提示文字畫筆
  private final Paint cornerPaint = new Paint(); // 四角標記畫筆
  private final Paint focusPaint = new Paint(); // 對焦圓圈畫筆
  private final Rect rect = new Rect(); // 掃描框矩形
  /**
   * The focus circle's radius and alpha are written by focusAnimator and read by drawFocus.
   * isShowFocus stays true after the first touch, so a fully faded alpha of 0 is what hides the
   * circle.
   */
  private boolean isShowFocus = false;
  private float focusX = 0;
  private float focusY = 0;
  private float focusRadius = 80f;
  private float focusAlpha = 255f;
  private float frameWidthRatio = 0.75f;   // 掃描框寬度佔畫面寬度的比例（預設 75%）
  private float frameHeightRatio = 0.25f;  // 掃描框高度佔畫面高度的比例（預設 25%）
  private String hintText = "請將文字對齊框線內掃描";
  private ValueAnimator blinkAnimator; // 閃爍動畫
  private OnFocusPointSelectedListener onFocusPointSelectedListener;
  private ValueAnimator focusAnimator;

  /**
   * The only constructor takes an AttributeSet, so the view is built from layout XML or with attrs
   * passed in; init still handles null attrs by keeping the defaults.
   */
  public ViewFinder(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // 先讓變數預設初始值，後面才支援因為沒有 attrs 的指定 layout 屬性，能呈現適合的顯示樣式
    int frameColor = Color.GREEN;
    int maskColor = Color.parseColor("#88000000");
    int hintTextColor = Color.WHITE;
    float hintTextSize = 48f;
    int cornerFrameColor = Color.GREEN;

    // 若有設定 XML 屬性，則從此讀取框色、遮罩色與提示文字等屬性值
    if (null != attrs) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFinder);

      frameWidthRatio = a.getFloat(R.styleable.ViewFinder_frameWidthRatio, frameWidthRatio);
      frameHeightRatio = a.getFloat(R.styleable.ViewFinder_frameHeightRatio, frameHeightRatio);
      frameColor = a.getColor(R.styleable.ViewFinder_frameColor, frameColor);
      maskColor = a.getColor(R.styleable.ViewFinder_maskColor, maskColor);
      hintTextColor = a.getColor(R.styleable.ViewFinder_hintTextColor, hintTextColor);
      // getDimension returns pixels, so the default 48f here is a pixel size, unlike
      // setHintTextSize(float), which treats its argument as sp.
      hintTextSize = a.getDimension(R.styleable.ViewFinder_hintTextSize, hintTextSize);
      cornerFrameColor = a.getColor(R.styleable.ViewFinder_cornerFrameColor, cornerFrameColor);
      if (a.hasValue(R.styleable.ViewFinder_hintText)) {
        hintText = a.getString(R.styleable.ViewFinder_hintText);
      }

      a.recycle();
    }

    // 設定掃描框外框畫筆（僅描邊）
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(5f);
    borderPaint.setColor(frameColor);

    // 設定遮罩層畫筆（填滿、半透明）
    maskPaint.setStyle(Paint.Style.FILL);
    maskPaint.setColor(maskColor);

    // 設定文字提示畫筆
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(hintTextColor);
    textPaint.setTextSize(hintTextSize);

    // 設定四角標記畫筆
    cornerPaint.setStyle(Paint.Style.STROKE);
    cornerPaint.setColor(cornerFrameColor);
    // This width is replaced on every draw by drawCornerMarks, which sizes the stroke from the
    // frame.
    cornerPaint.setStrokeWidth(borderPaint.getStrokeWidth());
    cornerPaint.setAntiAlias(true);

    // 設定對焦點繪製畫筆
    focusPaint.setStyle(Paint.Style.STROKE);
    focusPaint.setColor(Color.YELLOW);
    focusPaint.setStrokeWidth(5);
    focusPaint.setAntiAlias(true);

    // 閃爍 Alpha 由低 → 高 → 低
    blinkAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
    blinkAnimator.setDuration(1000);
    blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
    blinkAnimator.setInterpolator(new LinearInterpolator());
    blinkAnimator.addUpdateListener(animation -> {
      float value = (float) animation.getAnimatedValue();
      cornerPaint.setAlpha((int) (255 * value));
      invalidate();
    });
    blinkAnimator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The order matters: drawScanAreaAndMask sets rect for this frame, and the corner and hint
    // drawing position themselves from it. The focus circle goes last so it sits on top of the
    // mask.
    drawScanAreaAndMask(canvas, rect);
    drawCornerMarks(canvas, rect);
    drawTextHint(canvas, rect, hintText);
    drawFocus(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN starts focus; returning true for every event keeps the gesture's later
    // events coming to this view, but they do nothing.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      focusX = event.getX();
      focusY = event.getY();
      isShowFocus = true;

      // 停止之前的動畫
      if (focusAnimator != null && focusAnimator.isRunning()) {
        focusAnimator.cancel();
      }

      // 建立新的動畫
      focusAnimator = ValueAnimator.ofFloat(1f, 0f);  // 將透明度從1漸變到0
      focusAnimator.setDuration(600);
      focusAnimator.setInterpolator(new DecelerateInterpolator());
      focusAnimator.addUpdateListener(animation -> {
        float progress = (float) animation.getAnimatedValue();   // 由 1 → 0
        // Progress falls from 1 to 0, so the radius shrinks from 80 to 40 and the alpha from 255
        // to 0; at 0.5 the radius is 60 and the alpha 127.5, drawn as 127.
        focusRadius = 80f * (0.5f + 0.5f * progress);            // 縮小中
        focusAlpha = 255f * progress;                            // 透明度變化

        invalidate();
      });
      focusAnimator.start();

      if (null != onFocusPointSelectedListener) {
        onFocusPointSelectedListener.onFocusRequested(focusX, focusY);
      }
    }

    return true;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (blinkAnimator != null && !blinkAnimator.isStarted()) {
      blinkAnimator.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (blinkAnimator != null) {
      // Cancelled here; onAttachedToWindow restarts it on reattach.
      blinkAnimator.cancel();
    }
  }

  private void drawTextHint(Canvas canvas, Rect rect, String hintText) {
    if (!TextUtils.isEmpty(hintText)) {
      // 計算提示文字繪製的起點 X（水平置中），Y（掃描框下方固定距離）
      float x = getWidth() / 2f;
      // The baseline sits 1.5 text sizes below the frame, which is 72 px for a 48 px size; the
      // corner marks also reach 20 px below the frame.
      float y = rect.bottom + textPaint.getTextSize() * 1.5f;
      canvas.drawText(hintText, x, y, textPaint);
    }
  }

  private void drawScanAreaAndMask(Canvas canvas, Rect rect) {
    // 取得目前 View 的寬高（即整個相機預覽區域）
    int width = getWidth();
    int height = getHeight();

    // 根據設定的比例計算掃描框的實際大小
    int frameWidth = (int) ((float) width * frameWidthRatio);
    int frameHeight = (int) ((float) height * frameHeightRatio);

    // 讓掃描框置中於畫面
    int left = (width - frameWidth) / 2;
    int top = (height - frameHeight) / 2;

    // 更新 rect 物件為掃描框的實際範圍
    rect.set(left, top, left + frameWidth, top + frameHeight);

    // 畫出掃描框的線框
    canvas.drawRect(rect, borderPaint);

    // 畫出四周遮罩（上方、左、右、下方），讓使用者聚焦在掃描框範圍內
    // 上方
    canvas.drawRect(0, 0, width, rect.top, maskPaint);
    // 左邊
    canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
    // 右邊
    canvas.drawRect(rect.right, rect.top, width, rect.bottom, maskPaint);
    // 下方
    canvas.drawRect(0, rect.bottom, width, height, maskPaint);
  }

  private void drawFocus(Canvas canvas) {
    // 繪製對焦圈圈
    if (isShowFocus && focusAlpha > 0) {
      focusPaint.setAlpha((int) focusAlpha);
      canvas.drawCircle(focusX, focusY, focusRadius, focusPaint);
    }
  }

  private void drawCornerMarks(Canvas canvas, Rect rectScnaArea) {
    // 動態繪製掃描框的四個角 L 型線
    // 角落長度設定為掃描區域尺寸的 3 分之 1
    float cornerLength = Math.min(rectScnaArea.width(), rectScnaArea.height()) / 3f;

    // 線條寬度也一併設定，至少為 4px 大小，超過則依據長度除以 8
    float strokeWidth = Math.max(4f, cornerLength / 8f);
    cornerPaint.setStrokeWidth(strokeWidth);

    // 角落向外擴 20px
    int offset = 20;

    // Positions come from the rect field while the length uses the parameter; onDraw passes the
    // same object, so the two agree.
    int left = rect.left - offset;
    int top = rect.top - offset;
    int right = rect.right + offset;
    int bottom = rect.bottom + offset;

    // 左上角 L
    canvas.drawLine(left, top, left + cornerLength, top, cornerPaint);
    canvas.drawLine(left, top, left, top + cornerLength, cornerPaint);

    // 右上角 L
    canvas.drawLine(right, top, right - cornerLength, top, cornerPaint);
    canvas.drawLine(right, top, right, top + cornerLength, cornerPaint);

    // 左下角 L
    canvas.drawLine(left, bottom, left + cornerLength, bottom, cornerPaint);
    canvas.drawLine(left, bottom, left, bottom - cornerLength, cornerPaint);

    // 右下角 L
    canvas.drawLine(right, bottom, right - cornerLength, bottom, cornerPaint);
    canvas.drawLine(right, bottom, right, bottom - cornerLength, cornerPaint);
  }

  /**
   * Returns the live rect instance, which is recomputed on every draw and is empty until the first
   * one; callers see later changes and should copy it to keep a snapshot.
   */
  public Rect getScnaAreaRect() {
    return rect;
  }

  /**
   * 設定框線顏色
   *
   * @param color 新的邊框顏色
   */
  public void setFrameColor(int color) {
    borderPaint.setColor(color);
    invalidate();
  }

  /**
   * 設定遮罩層顏色（外圍區域）
   *
   * @param color 遮罩顏色
   */
  public void setMaskColor(int color) {
    maskPaint.setColor(color);
    invalidate();
  }

  /**
   * 設定掃描框相對於畫面的比例（寬、高）
   *
   * @param widthRatio  掃描框寬度相對於整體 View 的比例（0~1）
   * @param heightRatio 掃描框高度相對於整體 View 的比例（0~1）
   */
  public void setFrameRatio(float widthRatio, float heightRatio) {
    // The ratios scale the view size directly in drawScanAreaAndMask; the next draw recomputes
    // rect from them.
    this.frameWidthRatio = widthRatio;
    this.frameHeightRatio = heightRatio;
    invalidate(); // 改變比例後重新繪製
  }

  /**
   * 設定提示文字
   *
   * @param hintText 顯示於掃描框下方的提示文字
   */
  public void setHintText(String hintText) {
    this.hintText = hintText;
    invalidate();
  }

  /**
   * 設定提示文字
   *
   * @param resId 字串資源 id
   */
  public void setHintText(int resId) {
    this.hintText = getResources().getString(resId);
    invalidate();
  }

  /**
   * 設定提示文字的顏色
   *
   * @param hintTextColor 文字顏色
   */
  public void setHintTextColor(int hintTextColor) {
    this.textPaint.setColor(hintTextColor);
    invalidate();
  }

  /**
   * 設定提示文字大小（sp）
   *
   * @param hintTextSize 文字大小（尺寸）
   */
  public void setHintTextSize(float hintTextSize) {
    setHintTextSize(hintTextSize, TypedValue.COMPLEX_UNIT_SP);
  }

  /**
   * 設定提示文字大小
   *
   * @param hintTextSize 字體大小，依據對應的 units 代表不同的尺寸單位
   * @param units        尺寸單位（TypedValue.COMPLEX_UNIT_*）
   */
  public void setHintTextSize(float hintTextSize, int units) {
    // Converts to pixels using the display metrics, so 16 sp becomes 16 × the scaled density.
    hintTextSize = TypedValue.applyDimension(units, hintTextSize, getResources().getDisplayMetrics());
    this.textPaint.setTextSize(hintTextSize);
    invalidate();
  }

  public void setOnFocusPointSelectedListener(OnFocusPointSelectedListener listener) {
    this.onFocusPointSelectedListener = listener;
  }

  public interface OnFocusPointSelectedListener {
    void onFocusRequested(float x, float y);
  }
}

/*
 * Draws a circular countdown: a track ring, a progress arc that starts at the top, a dot at the
 * arc's end and the remaining-time text centred inside. onMeasure makes the view square.
 * onSizeChanged computes arcBounds and clears the cached track bitmap and the fitted text size,
 * and onDraw rebuilds both lazily. The angle comes from the current state's maximum duration and
 * the stored current duration, and animateAngle tweens it through the setAngle setter. onDraw
 * reads arcBounds, so it relies on onSizeChanged having run first.
 */
package com.melsavo.wefocus;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import app.options.AppUtils;
import app.options.OptionsStore;

public class Timer extends View {
    public final int strokeWidth = AppUtils.dpToPx(8);
    public final int dotRadius = AppUtils.dpToPx(12);
    public final int padding = AppUtils.dpToPx(16);

    public final Paint bitmapPaint = new Paint();
    public final Paint ringPaint = new Paint();
    public final Paint dotPaint = new Paint();
    public final Paint textPaint = new Paint();

    /**
     * Null until onSizeChanged sets it from the view size and padding.
     */
    public RectF arcBounds;

    /**
     * Track ring rendered once per size, then blitted on every frame; onSizeChanged recycles it
     * and sets it to null.
     */
    public Bitmap cachedBitmap;

    /**
     * Sweep in degrees, clockwise from the top; 360 means all of the maximum duration remains.
     */
    public float angle;

    /**
     * Text metrics found by the binary search in onDraw, then reused until onSizeChanged clears
     * textSizeFixed.
     */
    public float textSize = 0;
    public float textWidth = 0;
    public float textHeight = 0;
    public boolean textSizeFixed = false;

    public int animDuration = 0;

    public String timerText;

    public int progressColor;
    public int trackColor;

    public Timer(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        textPaint.setAntiAlias(true);
        textPaint.setTypeface(AppUtils.robotoCondensedLight);

        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        final long maxDuration = AppUtils.getCurrentStateMaxDuration();
        final long currentDuration = OptionsStore.getCurrentDuration();
        // If current exceeds max, elapsed clamps to 0 and the angle is 360.
        final long elapsedTime = Math.max(0, maxDuration - currentDuration);

        timerText = getTimerText();
        // Equals current * 360 / max when current ≤ max, e.g. max 1500000 and current 375000 give
        // elapsed 1125000 and an angle of 90.
        angle = ((maxDuration - elapsedTime) * 360f) / maxDuration;
    }

    public void setAngle(float angle) {
        this.angle = angle;

        invalidate();
    }

    public void animateAngle() {
        final long maxDuration = AppUtils.getCurrentStateMaxDuration();
        final long currentDuration = OptionsStore.getCurrentDuration();
        final long elapsedTime = Math.max(0, maxDuration - currentDuration);

        timerText = getTimerText();

        // Starting from the present angle lets a later call continue smoothly from wherever the
        // ring is currently drawn.
        final float start = angle;
        final float end = ((maxDuration - elapsedTime) * 360f) / maxDuration;

        PropertyValuesHolder valuesHolder =
                PropertyValuesHolder.ofFloat("angle", start, end);

        // The animator sets "angle" through the public setAngle setter, which redraws on each
        // frame.
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, valuesHolder);
        animator.setDuration(animDuration);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // Redraws at once so the new timerText shows even before the first animation frame.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cachedBitmap == null) {
            // The local shadows the field, which is only assigned at the end of this block; the
            // sizes are valid because layout has already run.
            final Bitmap cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cachedBitmap.eraseColor(Color.TRANSPARENT);

            Canvas cachedCanvas = new Canvas(cachedBitmap);

            ringPaint.setColor(trackColor);

            cachedCanvas.drawArc(arcBounds, 0, 360, false, ringPaint);

            this.cachedBitmap = cachedBitmap;
        }

        canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);

        if (!textSizeFixed) {
            String text = timerText;
            // Usable width inside the ring, e.g. a width of 300 px with a 48 px dot diameter and
            // 32 px padding gives 188, so half is 94.
            float minWidth = arcBounds.width() - Math.max(strokeWidth, dotRadius * 2) - 2 * padding;
            float upperSize = AppUtils.spToPx(200);
            float lowerSize = AppUtils.spToPx(1);
            float half = minWidth / 2;
            // Binary search for the largest text size whose centered bounds stay inside the ring.
            do {
                float size = (upperSize + lowerSize) / 2;
                textPaint.setTextSize(size);
                RectF rect = new RectF();
                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                float width = textPaint.measureText(text);
                float height = bounds.height();
                float left = (minWidth - width) / 2;
                float top = (minWidth - height) / 2;
                rect.set(left, top, width + left, height + top);
                // Because the box is centred in a minWidth square, dx is width/2 and dy is
                // height/2, so the test compares the half-diagonal with half: a 150×100 box gives
                // 75²+50² = 8125 < 94² = 8836 and fits.
                float dx = half - rect.left;
                float dy = half - rect.top;
                float radius = Math.max(1, half);
                // A size is rejected when the text box's top-left corner lies on or outside the
                // circle of radius half around the centre; upperSize then shrinks toward the
                // fitting bound lowerSize. The radius is floored at 1 so a tiny or negative width
                // still ends the search.
                if (dy * dy + dx * dx >= radius * radius) {
                    upperSize = size;
                } else {
                    lowerSize = size;
                }
            } while (upperSize - lowerSize > 0.5f);
            // lowerSize is the largest size tested that fits, or 1 sp if no tested size fits.
            textSize = lowerSize;
            textPaint.setTextSize(lowerSize);
            Rect textSizeRect = new Rect();
            // Measures again at the final size so that drawText can centre the text.
            textPaint.getTextBounds(timerText, 0, timerText.length(), textSizeRect);
            textWidth = textPaint.measureText(timerText);
            textHeight = textSizeRect.height();
            textSizeFixed = true;
        } else {
            textPaint.setTextSize(textSize);
        }
        // x centres the measured width; the baseline sits textHeight below the top of a vertically
        // centred box of the bound height.
        canvas.drawText(timerText, arcBounds.left + (arcBounds.width() - textWidth) / 2, arcBounds.top + textHeight+ (arcBounds.height() - textHeight) / 2, textPaint);

        ringPaint.setColor(progressColor);
        // -90 starts the sweep at twelve o'clock.
        canvas.drawArc(arcBounds, -90, angle, false, ringPaint);

        // Puts the dot on the arc's end: at angle 90, sin is 1 and cos is 0, giving (centerX + r,
        // centerY), the rightmost point.
        double centerX = arcBounds.centerX() + (arcBounds.width() / 2f) * Math.sin(Math.toRadians(angle));
        double centerY = arcBounds.centerY() - (arcBounds.height() / 2f) * Math.cos(Math.toRadians(angle));

        canvas.drawCircle((float) centerX, (float) centerY, dotRadius, dotPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        int paddingStart = ViewCompat.getPaddingStart(this);
        int paddingEnd = ViewCompat.getPaddingEnd(this);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int contentWidth = width - paddingStart - paddingEnd;
        int contentHeight = height - paddingTop - paddingBottom;

        // Shrinks the diameter by the larger of the stroke width and the dot diameter, so half of
        // each stays inside on every side; a 400×500 content area with a 48 px dot gives 352.
        final float diameter = Math.min(contentWidth, contentHeight) -
                Math.max(strokeWidth, dotRadius * 2);

        final float left = paddingStart + (contentWidth - diameter) / 2f;
        final float top = paddingTop + (contentHeight - diameter) / 2f;
        final float right = paddingStart + (contentWidth + diameter) / 2f;
        final float bottom = paddingTop + (contentHeight + diameter) / 2f;

        arcBounds = new RectF(left, top, right, bottom);
        // The bitmap matches the old size, so it is released and rebuilt on the next draw.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        // Forces the text size to be fitted again to the new ring.
        textSizeFixed = false;
    }

    /**
     * Static so that the constructor and animateAngle format from the same stored values.
     */
    public static String getTimerText() {
        return AppUtils.formatRemainingTime(AppUtils.getCurrentStateMaxDuration(), OptionsStore.getCurrentDuration());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int chosenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int chosenHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the smaller offered size for both sides, whatever the measure modes are.
        int chosenDimension = Math.min(chosenWidth, chosenHeight);

        setMeasuredDimension(chosenDimension, chosenDimension);
    }
}

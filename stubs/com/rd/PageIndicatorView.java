/*
 * Stand-in for the page indicator library's PageIndicatorView, which no package registry serves:
 * a small view of its own that draws one dot per page, the selected one in its own colour, and
 * reports the dot that is tapped. Only the members the app calls are here.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PageIndicatorView extends View {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private int count;
    private int selection;
    private int selectedColor = 0xFF000000;
    private int unselectedColor = 0xFFBDBDBD;
    private ClickListener clickListener;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /** The x of the centre of dot i: the dots sit in the middle, three radii apart. */
    private float dotX(int i) {
        return getWidth() / 2f + (i - (count - 1) / 2f) * radius * 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(dotX(i), getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null && count > 0) {
            int nearest = Math.round((event.getX() - dotX(0)) / (radius * 3));
            clickListener.onIndicatorClicked(Math.max(0, Math.min(count - 1, nearest)));
        }
        return true;
    }
}

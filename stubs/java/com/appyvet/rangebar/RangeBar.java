/*
 * Small working replacement for the material range bar (com.appyvet.rangebar, served by no
 * registry): two thumbs over the ticks 0 to 100 (step 1). Dragging the nearer thumb snaps it to a
 * tick, never past the other one; each change tells the listener the left/right indices and their
 * values, which the pins show.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    private static final int TICK_START = 0;
    private static final int TICK_END = 100;
    private static final int TICK_INTERVAL = 1;
    private static final int TICK_COUNT = (TICK_END - TICK_START) / TICK_INTERVAL + 1;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int leftIndex = 0;
    private int rightIndex = TICK_COUNT - 1;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    /**
     * The attributes only reach View here, so the range stays 0 to 100 in steps of 1; the library
     * reads its tick range and colours from these XML attributes.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = dp(10);
        barPaint.setColor(0xFFCCCCCC);
        barPaint.setStrokeWidth(dp(2));
        rangePaint.setColor(0xFFFF6600);
        rangePaint.setStrokeWidth(dp(3));
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(dp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public String getLeftPinValue() {
        return valueOf(leftIndex);
    }

    public String getRightPinValue() {
        return valueOf(rightIndex);
    }

    private static String valueOf(int index) {
        return String.valueOf(TICK_START + index * TICK_INTERVAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(dp(64)), heightMeasureSpec));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - barLeft());
    }

    private float xOf(int index) {
        return barLeft() + barWidth() * index / (TICK_COUNT - 1);
    }

    private float barY() {
        return getHeight() - getPaddingBottom() - thumbRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY();
        canvas.drawLine(barLeft(), y, barLeft() + barWidth(), y, barPaint);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, rangePaint);
        for (int index : new int[]{leftIndex, rightIndex}) {
            canvas.drawCircle(xOf(index), y, thumbRadius, rangePaint);
            canvas.drawText(valueOf(index), xOf(index), y - thumbRadius * 1.5f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = Math.round((event.getX() - barLeft()) / barWidth() * (TICK_COUNT - 1));
        index = Math.max(0, Math.min(TICK_COUNT - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                draggingLeft = Math.abs(x - xOf(leftIndex)) < Math.abs(x - xOf(rightIndex))
                        || (leftIndex == rightIndex && index < leftIndex);
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(index);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                moveThumb(index);
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(int index) {
        int newLeft = draggingLeft ? Math.min(index, rightIndex) : leftIndex;
        int newRight = draggingLeft ? rightIndex : Math.max(index, leftIndex);
        if (newLeft == leftIndex && newRight == rightIndex) {
            return;
        }
        leftIndex = newLeft;
        rightIndex = newRight;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

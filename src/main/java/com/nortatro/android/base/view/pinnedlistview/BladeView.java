/*
 * Splits its height into 26 equal cells, draws one letter centred in each, and maps the touch's y
 * to a cell index. A dim background shows while touching and is cleared on lift or cancel.
 */
package com.nortatro.android.base.view.pinnedlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z bar beside a list: touching or sliding over a letter reports it once per letter.
 */
public class BladeView extends View {

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemClickListener mOnItemClickListener;
    /**
     * Last reported index. A slide within one cell does not repeat the callback, and -1 lets the
     * first in-range touch of a gesture report.
     */
    private int mChoose = -1;

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length();
        // Text size is 80% of the cell height or the view width, whichever is smaller, so letters
        // fit a narrow bar.
        mPaint.setTextSize(Math.min(cell, getWidth()) * 0.8f);
        for (int i = 0; i < LETTERS.length(); i++) {
            // Each baseline sits at 0.8 of its cell. For a 520 px bar a cell is 20 px, so C (i =
            // 2) is drawn at y = 56.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        setBackgroundColor(0x33000000);
        // Example: y = 250 on a 520 px bar gives 250 / 520 * 26 = 12.5, which truncates to 12, the
        // letter M. A y at or below the bottom edge gives 26 or more and is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        if (index >= 0 && index < LETTERS.length() && index != mChoose) {
            mChoose = index;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(LETTERS.substring(index, index + 1));
            }
        }
        return true;
    }
}

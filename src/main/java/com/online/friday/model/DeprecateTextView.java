/*
 * A text view that draws a line across its middle after the normal text, giving a strike-through
 * look in the accent color.
 */
package com.online.friday.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.online.friday.R;

public class DeprecateTextView extends TextView {
    /**
     * One paint is shared by all instances. It is created on the first draw, with the color taken
     * from that first view's resources.
     */
    private static Paint PAINT;

    public DeprecateTextView(Context context) {
        super(context);
    }

    public DeprecateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeprecateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrikeThroughPaint(canvas);
    }

    public void drawStrikeThroughPaint(Canvas canvas) {
        if (PAINT == null) {
            PAINT = new Paint();
            PAINT.setStrokeWidth(2f);
            PAINT.setColor(getResources().getColor(R.color.accent));
        }
        // The line spans the full width at half the measured height, using integer division, so a
        // height of 41 puts it at y 20.
        canvas.drawLine(0, getMeasuredHeight() / 2, getMeasuredWidth(), getMeasuredHeight() / 2, PAINT);
    }
}

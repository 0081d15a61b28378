/*
 * Draws mCount dots centred in the view, sized from its height, with the selected one opaque white
 * and the rest half-transparent white; each setter invalidates so the dots redraw.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each item of a CarouselView, the selected one filled.
 */
public class SelectionIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mSelection;

    public SelectionIndicator(Context context) {
        this(context, null);
    }

    public SelectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setSelection(int selection) {
        mSelection = selection;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A count of zero or below draws nothing, which also keeps the centring formula from
        // running with no dots.
        if (mCount <= 0) {
            return;
        }
        // The radius is a quarter of the height and the dots sit 4 radii apart. For height 16 and
        // width 100 with 3 dots: radius 4, step 16, first x = (100 - 32) / 2 = 34, giving centres
        // at 34, 50 and 66.
        final float radius = getHeight() / 4f;
        final float step = radius * 4;
        float x = (getWidth() - step * (mCount - 1)) / 2f;
        for (int i = 0; i < mCount; i++, x += step) {
            // A selection outside 0..mCount-1 leaves every dot half-transparent.
            mPaint.setColor(i == mSelection ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
        }
    }
}

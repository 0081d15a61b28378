/*
 * Measures child views left to right into a single row, stopping at the first child that overflows
 * the available width, which is shrunk to the leftover space when it is a TextView. onMeasure
 * rebuilds mLines through restoreLine and fills one Line, so mLines holds at most one entry per
 * pass. onLayout then asks each Line to place its children: packed left, spread with equal gaps,
 * or stretched to fill. onLayout and drawChild both read the lines from the most recent measure
 * pass.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutSimple extends ViewGroup {

    /**
     * Alignment values for setStyle: LEFT packs children from the start, CENTER puts equal gaps
     * before, between and after them, and FILL widens each child by an equal share of the spare
     * width.
     */
    public static final int STYLE_LEFT = 0;
    public static final int STYLE_CENTER = 1;
    public static final int STYLE_FILL = 2;
    public static final int DEFAULT_SPACING = 20;
    private TextView ellipsisTxt;
    private int mVerticalSpacing = DEFAULT_SPACING;
    /**
     * While true, onLayout skips calls whose bounds did not change; the first layout that runs
     * clears it.
     */
    boolean mNeedLayout = true;
    /**
     * Running sum of measured child widths for the current pass, reset by restoreLine.
     */
    private int mUsedWidth = 0;

    private final List<Line> mLines = new ArrayList<Line>();
    private Line mLine = null;

    private int mMaxLinesCount = Integer.MAX_VALUE;
    private int mStyle = STYLE_LEFT;
    private boolean mRecycleRequired = false;

    public FlowLayoutSimple(Context context){
        super(context);
        Paint paint = new Paint();
        float ellipsisWidth = paint.measureText("...");
        preWidth = (int)Math.ceil(ellipsisWidth);
        preWidth = preWidth * 2;
        // the reserved width is currently disabled
        preWidth = 0;
        LogUtils.e("-----------------preWidth:" + preWidth);


    }

    public void setVerticalSpacing(final int s) {
        if (mVerticalSpacing != s) {
            mVerticalSpacing = s;
            requestLayout();
        }
    }

    public void setStyle(final int style) {
        // No layout is requested here, so the new style applies at the next measure and layout.
        mStyle = style;
    }

    public void setInRecycleView(boolean b) {
        mRecycleRequired = b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        restoreLine();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);

            // An EXACTLY parent size becomes AT_MOST for children, so they wrap their content up
            // to the available size instead of each taking the full width.
            int widthMeasureMode = wSpecMode == MeasureSpec.EXACTLY ?
                    MeasureSpec.AT_MOST :
                    wSpecMode;
            int heightMeasureMode = hSpecMode == MeasureSpec.EXACTLY ?
                    MeasureSpec.AT_MOST :
                    hSpecMode;
            child.measure(MeasureSpec.makeMeasureSpec(selfWidth - preWidth, widthMeasureMode),
    MeasureSpec.makeMeasureSpec(selfHeight, heightMeasureMode));
            if (mLine == null) {
                mLine = new Line();
            }
            int childW = child.getMeasuredWidth();
            // The sum includes the current child before the fit check, so a child fits only if it
            // ends within the width.
            mUsedWidth += childW;
            if((mUsedWidth) <= selfWidth - preWidth){
                // the child still fits on the line
                mLine.addView(child);
            } else {
                /**
                 * The first child that no longer fits is still added to the line,
                 * shrunk to the remaining width; measuring stops here.
                 */
                mLine.addView(child);
                if (child instanceof TextView) {
                    /**
                     * width = selfWidth - (usedWidth - childW)
                     */
                    int width = selfWidth - (mUsedWidth - childW);
                    ((TextView) child).setWidth(width);
                }
                // Later children are neither measured nor added to a line.
                break;
            }

        }
        // Only a non-empty line is kept, so every Line in mLines has at least one view and
        // layoutView never divides by a zero count.
        if (mLine != null && mLine.getViewCount() > 0) {
            if(!mLines.contains(mLine)) {
                mLines.add(mLine);
            }
        }
        int totalHeight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        count = mLines.size();
        for (int i = 0; i < count; i++) {
            Line l = mLines.get(i);
            totalHeight += l.mHeight;
        }
        // Spacing goes only between lines, so n lines add n - 1 gaps, and no lines add none.
        totalHeight += mVerticalSpacing * Math.max(count - 1, 0);
        totalHeight += getPaddingTop() + getPaddingBottom();
        // The width is always the full spec size, whatever its mode; only the height is resolved
        // against its spec.
        this.setMeasuredDimension(width, this.resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mNeedLayout && !changed) {
            return;
        }
        mNeedLayout = false;

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int count = mLines.size();
        for (int i = 0; i < count; i++) {
            Line line = mLines.get(i);
            line.layoutView(left, top);
            top += (line.mHeight + mVerticalSpacing);
        }
    }

    private void restoreLine() {
        mLines.clear();
        mLine = new Line();
        mUsedWidth = 0;
        // FILL layout writes stretched widths into the children's LayoutParams, so they are reset
        // to WRAP_CONTENT here so that each measure starts from natural sizes.
        if (mStyle == STYLE_FILL) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.requestLayout();
            }
        }
    }

    @Override
    protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
        // In recycle mode only children placed in a line are drawn, so children cut off after an
        // overflowing one stay invisible.
        if (mRecycleRequired) {
            boolean found = false;
            for (Line l : mLines) {
                if(l.hasView(child)) {
                    found = true;
                    break;
                }
            }
            return found ? super.drawChild(canvas, child, drawingTime) : false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    // width kept free at the end of a line
    private int preWidth;
    class Line {
        /**
         * mWidth is the sum of the children's measured widths and mHeight the tallest measured
         * height.
         */
        int mWidth = 0;
        int mHeight = 0;
        List<View> views = new ArrayList<View>();

        public void addView(View child) {
            views.add(child);
            mWidth += child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            mHeight = mHeight >= h ? mHeight : h;
        }

        boolean hasView(final View view) {
            return views.contains(view);
        }

        public int getViewCount() {
            return views.size();
        }

        public void layoutView(final int topX, final int topY) {
            int count = getViewCount();
            int myWidth = FlowLayoutSimple.this.getMeasuredWidth() - getPaddingLeft() - FlowLayoutSimple.this.getPaddingRight();
            int extraW = 0;
            // STYLE_LEFT keeps extraW at 0, so children are packed with no gaps; so is a line
            // wider than the layout, in any style.
            if(mStyle != STYLE_LEFT) {
                // The clamp keeps extraW at zero or above, so the first branch below always runs.
                extraW = Math.max(myWidth - mWidth, 0);
            }
            int p = topX;
            if(extraW >= 0) {
                double preInt = 0;
                if(mStyle == STYLE_FILL){
                    // Integer division, so the added 0.5 never rounds: extraW 100 over 3 children
                    // gives 33 extra pixels each, with 1 pixel left over.
                    preInt = extraW / count;
                }else {
                    // Splits the spare width into count + 1 gaps: extraW 100 with 3 children gives
                    // 100 / 4 = 25.0, rounded to 25, leaving 25 after the last child.
                    preInt = (double) extraW / (count + 1);
                }
                preInt += 0.5;
                int padding = (int)preInt;
                for (int i = 0; i < count; i++) {
                    View child = views.get(i);

                    int w = child.getMeasuredWidth();
                    int h = child.getMeasuredHeight();

                    // Centres the child vertically with rounding: line height 40 and child height
                    // 25 give (15 / 2) + 0.5 = 8.
                    int y = (int) (((double)(mHeight - h)) / 2 + 0.5);
                    y = y < 0 ? 0 : y;

                    if (mStyle == STYLE_FILL) {
                        w += padding;
                        ViewGroup.LayoutParams lp = child.getLayoutParams();
                        lp.width = w;
                        if(padding > 0) {
                            // Re-measures at the stretched width so that the child draws at the
                            // size it is laid out at; with no padding the earlier measure stands.
                            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                        }
                    } else {
                        p += padding;
                    }
                    child.layout(p, y + topY, p + w, topY + y + h);
                    p += w;
                }
            } else if(count == 1) {
                View child = views.get(0);
                child.layout( topX, topY, topX + child.getMeasuredWidth(), topY + child.getMeasuredHeight());
            }

        }
    }
}

/*
 * Draws a single line of text in one of two modes chosen by setMode. In mode 1 the whole text is
 * drawn with the second paint. In mode 2, setRichText splits the text on
 * StringFormatUtils.BOTTOM_STRING_DIVIDER. The first part is drawn with a bitmap stretched across
 * it, and the second part follows it in the second paint. Call setMode, then setRichTextSize, then
 * setRichText, because splitting reads the mode and bitmap scaling reads the first paint's text
 * size.
 */
package com.taldalin.gather.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taldalin.gather.R;
import com.taldalin.gather.utils.StringFormatUtils;

public class RichTxtView extends View {

    public static String MODE_1_MARK = "  ";
    public static String MODE_2_MARK = "   ";
    public static String MODE_3_MARK = " ";

    /**
     * These are the only values setMode accepts. Until setMode is called, mMode stays 0, which
     * matches neither branch in onDraw, so nothing is drawn.
     */
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;

    private Paint mFirstStringPaint;
    private Paint mSecondStringPaint;
    private Paint mDeleteLinePaint;

    private Bitmap deleteBmp;

    private int mMode;

    /**
     * Throws IllegalArgumentException for any value other than 1 or 2.
     */
    public void setMode(int mode) {
        this.mMode = mode;
        if (mode < MODE_1 || mode > MODE_2) {
            throw new IllegalArgumentException("mMode cannot be " + mode);
        }
    }

    private String mFirstString;
    private String mSecondString;

    public RichTxtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RichTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichTxtView(Context context) {
        super(context);
        init();
    }

    /**
     * Only mode 2 splits. A text with no divider keeps the whole string as the first part, and any
     * parts past the second are dropped. A null text, or any other mode, leaves the second string
     * null. deleteLineResId is decoded only in mode 2.
     */
    public void setRichText(String text, int deleteLineResId) {
        mFirstString = text;
        if (mFirstString != null && mMode == MODE_2) {
            String[] parts = StringFormatUtils.StringToArray(text, StringFormatUtils.BOTTOM_STRING_DIVIDER);
            if (parts != null && parts.length >= 2) {
                mFirstString = parts[0];
                mSecondString = parts[1];
            } else {
                mSecondString = null;
            }
            deleteBmp = BitmapFactory.decodeResource(getResources(), deleteLineResId);
            // The bitmap is stretched to the first string's width under the current first paint,
            // so call setRichTextSize before this, not after. An empty first string has none.
            int deleteWidth = (int) Math.ceil(mFirstStringPaint.measureText(mFirstString));
            // The scaled copy keeps the decoded bitmap's height and uses no filtering, since the
            // last argument is false.
            deleteBmp = deleteWidth == 0 ? null : Bitmap.createScaledBitmap(deleteBmp, deleteWidth, deleteBmp.getHeight(), false);
        } else {
            mSecondString = null;
        }
        // onMeasure depends on both strings, so the measured width follows the new text.
        requestLayout();
        invalidate();
    }

    /**
     * Same as the two-argument form, with R.drawable.bg_flow_line as the bitmap.
     */
    public void setRichText(String orignText) {
        setRichText(orignText, R.drawable.bg_flow_line);
    }

    /**
     * Colours the whole text in mode 1 and the second part in mode 2.
     */
    public void setRichTextColor(int color) {
        mSecondStringPaint.setColor(color);
    }

    /**
     * This paint draws only the first part in mode 2, but onMeasure and onDraw take every metric
     * and width from it.
     */
    public void setRichTextFirstStrColor(int color) {
        mFirstStringPaint.setColor(color);
    }

    /**
     * Both paints get the same size, because measuring and placement use only the first paint's
     * metrics. The view is not re-measured here; the requestLayout in a later setRichText call
     * picks up the new size.
     */
    public void setRichTextSize(int size) {
        mFirstStringPaint.setTextSize(size);
        mSecondStringPaint.setTextSize(size);
    }

    /**
     * Colours and sizes come from app resources. Both text paints start at
     * R.dimen.list_item_info_text_size.
     */
    private void init() {
        mFirstStringPaint = new Paint();
        mFirstStringPaint.setColor(getContext().getResources().getColor(R.color.item_content));
        mFirstStringPaint.setAntiAlias(true);
        mFirstStringPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.list_item_info_text_size));

        mSecondStringPaint = new Paint();
        mSecondStringPaint.setColor(getContext().getResources().getColor(R.color.item_delta_text));
        mSecondStringPaint.setAntiAlias(true);
        mSecondStringPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.list_item_info_text_size));

        mDeleteLinePaint = new Paint();
        mDeleteLinePaint.setColor(getContext().getResources().getColor(R.color.rich_delete_line_color));
        mDeleteLinePaint.setAntiAlias(true);
        mDeleteLinePaint.setStyle(Paint.Style.FILL);
        mDeleteLinePaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.rich_text_view_deleteline_size));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one line, from font top to bottom, plus the padding.
        Paint.FontMetrics fontMetrics = mFirstStringPaint.getFontMetrics();
        // Example: top -20.4 and bottom 5.2 give 25.6, which rounds up to 26. Adding padding of 4
        // and 4 gives 34, unless AT_MOST caps it lower.
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) Math.ceil(textHeight) + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(heightSize, height);
            }
        }

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // The wrap width is padding plus the first part, plus the second part and one divider,
            // all measured with the first paint. Example: padding 8, first part 30.2 rounds to 31,
            // and second part 20.5 plus divider 3.0 rounds to 24, for a total of 63.
            width = getPaddingLeft() + getPaddingRight();
            width += mFirstString == null ? 0 :
                    (int) Math.ceil(mFirstStringPaint.measureText(mFirstString));
            width += mSecondString == null ? 0 :
                    (int) Math.ceil(mFirstStringPaint.measureText(mSecondString) + mFirstStringPaint.measureText(StringFormatUtils.BOTTOM_STRING_DIVIDER));
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(widthSize, width);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fontMetrics = mFirstStringPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // This is the spare vertical space inside the padding, split evenly above and below the
        // text line.
        float textOffset = getHeight() - getPaddingBottom() - getPaddingTop() - textHeight;
        float baselineX = getPaddingLeft();
        // Example: height 40, padding 4 and 4, top -20, bottom 5. Then textHeight is 25, offset is
        // 7, and baseline is 40 - 4 - 3.5 - 5 = 27.5. The text spans 7.5 to 32.5, centred on 20.
        float baselineY = getHeight() - getPaddingBottom() - textOffset * 0.5f - fontMetrics.bottom;

        float viewScale = getContext().getResources().getDisplayMetrics().density;

        // Nothing is drawn before setRichText supplies a non-null text.
        if (mFirstString == null) {
            return;
        }
        if (mMode == MODE_1) {
            canvas.drawText(mFirstString, baselineX, baselineY, mSecondStringPaint);
        } else if (mMode == MODE_2) {
            canvas.drawText(mFirstString, baselineX, baselineY, mFirstStringPaint);
            // The bitmap is centred in the height inside padding.
            if (deleteBmp != null) {
                canvas.drawBitmap(deleteBmp, baselineX, getPaddingTop() + (getHeight() - getPaddingBottom() - getPaddingTop() - deleteBmp.getHeight()) * 0.5f, null);
            }
            if (!TextUtils.isEmpty(mSecondString)) {
                // The second part starts one space-width past the first part, with both widths
                // measured by the first paint.
                canvas.drawText(mSecondString, getPaddingLeft() + mFirstStringPaint.measureText(mFirstString + " "), baselineY, mSecondStringPaint);
            }
        }
    }

}

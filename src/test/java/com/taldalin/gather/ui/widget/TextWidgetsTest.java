/*
 * Renders the app's text widgets into real bitmaps, using Robolectric's native graphics at xxhdpi,
 * and checks their pixels. draw() measures, lays out and paints a view. hasRed and isRed then scan
 * a column range for the reddish pixels that mark the second part of a RichTxtView. The tests
 * cover a RichTxtView split by BOTTOM_STRING_DIVIDER, with a line through its first part, its
 * empty and null text, and its redraw on new text. They also check that WordBreakTextView's line
 * count matches the ink bands it draws.
 */
package com.taldalin.gather.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.taldalin.gather.R;
import com.taldalin.gather.utils.StringFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** RichTxtView and WordBreakTextView measured and drawn into a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class TextWidgetsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * The height is measured UNSPECIFIED so the view takes its natural height. Layout at the
     * origin with the measured size sets getWidth and getHeight before the bitmap is sized from
     * them.
     */
    private static Bitmap draw(View view, int widthSpec) {
        view.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean isRed(int pixel) {
        // Blue is not checked. A pixel of red 200, green 100, alpha 255 counts, while faint
        // antialiased edges with alpha at 128 or below do not.
        return Color.red(pixel) > 180 && Color.green(pixel) < 120 && Color.alpha(pixel) > 128;
    }

    /**
     * Columns run from fromX inclusive to toX exclusive over the full height, and the scan stops
     * at the first red pixel found.
     */
    private static boolean hasRed(Bitmap bitmap, int fromX, int toX) {
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (isRed(bitmap.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void richTxtViewStrikesTheFirstPartAndDrawsTheSecondAfterIt() {
        RichTxtView view = new RichTxtView(mContext);
        view.setMode(RichTxtView.MODE_2);
        view.setRichText("12.00" + StringFormatUtils.BOTTOM_STRING_DIVIDER + "9.90");

        Paint paint = new Paint();
        paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.list_item_info_text_size));
        // The first part's width is rounded up on its own, and the second part plus the divider
        // are summed before being rounded up, so the view must size itself the same way for the
        // widths to match.
        int first = (int) Math.ceil(paint.measureText("12.00"));
        int width = first + (int) Math.ceil(paint.measureText("9.90")
                + paint.measureText(StringFormatUtils.BOTTOM_STRING_DIVIDER));
        // An UNSPECIFIED width lets the view size itself to its text.
        Bitmap bitmap = draw(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(width, bitmap.getWidth());

        // bg_flow_line, stretched over the first part at mid height
        int line = mContext.getResources().getColor(R.color.rich_delete_line_color);
        int y = bitmap.getHeight() / 2;
        // Columns 1 and first-2 lie inside the first part but clear of its two ends, where the
        // line may be rounded or antialiased.
        assertEquals(line, bitmap.getPixel(1, y));
        assertEquals(line, bitmap.getPixel(first - 2, y));
        // the second part in item_delta_text, after the first
        assertTrue(hasRed(bitmap, (int) paint.measureText("12.00 "), bitmap.getWidth()));
        // Nothing red falls within the first part, so the second part is drawn only after it.
        assertFalse(hasRed(bitmap, 0, first));
    }

    @Test
    public void richTxtViewDrawsWithNoTextOrAnEmptyFirstPart() {
        RichTxtView view = new RichTxtView(mContext);
        view.setMode(RichTxtView.MODE_2);
        int fixed = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // With no text set, a view of fixed width 100 still draws, and nothing red appears.
        assertFalse(hasRed(draw(view, fixed), 0, 100));

        view.setRichText(StringFormatUtils.BOTTOM_STRING_DIVIDER + "9.90");
        Bitmap bitmap = draw(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // An empty first part still draws the second part in red.
        assertTrue(hasRed(bitmap, 0, bitmap.getWidth()));
        view.setRichText("");
        // Both empty and null text are accepted, and after null the view draws no second part.
        view.setRichText(null);
        assertFalse(hasRed(draw(view, fixed), 0, 100));
    }

    @Test
    public void richTxtViewOfAFixedSizeRedrawsWithNewText() {
        RichTxtView view = new RichTxtView(mContext);
        view.setMode(RichTxtView.MODE_1);
        view.setRichText("12.00");
        draw(view, View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The size is fixed EXACTLY, so new text cannot trigger a relayout. setRichText must
        // invalidate the view itself, which isDirty shows.
        assertFalse(view.isDirty());
        // Its size stays, so only a redraw brings the new text to the screen.
        view.setRichText("9.90");
        assertTrue(view.isDirty());
    }

    @Test
    public void wordBreakTextViewBreaksALongWordIntoLinesOfItsWidth() {
        WordBreakTextView view = new WordBreakTextView(mContext);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        Bitmap bitmap = draw(view, View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // TextView laid the long word out in this many lines of the view's width.
        int lines = view.getLineCount();
        // 62 characters at 40 px cannot fit in a width of 300 px, so the text needs several lines.
        assertTrue(lines >= 3);

        // The rows it drew with ink fall into one band a line.
        int bands = 0;
        boolean inInk = false;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean ink = false;
            for (int x = 0; x < bitmap.getWidth() && !ink; x++) {
                // Only a pixel more than half opaque marks a row as inked, so faint antialiased
                // edges do not join neighbouring lines into one band.
                ink = Color.alpha(bitmap.getPixel(x, y)) > 128;
            }
            if (ink && !inInk) {
                bands++;
            }
            inInk = ink;
        }
        assertEquals(lines, bands);
    }
}

/*
 * Replaces the TextView's own drawing with character-level line breaking. The text is split at
 * newlines, and each piece is cut wherever the paint says text still fits the inner width,
 * regardless of word boundaries. The lines are then drawn top-down. onDraw sets textShowWidth
 * before autoSplit and calOneLine read it, so those helpers give correct results only during a
 * draw. Measuring is left to the superclass.
 */
package com.taldalin.gather.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WordBreakTextView extends AppCompatTextView {


    public WordBreakTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WordBreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordBreakTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Inner width in pixels, recomputed on each draw.
     */
    private float textShowWidth;
     @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        textShowWidth = getWidth() - getPaddingLeft() - getPaddingRight();// 计算每行显示的宽度，要考虑到左右内边距
        canvas.drawColor(getDrawingCacheBackgroundColor());

        // 计算一行文本的高度时要用到
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHeight = fm.descent - fm.ascent;

        // 设置初始时，第一行从X和Y轴哪开始绘制
        float x = getPaddingLeft();
        float y = getPaddingTop() + textHeight;
        String text = getText().toString();

        if (text == null)
            return;
        ArrayList<String> lines = autoSplit(text);

        // With a single line, the baseline is half the height minus half of descent plus ascent.
        // Example: height 60, ascent -20 and descent 5 give 30 + 7.5 = 37.5.
        if (lines.size() == 1) {
            // 只有一行时垂直居中
            y = getHeight() / 2 - (getPaint().descent() + getPaint().ascent()) / 2;
        }
        // 逐行绘制文字
        for (String line : lines) {
            canvas.drawText(line, x, y, getPaint());
            y += (textHeight + fm.leading);// 计算换行
        }
    }

    /**
     * 自动分割比较长的字符串
     *
     * @param text
     * @return 返回分割后的string集合
     */
    private ArrayList<String> autoSplit(String text) {
        // split drops trailing empty strings, so trailing newlines add no lines. An empty text
        // still yields one empty line.
        String[] lineStrings = text.split("\n");
        ArrayList<String> lines = new ArrayList<>();

        for (String lineStr : lineStrings) {
            lines.addAll(calOneLine(lineStr));
        }
        return lines;
    }

    /**
     * 计算这一行中的字串，返回容器中
     */
    private List<String> calOneLine(String line) {
        int length = line.length();

        float strWidth = getPaint().measureText(line);
        // 如果字符串的宽度小于一行的宽度，直接返回，不用进行计算
        if (strWidth <= textShowWidth) {
            return Arrays.asList(line);
        }

        // 估计一下行数
        int size = (int) Math.ceil(strWidth / textShowWidth);
        ArrayList<String> lines = new ArrayList<>(size);

        int charCount;
        int startIndex = 0;
        int endIndex = 0;
        // 逐个检测字串
        do {
            // Example: width 100 and 25 characters of 10 px each. breakText returns 10, 10, then
            // 5, producing pieces 0–10, 10–20 and 20–25.
            charCount = getPaint().breakText(line, endIndex, length, true, textShowWidth, null);
            // 至少前进一个字符，避免死循环
            if (charCount <= 0) {
                charCount = 1;
            }
            endIndex += charCount;
            if (endIndex >= length) {
                lines.add(line.substring(startIndex, length));
                break;
            }
            lines.add(line.substring(startIndex, endIndex));
            startIndex = endIndex;
        } while (true);
        return lines;
    }
}

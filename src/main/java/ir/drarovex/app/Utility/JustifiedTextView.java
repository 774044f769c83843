/*
 * Draws plain text word by word with one shared TextPaint. Every setter that can change word
 * widths calls relayout, which marks the cached lines stale and asks for a new measure and draw.
 * onMeasure breaks the text at the content width to find the height. onDraw breaks it again only
 * when the content width differs from the width used last time, then places each word with a gap
 * worked out per line.
 */
package ir.drarovex.app.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Text block whose lines fill the whole width: the space left on a line is shared out between its
 * words. The last line of each paragraph keeps normal spacing. A paragraph whose first letter is
 * right-to-left (Persian) starts at the right edge.
 */
public class JustifiedTextView extends View {

    /**
     * The same paint both measures and draws, so a change to its size or typeface changes the line
     * breaks and needs a relayout.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpacing;
    // Laid-out lines: the words of each line and whether the line is justified and right-to-left.
    private final ArrayList<String[]> lines = new ArrayList<>();
    /**
     * Filled together with lines, so index i of each list describes the same line.
     */
    private final ArrayList<boolean[]> lineFlags = new ArrayList<>();
    /**
     * A value of -1 means no valid layout. It never equals a real content width, so onDraw always
     * breaks lines again after relayout.
     */
    private int laidOutWidth = -1;

    public JustifiedTextView(Context context) {
        this(context, null);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        // The default is 14 sp converted to pixels. At density 2 with the default font scale this
        // gives 28 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        // Null becomes empty text. That text still lays out as one line holding one empty word, so
        // the view keeps one line of height.
        this.text = text == null ? "" : text;
        relayout();
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        relayout();
    }

    /**
     * Extra space in pixels between lines.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        relayout();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        // Colour does not affect any width, so a redraw is enough and no relayout is needed.
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        relayout();
    }

    private void relayout() {
        laidOutWidth = -1;
        requestLayout();
        invalidate();
    }

    /**
     * Greedy wrap: the first word of a line is always taken, even if it is wider than the width,
     * so an oversized word overflows instead of looping forever. Example with width 100, space 5
     * and words 40, 30, 40: 40 + 5 + 30 = 75 fits, 75 + 5 + 40 = 120 does not. Line one is then
     * [40, 30] and is justified because a word remains. Line two is [40] and is not justified.
     */
    private void breakLines(int width) {
        lines.clear();
        lineFlags.clear();
        laidOutWidth = width;
        float space = paint.measureText(" ");
        // String.split drops trailing empty strings, so a final newline adds no line. A blank line
        // in the middle still becomes a one-line paragraph holding an empty word.
        for (String paragraph : text.split("\n")) {
            // Direction is judged on the untrimmed paragraph, and each line of that paragraph gets
            // the same flag.
            boolean rtl = isRtl(paragraph);
            String[] words = paragraph.trim().split("\\s+");
            int start = 0;
            while (start < words.length) {
                int end = start + 1;
                float used = paint.measureText(words[start]);
                while (end < words.length && used + space + paint.measureText(words[end]) <= width) {
                    used += space + paint.measureText(words[end]);
                    end++;
                }
                String[] line = new String[end - start];
                System.arraycopy(words, start, line, 0, line.length);
                lines.add(line);
                lineFlags.add(new boolean[]{end < words.length, rtl});
                start = end;
            }
        }
    }

    /**
     * Returns at the first strongly directional character: right-to-left or Arabic letters give
     * true, Latin letters give false. Digits, spaces and punctuation are skipped, so "123 سلام" is
     * right-to-left. A paragraph with no strong character is treated as left-to-right.
     */
    private static boolean isRtl(String paragraph) {
        for (int i = 0; i < paragraph.length(); i++) {
            byte direction = Character.getDirectionality(paragraph.charAt(i));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }

    private float lineHeight() {
        return paint.getFontSpacing() + lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clamped to at least 1 so that padding wider than the view cannot give a zero or negative
        // wrap width. At width 1 every word goes on its own line.
        breakLines(Math.max(1, width - getPaddingLeft() - getPaddingRight()));
        // The height is rounded up. For example, 3 lines at 20.5 px each give 61.5, which becomes
        // 62, plus the vertical padding.
        int height = (int) Math.ceil(lines.size() * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width != laidOutWidth) {
            breakLines(Math.max(1, width));
        }
        // ascent is negative, so subtracting it puts the tops of the first line's glyphs at the
        // top padding.
        float baseline = getPaddingTop() - paint.ascent();
        float space = paint.measureText(" ");
        for (int i = 0; i < lines.size(); i++) {
            String[] words = lines.get(i);
            boolean justify = lineFlags.get(i)[0], rtl = lineFlags.get(i)[1];
            float wordsWidth = 0;
            for (String word : words) {
                wordsWidth += paint.measureText(word);
            }
            // For a justified line with two or more words, the leftover width is split evenly
            // between the gaps. Words of 20, 20 and 20 in a width of 100 give (100 − 60) / 2 = 20.
            // Last lines and single-word lines use one normal space.
            float gap = justify && words.length > 1 ? (width - wordsWidth) / (words.length - 1) : space;
            // A right-to-left line starts at the right content edge. Each word is drawn with its
            // right edge at x, then x moves left, so the first word of the line sits rightmost.
            float x = rtl ? getPaddingLeft() + width : getPaddingLeft();
            for (String word : words) {
                float wordWidth = paint.measureText(word);
                canvas.drawText(word, rtl ? x - wordWidth : x, baseline, paint);
                x += rtl ? -(wordWidth + gap) : wordWidth + gap;
            }
            baseline += lineHeight();
        }
    }
}

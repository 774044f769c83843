package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.AnimationType;

/**
 * Stand-in for PageIndicatorView 0.1.2 (com.romandanylyk:pageindicatorview), which no reachable
 * repository serves. Not the library: only the members this app calls, written from its callers.
 * Draws one dot per page of the attached ViewPager and marks the selected page, with the library's
 * default sizes (radius 6dp, 8dp between dots). Its dots default to dark grey (the library's are
 * white), as the app's screens are light and the intro sets no colours.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int radius, padding;
    private int selectedColor = Color.parseColor("#e6000000");
    private int unselectedColor = Color.parseColor("#80000000");
    private Orientation orientation = Orientation.HORIZONTAL;
    private AnimationType animationType = AnimationType.NONE;
    private ViewPager viewPager;
    private int count, selection, scrollPosition;
    private float scrollOffset;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = (int) (6 * density);
        padding = (int) (8 * density);
    }

    /** Takes the page count from the pager's adapter, so the adapter must be set first. */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        selection = scrollPosition = pager.getCurrentItem();
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    /** HORIZONTAL is this stand-in's only orientation: the dots always lie in one row. */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = count * 2 * radius + Math.max(0, count - 1) * padding + getPaddingLeft() + getPaddingRight();
        int height = 2 * radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float dotX(int index) {
        int row = count * 2 * radius + Math.max(0, count - 1) * padding;
        return (getWidth() - row) / 2f + radius + index * (2 * radius + padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(unselectedColor);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(dotX(i), y, radius, paint);
        }
        if (count == 0) {
            return;
        }
        paint.setColor(selectedColor);
        if (animationType == AnimationType.WORM && scrollOffset > 0 && scrollPosition + 1 < count) {
            // The head reaches the next dot in the first half of the drag, the tail follows in the second.
            float step = 2 * radius + padding;
            float left = dotX(scrollPosition) - radius + Math.max(0f, scrollOffset * 2 - 1) * step;
            float right = dotX(scrollPosition) + radius + Math.min(1f, scrollOffset * 2) * step;
            rect.set(left, y - radius, right, y + radius);
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            canvas.drawCircle(dotX(selection), y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selection = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            selection = scrollPosition = viewPager.getCurrentItem();
            scrollOffset = 0;
            invalidate();
        }
    }
}

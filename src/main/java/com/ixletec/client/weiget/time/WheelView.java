/*
 * A vertical picker view that draws adapter texts as rows and keeps the current item centred
 * between two divider lines. Drags and the Scroller both move rows through scrollBy, which shifts
 * offset and changes currentItem each time the offset passes half a row. computeScroll feeds each
 * Scroller step into scrollBy, and justify animates offset back to zero so a row ends centred.
 */
package com.ixletec.client.weiget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ixletec.client.R;
import com.ixletec.client.weiget.time.adapters.WheelItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：中间一行为当前项，上下拖动、快速滑动或点击其它行来切换
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    /**
     * Bound on a fling's total travel in pixels either way; scrollBy consumes it, so a non-cyclic
     * wheel stops sooner at its ends.
     */
    private static final int FLING_RANGE = 100000;

    private WheelItemAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private int selectedColor;
    private int normalColor;
    private int itemHeight;
    // 当前项中心相对控件中心的偏移(px)
    private float offset;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Last Scroller y already applied; computeScroll adds only the difference since then.
     */
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Row height is 2.2 times the 18sp text size, e.g. scaledDensity 2 gives 36px text and
        // 79px rows.
        itemHeight = (int) (textPaint.getTextSize() * 2.2f);
        selectedColor = getResources().getColor(R.color.bule);
        normalColor = getResources().getColor(R.color.grey_text);
        linePaint.setColor(normalColor);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(WheelItemAdapter adapter) {
        this.adapter = adapter;
        // Resetting currentItem directly skips changeCurrent, so listeners are not told about the
        // jump to item 0.
        currentItem = 0;
        offset = 0;
        scroller.forceFinished(true);
        // requestLayout is needed because the measured width depends on the new texts.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        if (cyclic) {
            // The double modulo wraps negatives too, e.g. with 96 items index -1 becomes 95 and 96
            // becomes 0.
            index = (index % count + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        scroller.forceFinished(true);
        offset = 0;
        changeCurrent(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeCurrent(int index) {
        // Listeners fire only on a real change, in the order they were added.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /** 内容向下移动 dy 像素，越过半行时切换当前项 */
    private void scrollBy(float dy) {
        int count = adapter.getCount();
        offset += dy;
        int steps = 0;
        // Each half row passed shifts one item, e.g. itemHeight 60, offset 0 and dy 100 give
        // offset 40 then -20 with steps -2, so the item two above becomes current.
        while (offset > itemHeight / 2f) {
            offset -= itemHeight;
            steps--;
        }
        while (offset < -itemHeight / 2f) {
            offset += itemHeight;
            steps++;
        }
        if (steps != 0) {
            int target = currentItem + steps;
            if (cyclic) {
                target = (target % count + count) % count;
            } else if (target < 0 || target >= count) {
                target = Math.max(0, Math.min(count - 1, target));
                offset = 0;
                scroller.forceFinished(true);
            }
            changeCurrent(target);
        }
        // Blocks pulling the first item down or the last item up on a non-cyclic wheel.
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }

    /** 滚回到当前项正好居中 */
    private void justify() {
        // Under a pixel is snapped directly; this also ends the loop, since a justify scroll of
        // round(-offset) leaves at most half a pixel.
        if (Math.abs(offset) < 1) {
            offset = 0;
            invalidate();
            return;
        }
        // computeScroll works on deltas, so the new scroll must start with lastScrollY at 0; e.g.
        // offset 12 scrolls 0 to -12 over 200ms.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (adapter != null && scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            // Every finished fling or justify scroll leads into justify, so the wheel always
            // settles with a row centred.
            if (scroller.isFinished()) {
                justify();
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = event.getY();
                lastY = downY;
                dragging = false;
                if (getParent() != null) {
                    // Stops parent containers from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only past touchSlop; lastY moves on every event, so the slop
                // distance itself is not scrolled.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy(event.getY() - lastY);
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system maximum; positive, with
                    // the finger moving down, flings toward earlier items.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollY = 0;
                        scroller.fling(0, 0, 0, velocity, 0, 0, -FLING_RANGE, FLING_RANGE);
                        invalidate();
                    } else {
                        justify();
                    }
                } else {
                    // A tap picks the row by its distance from the centre, e.g. height 300,
                    // itemHeight 60, y 220 gives round(70/60) = 1, the next item, set without
                    // animation.
                    int row = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (row != 0) {
                        setCurrentItem(currentItem + row);
                    } else {
                        justify();
                    }
                }
                // Recycled and nulled so the next ACTION_DOWN obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back instead of flinging.
                justify();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                textWidth = Math.max(textWidth, textPaint.measureText(adapter.getText(i)));
            }
        }
        // Width is the widest text plus one row height of side space plus padding; height fits
        // VISIBLE_ITEMS rows, and resolveSize lets the parent's spec override both.
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Divider lines above and below the centre row are drawn even with no items.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this shift puts the text's vertical middle on the given y.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        // half is 3, so seven rows are drawn: the five visible plus one above and below that slide
        // in while offset is non-zero.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                // A non-cyclic wheel leaves blank rows past its ends instead of wrapping.
                continue;
            }
            textPaint.setColor(i == 0 ? selectedColor : normalColor);
            canvas.drawText(adapter.getText(index), x, centerY + i * itemHeight + offset + baseline, textPaint);
        }
    }
}

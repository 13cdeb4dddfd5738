/*
 * Draws a horizontal strip of badge cells over a translucent background and reports which cell was
 * tapped. A view is made only through MenuViewBuilder, whose settings are copied into final
 * fields. onMeasure, onDraw and onTouchEvent all use the same cell width (view height plus offset)
 * and the same index mapping for reversed order, so the cell drawn at a position is the item
 * reported for a tap there. Call setOnMenuClickListener before any tap, because onTouchEvent calls
 * the listener with no null check.
 */
package com.dalvirio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends View {

    /**
     * Receives a tap as the item's index in the list and its label, followed at once by a hide
     * request.
     */
    public interface MenuListener {
        void onItemClick(int index, String label);

        void onMenuHide();
    }

    /**
     * The same list object the builder held, not a copy, and read in list order unless reversed is
     * set.
     */
    private final List<BadgeItem> items;
    private final boolean circle;
    private final boolean dark;
    private final boolean reversed;
    private final int offset;
    private final boolean showNum;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private MenuListener listener;

    private MenuView(MenuViewBuilder builder) {
        super(builder.context);
        items = builder.items;
        // The builder's default mode is 0, so cells are circles unless another mode is set; any
        // other value draws rounded squares.
        circle = builder.mode == 0;
        dark = builder.dark;
        // Only direction 4 reverses the order; the builder's default of 3 and every other value
        // keep list order.
        reversed = builder.direction == 4;
        offset = builder.offset;
        showNum = builder.showNum;
        // Converts 10sp into pixels for the current display, so label size follows the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setOnMenuClickListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 50dp, and resolveSize lets the parent's height spec cap or
        // replace it; at density 2 this asks for 100px.
        int h = resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        // The width ignores widthMeasureSpec and is one cell per item: with a height of 100, an
        // offset of 10 and 3 items it is 3 × 110 = 330.
        setMeasuredDimension(items.size() * (h + offset), h);
    }

    private int cellWidth() {
        // Uses the laid-out height, so drawing and hit-testing use the same width as onMeasure
        // only when the final height equals the measured one.
        return getHeight() + offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An alpha of 0x99 gives about 60% opacity, over black in dark mode and over white
        // otherwise.
        canvas.drawColor(dark ? 0x99000000 : 0x99ffffff);
        int h = getHeight();
        // A radius of 0.4h makes each shape 0.8h across, which leaves 0.1h above and below it and
        // offset/2 of extra space on each side.
        float r = h * 0.4f;
        for (int cell = 0; cell < items.size(); cell++) {
            // When reversed, cell 0 shows the last item: with 3 items, cells 0, 1 and 2 show items
            // 2, 1 and 0.
            BadgeItem item = items.get(reversed ? items.size() - 1 - cell : cell);
            // Centers each shape in its cell: with h = 100 and offset = 10, cell 1 is centered at
            // 110 + 55 = 165.
            float cx = cell * cellWidth() + cellWidth() / 2f;
            float cy = h / 2f;
            // A single RectF is reused for every cell, holding the shape's bounding square, so
            // onDraw allocates nothing.
            rect.set(cx - r, cy - r, cx + r, cy + r);
            paint.setColor(item.backgroundColor);
            if (circle) {
                canvas.drawCircle(cx, cy, r, paint);
            } else {
                // The corner radius is a quarter of the shape radius.
                canvas.drawRoundRect(rect, r / 4, r / 4, paint);
            }
            if (item.icon != null) {
                // Insetting by r/3 on each side shrinks the square from 2r to 4r/3 across, and the
                // icon is scaled to fill that inner square.
                rect.inset(r / 3, r / 3);
                canvas.drawBitmap(item.icon, null, rect, paint);
            }
            // A label is drawn only when showNum is set and the label is non-empty, with its start
            // at the shape's upper right quadrant.
            if (showNum && !TextUtils.isEmpty(item.label)) {
                // This color change stays on the shared paint until the next cell sets its
                // background color.
                paint.setColor(item.textColor);
                canvas.drawText(item.label, cx + r / 2, cy - r / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Truncates x into a cell index: x = 165 with a cell width of 110 gives cell 1.
            int cell = (int) (event.getX() / cellWidth());
            // A lift past the last cell, such as in extra width the parent gave, is ignored.
            if (cell >= 0 && cell < items.size()) {
                int index = reversed ? items.size() - 1 - cell : cell;
                listener.onItemClick(index, items.get(index).label);
                listener.onMenuHide();
            }
        }
        // Consumes every event, including ACTION_DOWN, which Android needs in order to deliver the
        // later ACTION_UP to this view.
        return true;
    }

    public static class MenuViewBuilder {
        private final Context context;
        private List<BadgeItem> items = new ArrayList<>();
        private int mode;
        private boolean dark;
        private int direction = 3;
        private int offset;
        private boolean showNum;

        public MenuViewBuilder(Context context) {
            this.context = context;
        }

        public MenuViewBuilder setMenuItems(List<BadgeItem> items) {
            // Keeps the caller's list reference, so every view built from this builder shares that
            // list.
            this.items = items;
            return this;
        }

        public MenuViewBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public MenuViewBuilder setDark(boolean dark) {
            this.dark = dark;
            return this;
        }

        public MenuViewBuilder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public MenuViewBuilder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public MenuViewBuilder setShowNum(boolean showNum) {
            this.showNum = showNum;
            return this;
        }

        public MenuView build() {
            return new MenuView(this);
        }
    }
}

/*
 * Draws a grey line below every row of a RecyclerView. getItemOffsets reserves marginTop + space +
 * marginBottom under each row. onDraw paints a line space pixels high, marginTop below the row and
 * inset by the list padding and the side margins. The paint exists only after apply(), so nothing
 * is drawn before that call.
 */
package com.lormevio.accounting.ui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider line {@code space} px thick under each row, inset by the margins. Call
 * {@link #apply()} after the setters.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private Paint paint;

    public void setSpace(int px) {
        this.space = px;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public void apply() {
        paint = new Paint();
        paint.setColor(0xFFE5E5E5);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The gap is reserved even when space is 0, so margins alone still spread the rows apart.
        // For space 1, top 4 and bottom 4, each row gets 9 px below it.
        outRect.set(0, 0, 0, marginTop + space + marginBottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint == null || space <= 0) {
            return;
        }
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Translation is added so that the line follows a row while it animates.
            int top = child.getBottom() + Math.round(child.getTranslationY()) + marginTop;
            c.drawRect(left, top, right, top + space, paint);
        }
    }
}

/*
 * Adds a divider drawable under every item of a vertical RecyclerView. getItemOffsets reserves the
 * divider's height below each item, and onDraw paints the drawable into that gap, spanning the
 * list's width inside its horizontal padding.
 */
package com.JallaTia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable below each child of a vertical RecyclerView and leaves room for its height.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Context context, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, so it fills the offset reserved
            // by getItemOffsets instead of overlapping the margin.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + dividerHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight());
    }

    private int dividerHeight() {
        // Drawables with no intrinsic size report -1; clamping to 0 keeps the offsets and bounds
        // from going negative.
        return Math.max(0, mDivider.getIntrinsicHeight());
    }
}

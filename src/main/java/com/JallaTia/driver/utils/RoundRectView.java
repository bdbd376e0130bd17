/*
 * Clips a view to a rectangle whose four corners each have their own rounding size in pixels. The
 * sizes come from XML attributes at construction or from the setters. init registers a clip path
 * creator with the parent class. That creator rebuilds the outline from the current width, height
 * and the four fields, so the fields are read again each time a path is made.
 */
package com.JallaTia.driver.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.JallaTia.driver.R;
import com.JallaTia.driver.utils.manager.ClipPathManager;

public class RoundRectView extends ShapeOfView {

    /**
     * One RectF is reused for every path build. It is reset to the full view bounds just before
     * generatePath reads it.
     */
    private final RectF rectF = new RectF();

    /**
     * Each corner size, in pixels, is the distance from the corner where the straight edge stops
     * and the curve begins. Negative values are treated as 0 when the path is built.
     */
    private int topLeftDiameter;
    private int topRightDiameter;
    private int bottomRightDiameter;
    private int bottomLeftDiameter;

    public RoundRectView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public RoundRectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundRectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors share this method. It runs after the parent constructor, so each view
     * gets one creator.
     */
    private void init(Context context, AttributeSet attrs) {

        // read corner sizes from the XML attributes
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectView);
            // The current field value is the default, which is 0 on first read.
            topLeftDiameter = ta.getDimensionPixelSize(R.styleable.RoundRectView_shape_roundRect_topLeftRadius, topLeftDiameter);
            topRightDiameter = ta.getDimensionPixelSize(R.styleable.RoundRectView_shape_roundRect_topRightRadius, topRightDiameter);
            bottomLeftDiameter = ta.getDimensionPixelSize(R.styleable.RoundRectView_shape_roundRect_bottomLeftRadius, bottomLeftDiameter);
            bottomRightDiameter = ta.getDimensionPixelSize(R.styleable.RoundRectView_shape_roundRect_bottomRightRadius, bottomRightDiameter);
            // The framework pools TypedArray instances, so each one must be recycled after it is
            // read.
            ta.recycle();
        }

        // The anonymous creator reads this view's fields at call time, so values changed later by
        // the setters are used. They are not frozen at init.
        super.setClipPathCreator(new ClipPathManager.ClipPathCreator() {
            @Override
            public Path createClipPath(int width, int height) {
                rectF.set(0, 0, width, height);
                return generatePath(rectF, topLeftDiameter, topRightDiameter, bottomRightDiameter, bottomLeftDiameter);
            }
        });
    }

    /**
     * Traces the outline clockwise, starting on the top edge. Each corner is a quadratic curve
     * whose control point is the rectangle's corner itself. For a 100 by 50 view with
     * topRightDiameter 10, the top edge runs to (90,0), then curves through (100,0) to end at
     * (100,10). Each call returns a new Path.
     */
    private Path generatePath(RectF rectF, float topLeftDiameter, float topRightDiameter, float bottomRightDiameter, float bottomLeftDiameter) {
        Path path = new Path();

        // Clamping changes only the local parameter copies, not the fields.
        if (topLeftDiameter < 0) {
            topLeftDiameter = 0;
        }
        if (topRightDiameter < 0) {
            topRightDiameter = 0;
        }
        if (bottomLeftDiameter < 0) {
            bottomLeftDiameter = 0;
        }
        if (bottomRightDiameter < 0) {
            bottomRightDiameter = 0;
        }

        // Start after the top left arc
        path.moveTo(rectF.left + topLeftDiameter, rectF.top);

        // Top right arc
        path.lineTo(rectF.right - topRightDiameter, rectF.top);
        path.quadTo(rectF.right, rectF.top, rectF.right, rectF.top + topRightDiameter);

        // Bottom right arc
        path.lineTo(rectF.right, rectF.bottom - bottomRightDiameter);
        path.quadTo(rectF.right, rectF.bottom, rectF.right - bottomRightDiameter, rectF.bottom);

        // Bottom left arc
        path.lineTo(rectF.left + bottomLeftDiameter, rectF.bottom);
        path.quadTo(rectF.left, rectF.bottom, rectF.left, rectF.bottom - bottomLeftDiameter);

        // Top left arc
        path.lineTo(rectF.left, rectF.top + topLeftDiameter);
        path.quadTo(rectF.left, rectF.top, rectF.left + topLeftDiameter, rectF.top);

        // The top left curve ends at the starting point, and close() makes the shape closed so it
        // can serve as a clip.
        path.close();

        return path;
    }

    public int getTopLeftDiameter() {
        return topLeftDiameter;
    }

    /**
     * postInvalidate may be called from any thread and only schedules a redraw. The creator picks
     * up the new value the next time it builds the path.
     */
    public void setTopLeftDiameter(int topLeftDiameter) {
        this.topLeftDiameter = topLeftDiameter;
        postInvalidate();
    }

    public int getTopRightDiameter() {
        return topRightDiameter;
    }

    public void setTopRightDiameter(int topRightDiameter) {
        this.topRightDiameter = topRightDiameter;
        postInvalidate();
    }

    public int getBottomRightDiameter() {
        return bottomRightDiameter;
    }

    public void setBottomRightDiameter(int bottomRightDiameter) {
        this.bottomRightDiameter = bottomRightDiameter;
        postInvalidate();
    }

    public int getBottomLeftDiameter() {
        return bottomLeftDiameter;
    }

    public void setBottomLeftDiameter(int bottomLeftDiameter) {
        this.bottomLeftDiameter = bottomLeftDiameter;
        postInvalidate();
    }
}

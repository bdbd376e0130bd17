/*
 * Clips everything this FrameLayout draws for its children to a shape supplied from outside. The
 * shape's creator is kept in a ClipPathManager. Setting a creator schedules a redraw, and each
 * dispatchDraw asks the manager for a path sized to the view's current width and height. With no
 * creator set, the manager returns null and the children draw unclipped.
 */
package com.JallaTia.driver.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.JallaTia.driver.utils.manager.ClipPathManager;

/**
 * A FrameLayout whose children are drawn clipped to the path of its ClipPathCreator, rebuilt from
 * the current width and height on every draw.
 */
public class ShapeOfView extends FrameLayout {

    private final ClipPathManager clipManager = new ClipPathManager();

    public ShapeOfView(@NonNull Context context) {
        super(context);
    }

    public ShapeOfView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeOfView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClipPathCreator(ClipPathManager.ClipPathCreator clipPathCreator) {
        clipManager.setClipPathCreator(clipPathCreator);
        // postInvalidate may be called from any thread, so the new shape appears on the next
        // frame.
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = clipManager.createClipPath(getWidth(), getHeight());
        if (path == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // save and restore bracket the clip so it does not affect drawing done after the children.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}

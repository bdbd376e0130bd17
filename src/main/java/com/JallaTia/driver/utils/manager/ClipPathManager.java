/*
 * Stores an optional ClipPathCreator and asks it for a path at a given size. With none set,
 * createClipPath returns null, which ShapeOfView treats as no clipping.
 */
package com.JallaTia.driver.utils.manager;

import android.graphics.Path;

/**
 * Holds the creator of a view's clip path and builds the path for a given size.
 */
public class ClipPathManager {

    private ClipPathCreator clipPathCreator;

    public void setClipPathCreator(ClipPathCreator clipPathCreator) {
        this.clipPathCreator = clipPathCreator;
    }

    public Path createClipPath(int width, int height) {
        if (clipPathCreator == null) {
            return null;
        }
        return clipPathCreator.createClipPath(width, height);
    }

    public interface ClipPathCreator {
        Path createClipPath(int width, int height);
    }
}

package com.JallaTia.driver.utils.manager;

import android.graphics.Path;

/**
 * Holds the creator of a view's clip path and builds the path for a given size.
 */
public class ClipPathManager {

    private ClipPathCreator createClipPath;

    public void setClipPathCreator(ClipPathCreator createClipPath) {
        this.createClipPath = createClipPath;
    }

    public Path createClipPath(int width, int height) {
        if (createClipPath == null) {
            return null;
        }
        return createClipPath.createClipPath(width, height);
    }

    public interface ClipPathCreator {
        Path createClipPath(int width, int height);
    }
}

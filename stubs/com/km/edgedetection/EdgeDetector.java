/*
 * Stand-in for the edge detection library, which is not available here: it cuts out exactly the
 * traced outline instead of snapping it to the subject's edges.
 */
package com.km.edgedetection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class EdgeDetector {

    /**
     * Returns the part of viewImage inside outline, cropped to clip and transparent elsewhere.
     */
    public static Bitmap detect(Bitmap viewImage, Path outline, Rect clip) {
        Bitmap result = Bitmap.createBitmap(clip.width(), clip.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-clip.left, -clip.top);
        canvas.clipPath(outline);
        canvas.drawBitmap(viewImage, 0, 0, null);
        return result;
    }
}

package com.km.blurbackground.imageutil;

import android.graphics.Bitmap;

/**
 * Bitmaps shared between the screens and their tasks.
 */
public class BitmapStore {

    /**
     * The picked photo, fitted to the screen.
     */
    public static Bitmap pickedBitmap;

    /**
     * The traced subject cut out of the photo, transparent elsewhere.
     */
    public static Bitmap edgeBitmap;

    /**
     * The unblurred crop under BlurView's outline.
     */
    public static Bitmap croppedBitmap;

    /**
     * Returns a copy whose alpha fades to 0 towards each edge over the given number of pixels.
     */
    public static Bitmap softenEdges(Bitmap bitmap, int edge) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int distance = Math.min(Math.min(x, width - 1 - x), Math.min(y, height - 1 - y));
                if (distance < edge) {
                    int i = y * width + x;
                    int alpha = (pixels[i] >>> 24) * distance / edge;
                    pixels[i] = (alpha << 24) | (pixels[i] & 0xFFFFFF);
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}

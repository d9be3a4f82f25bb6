/*
 * Scales a bitmap by computing a source rect and a target rect, then drawing one into the other
 * with filtering onto a new ARGB_8888 bitmap. CROP keeps the full desired size and cuts a centred
 * part of the source that has the desired aspect ratio. FIT keeps the whole source and shrinks one
 * side of the target, so the source aspect ratio fits inside the desired box.
 */
package com.km.blurbackground.imageutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

    public static enum ScaleMode {
        CROP, FIT
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height, ScaleMode mode) {
        Rect srcRect = sourceRect(bitmap.getWidth(), bitmap.getHeight(), width, height, mode);
        Rect targetRect = targetRect(bitmap.getWidth(), bitmap.getHeight(), width, height, mode);
        // The output takes the target rect's size, so in FIT mode one side can be smaller than
        // requested.
        Bitmap scaledBitmap = Bitmap.createBitmap(targetRect.width(), targetRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(bitmap, srcRect, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    public static Rect sourceRect(int sourceWidth, int sourceHeight, int desiredWidth,
            int desiredHeight, ScaleMode mode) {
        if (mode == ScaleMode.CROP) {
            float desiredRatio = (float) desiredWidth / (float) desiredHeight;
            float sourceRatio = (float) sourceWidth / (float) sourceHeight;
            // Source 1000x500 (ratio 2) to desired 300x300 (ratio 1) gives clipWidth 500,
            // leftOffset 250 and rect (250,0,750,500). A 500x1000 source instead takes the else
            // branch and gets rect (0,250,500,750).
            if (sourceRatio > desiredRatio) {
                int clipWidth = (int) (desiredRatio * sourceHeight);
                int leftOffset = (sourceWidth - clipWidth) / 2;
                return new Rect(leftOffset, 0, leftOffset + clipWidth, sourceHeight);
            } else {
                int clipHeight = (int) ((float) sourceWidth / desiredRatio);
                int topOffset = (sourceHeight - clipHeight) / 2;
                return new Rect(0, topOffset, sourceWidth, topOffset + clipHeight);
            }
        } else {
            // In FIT mode the whole source is used.
            return new Rect(0, 0, sourceWidth, sourceHeight);
        }
    }

    public static Rect targetRect(int sourceWidth, int sourceHeight, int desiredWidth,
            int desiredHeight, ScaleMode mode) {
        if (mode == ScaleMode.FIT) {
            float desiredRatio = (float) desiredWidth / (float) desiredHeight;
            float sourceRatio = (float) sourceWidth / (float) sourceHeight;
            // Source 1000x500 into 300x300 gives (0,0,300,150). A 500x1000 source gives
            // (0,0,150,300).
            if (sourceRatio > desiredRatio) {
                return new Rect(0, 0, desiredWidth, (int) ((float) desiredWidth / sourceRatio));
            } else {
                return new Rect(0, 0, (int) ((float) desiredHeight * sourceRatio), desiredHeight);
            }
        } else {
            return new Rect(0, 0, desiredWidth, desiredHeight);
        }
    }
}

/*
 * Holds one photo for a PIP frame piece and draws it clipped to the piece's path, moved to its
 * centre, rotated, and scaled on each axis. The view sets the outline with reshape or resize,
 * hit-tests touches with containsPoint, and feeds gesture results through updateFrom, which turns
 * a uniform size or per-axis sizes into scaleX and scaleY. reload decodes the photo again from
 * imagePath, so setImagePath has to come first.
 */
package com.km.blurbackground.multitouch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.km.blurbackground.imageutil.BitmapLoader;

/**
 * One piece of a PIP frame: the photo drawn inside the piece's path, at its own centre, scale and
 * rotation, which gestures change.
 */
public class FrameRenderer {

    /**
     * Where an item is and how it is scaled and turned; the flags say which of these a gesture
     * may change.
     */
    public static class ItemAttributes {

        float centerX;
        float centerY;
        boolean scaleEnabled;
        /**
         * scale is a size in pixels, the mean of the drawn width and height, not a factor;
         * updateFrom divides by that mean.
         */
        float scale;
        boolean axisScaleEnabled;
        /**
         * scaleX and scaleY here are drawn width and height in pixels, divided by the bitmap size
         * in updateFrom.
         */
        float scaleX;
        float scaleY;
        boolean rotationEnabled;
        /**
         * angle is in radians; drawFrame converts the stored rotation to degrees.
         */
        float angle;

        public void setAttributes(float centerX, float centerY, boolean scaleEnabled, float scale,
                boolean axisScaleEnabled, float scaleX, float scaleY, boolean rotationEnabled,
                float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleEnabled = scaleEnabled;
            this.scale = scale;
            this.axisScaleEnabled = axisScaleEnabled;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotationEnabled = rotationEnabled;
            this.angle = angle;
        }

        void copyFrom(ItemAttributes other) {
            // Copies every field, so GestureHandler can restart each move from the saved start
            // state.
            setAttributes(other.centerX, other.centerY, other.scaleEnabled, other.scale,
                    other.axisScaleEnabled, other.scaleX, other.scaleY, other.rotationEnabled,
                    other.angle);
        }
    }

    private Bitmap bitmap;
    private Path path = new Path();
    private RectF bounds = new RectF();
    private String imagePath;
    private boolean selected;
    private float centerX;
    private float centerY;
    /**
     * Factors on the bitmap's own size; 1 draws it at its decoded size.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation;

    public FrameRenderer(Bitmap bitmap, Resources res) {
        this.bitmap = bitmap;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Pieces sit behind the frame bitmap, which is see-through where they show.
     */
    public boolean isFront() {
        return false;
    }

    /**
     * The region is the path clipped to the rounded-out bounds, so a point inside the rectangle
     * but outside the piece's shape misses; coordinates are truncated, so 10.9 tests pixel 10.
     */
    public boolean containsPoint(float x, float y) {
        Rect clip = new Rect();
        bounds.roundOut(clip);
        Region region = new Region();
        region.setPath(path, new Region(clip));
        return region.contains((int) x, (int) y);
    }

    /**
     * Decodes the photo again from its path, at half the screen size.
     */
    public void reload(Resources res) {
        // Half the screen is the floor for sampling: on a 1080x1920 screen a 4000x3000 photo
        // decodes at sample size 2, 2000x1500, because size 4 would give a height of 750, under
        // 960. Scale factors are kept, so the drawn size follows the new bitmap.
        bitmap = BitmapLoader.loadBitmap(null, res.getDisplayMetrics().widthPixels / 2,
                res.getDisplayMetrics().heightPixels / 2, true, null, imagePath);
    }

    /**
     * Gives the piece a new outline and centres the photo in its bounds.
     */
    public void reshape(Resources res, RectF newBounds, Path newPath) {
        path = newPath;
        resize(res, newBounds);
    }

    public void resize(Resources res, RectF newBounds) {
        // Moves the photo's centre to the new bounds' centre, dropping any drag; scale and
        // rotation are kept.
        bounds = newBounds;
        centerX = newBounds.centerX();
        centerY = newBounds.centerY();
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getWidth() {
        return bitmap.getWidth() * scaleX;
    }

    public float getHeight() {
        return bitmap.getHeight() * scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Takes the centre, size and angle from the attributes that allow them; true if anything
     * changed.
     */
    public boolean updateFrom(ItemAttributes attributes) {
        float newScaleX = scaleX;
        float newScaleY = scaleY;
        if (attributes.scaleEnabled) {
            // ratio rescales both axes alike so the mean drawn size becomes attributes.scale, e.g.
            // a drawn 200x100 image (mean 150) given scale 300 has both factors doubled.
            float ratio = attributes.scale / ((getWidth() + getHeight()) / 2);
            newScaleX *= ratio;
            newScaleY *= ratio;
        }
        // Per-axis sizing is applied second, so when both flags are set it replaces the uniform
        // result.
        if (attributes.axisScaleEnabled) {
            newScaleX = attributes.scaleX / bitmap.getWidth();
            newScaleY = attributes.scaleY / bitmap.getHeight();
        }
        float newRotation = attributes.rotationEnabled ? attributes.angle : rotation;
        // The old values are compared before they are overwritten, using exact float equality, so
        // any difference counts as a change.
        boolean changed = centerX != attributes.centerX || centerY != attributes.centerY
                || scaleX != newScaleX || scaleY != newScaleY || rotation != newRotation;
        centerX = attributes.centerX;
        centerY = attributes.centerY;
        scaleX = newScaleX;
        scaleY = newScaleY;
        rotation = newRotation;
        return changed;
    }

    public void drawFrame(Canvas canvas) {
        canvas.save();
        // The clip is set before the transforms, so the path stays in view coordinates while the
        // photo moves beneath it.
        canvas.clipPath(path);
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(rotation));
        canvas.scale(scaleX, scaleY);
        // Drawing at minus half the size centres the bitmap on the origin, so rotation and scale
        // pivot about centerX, centerY.
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
    }
}

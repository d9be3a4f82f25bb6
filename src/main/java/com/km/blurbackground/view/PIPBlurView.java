/*
 * Shows a blurred backdrop, a fitted picture and a stack of frames, and lets a GestureHandler
 * change those frames. The view is the handler's HitTestListener: findItemAt picks the item under
 * a touch, bringToFront reorders the list, getItemAttributes reports an item's geometry and
 * transformItem applies the new one. List order is drawing order, with frames flagged as front
 * painted above the picture and the rest below it. Bitmaps handed in become owned by the view and
 * are recycled when replaced or when it leaves the window.
 */
package com.km.blurbackground.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.blurbackground.multitouch.FrameRenderer;
import com.km.blurbackground.multitouch.GestureHandler;
import com.km.blurbackground.multitouch.GestureHandler.HitTestListener;
import com.km.blurbackground.multitouch.GestureHandler.TouchPoint;
import com.km.blurbackground.multitouch.FrameRenderer.ItemAttributes;

import java.util.ArrayList;

public class PIPBlurView extends View implements HitTestListener {

    private Bitmap image;

    private Bitmap blurImage;

    public interface OnTapListener {

        void onTap(Object item, TouchPoint tapPoint, int tapCount);
    }

    /**
     * Items in drawing order, last on top; entries that are not FrameRenderer are kept but never
     * drawn or hit.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private OnTapListener tapListener;
    private GestureHandler touchHandler = new GestureHandler(this);
    /**
     * Copy of the latest touch state, read only to draw the guides.
     */
    private TouchPoint touchPoint = new TouchPoint();
    private boolean showGuide = true;

    /**
     * Bit flags read in getItemAttributes: the values 1 and 2 each switch attribute flags on or
     * off.
     */
    private int options = 1;

    private Paint paint = new Paint();
    /**
     * Fit position of the picture; right and bottom hold the same values as left and top, not the
     * far edges.
     */
    public RectF imageBounds = new RectF();
    public boolean capturing = false;

    /**
     * One- and two-argument constructors chain down to the three-argument one, so each path sets
     * the software layer.
     */
    public PIPBlurView(Context context) {
        this(context, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public PIPBlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public PIPBlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Draws at most two green rings, each with a radius of 40 times the touch's reported radius,
     * plus a line joining them when two fingers are down.
     */
    private void drawGuides(Canvas canvas) {
        if (touchPoint.hasPoints()) {
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            float[] xs = touchPoint.getXs();
            float[] ys = touchPoint.getYs();
            float[] radii = touchPoint.getRadii();

            int count = Math.min(touchPoint.getCount(), 2);

            // draw selection circles around touched points
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(xs[i], ys[i], radii[i] * 20 * 2, paint);
            }
            // draw line connecting 2 touched points
            if (count == 2) {
                paint.setStrokeWidth(2);
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], paint);
            }
        }
    }

    /**
     * Two passes, each from the top of the list down: front frames are tested first, so a front
     * frame wins over any back frame even one later in the list. Returns null when no frame
     * contains the point.
     */
    @Override
    public Object findItemAt(TouchPoint touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        int count = items.size();
        Object item;
        for (int i = count - 1; i >= 0; i--) {
            item = items.get(i);
            if (item instanceof FrameRenderer) {
                if (((FrameRenderer) item).isFront()
                        && ((FrameRenderer) item).containsPoint(x, y)) {
                    return item;
                }
            }
        }
        for (int i = count - 1; i >= 0; i--) {
            item = items.get(i);
            if (item instanceof FrameRenderer) {
                if (!((FrameRenderer) item).isFront()
                        && ((FrameRenderer) item).containsPoint(x, y)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void clear() {
        items.clear();
    }

    /**
     * Acts only on the last item and needs at least one, since an empty list makes get(-1) throw.
     * A null size reloads it, a size with a path reshapes it, a size alone resizes it; a last item
     * that is not a frame is left as is.
     */
    public void editLast(Context c, RectF newSize, Path path) {
        Resources res = c.getResources();
        int last = items.size();
        if (newSize == null) {
            if (items.get(last - 1) instanceof FrameRenderer) {
                ((FrameRenderer) items.get(last - 1)).reload(res);
            }
        } else if (path != null) {
            if (items.get(last - 1) instanceof FrameRenderer) {
                ((FrameRenderer) items.get(last - 1)).reshape(res, newSize,
                        path);
            }
        } else {
            if (items.get(last - 1) instanceof FrameRenderer) {
                ((FrameRenderer) items.get(last - 1)).resize(res, newSize);
            }
        }
    }

    public void addItem(Object item) {
        items.add(item);
    }

    /**
     * Moving the item to the list end puts it on top for both drawing and hit testing. A null item
     * only updates the guide touch state and redraws.
     */
    @Override
    public void bringToFront(Object itemToBringToFront, TouchPoint touchPoint) {
        this.touchPoint.copyFrom(touchPoint);

        if (itemToBringToFront != null) {
            items.remove(itemToBringToFront);
            items.add(itemToBringToFront);

        }
        this.invalidate();
    }

    /**
     * Passes centre, mean of width and height, size and rotation; with the default options of 1
     * the three flags come out true, false and true. Items that are not frames leave
     * itemAttributes untouched.
     */
    @Override
    public void getItemAttributes(Object item, ItemAttributes itemAttributes) {
        if (item instanceof FrameRenderer) {
            FrameRenderer frameRenderer = (FrameRenderer) item;
            itemAttributes.setAttributes(frameRenderer.getCenterX(),
                    frameRenderer.getCenterY(),
                    (options & 2) == 0,
                    (frameRenderer.getWidth() + frameRenderer.getHeight())
                            / 2.0f, (options & 2) != 0,
                    frameRenderer.getWidth(), frameRenderer.getHeight(),
                    (options & 1) != 0,
                    frameRenderer.getRotation());
        }
    }

    /**
     * Redraws only when the frame reports a change, and returns that result to the handler.
     */
    @Override
    public boolean transformItem(Object item, ItemAttributes itemAttributes,
                                 TouchPoint touchPoint) {
        this.touchPoint.copyFrom(touchPoint);
        boolean changed = false;
        if (item instanceof FrameRenderer) {
            changed = ((FrameRenderer) item).updateFrom(itemAttributes);
        }
        if (changed) {
            invalidate();
        }
        return changed;
    }

    /**
     * Tap count is always passed as -1; a listener must be set before the first tap.
     */
    @Override
    public void tapItem(Object item, TouchPoint touchPoint) {
        tapListener.onTap(item, touchPoint, -1);
    }

    public Bitmap getBitmap() {
        return image;
    }

    public ArrayList<Object> getImages() {
        return items;
    }

    /**
     * Recycles both bitmaps, so callers must not use a bitmap after handing it to this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (blurImage != null) {
            blurImage.recycle();
            blurImage = null;
        }
        if (image != null) {
            image.recycle();
            image = null;
        }

        System.gc();
        super.onDetachedFromWindow();
    }

    /**
     * Paints back to front: blurred image unscaled at the origin, back frames, the fitted picture,
     * front frames, then guides. The clip set for the picture is never restored, so front frames
     * and guides are cut to the picture's rectangle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = items.size();
        if (blurImage != null)
            canvas.drawBitmap(blurImage, 0, 0, null);
        for (int i = 0; i < count; i++) {
            if (items.get(i) instanceof FrameRenderer) {
                if (!((FrameRenderer) items.get(i)).isFront()) {
                    ((FrameRenderer) items.get(i)).drawFrame(canvas);
                }
            }
        }
        if (image != null) {
            // original image
            float rectRatio = image.getWidth() * 1f / image.getHeight();
            float newHeight = getWidth() / rectRatio;
            float newWidth = getWidth();

            imageBounds.left = 0;
            imageBounds.right = 0;
            imageBounds.top = (getHeight() - newHeight) / 2;
            imageBounds.bottom = (getHeight() - newHeight) / 2;

            if (newHeight > getHeight()) {
                newHeight = getHeight();
                newWidth = getHeight() * rectRatio;

                imageBounds.left = (getWidth() - newWidth) / 2;
                imageBounds.right = (getWidth() - newWidth) / 2;
                imageBounds.top = 0;
                imageBounds.bottom = 0;
                Log.e("View", getHeight() + " height : newHeight" + newHeight
                        + "");
            }
            Rect srcRect = new Rect((int) imageBounds.left,
                    (int) imageBounds.top, (int) (newWidth + imageBounds.left),
                    (int) (newHeight + imageBounds.top));
            canvas.clipRect(srcRect);
            canvas.drawBitmap(image, null, srcRect, null);
        }

        for (int i = 0; i < count; i++) {
            if (items.get(i) instanceof FrameRenderer) {
                if (((FrameRenderer) items.get(i)).isFront()) {
                    ((FrameRenderer) items.get(i)).drawFrame(canvas);
                }
            }
        }
        if (showGuide) {
            drawGuides(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.handleTouch(event);
    }

    /**
     * Computes the same fit as onDraw into imageBounds, then recycles the previous picture and
     * takes the new one without copying or redrawing; the view must be laid out for the fit to use
     * real sizes.
     */
    public void setBitmap(Bitmap bitmap) {
        float rectRatio = bitmap.getWidth() * 1f / bitmap.getHeight();
        float newHeight = getWidth() / rectRatio;
        float newWidth = getWidth();

        imageBounds.left = 0;
        imageBounds.right = 0;
        imageBounds.top = (getHeight() - newHeight) / 2;
        imageBounds.bottom = (getHeight() - newHeight) / 2;

        if (newHeight > getHeight()) {
            newHeight = getHeight();
            newWidth = getHeight() * rectRatio;

            imageBounds.left = (getWidth() - newWidth) / 2;
            imageBounds.right = (getWidth() - newWidth) / 2;
            imageBounds.top = 0;
            imageBounds.bottom = 0;
            Log.e("View", getHeight() + " height : newHeight" + newHeight + "");
        }
        if (image != null) {
            image.recycle();
            image = null;
        }
        this.image = bitmap;
    }

    /**
     * Recycles the previous backdrop before taking ownership of the new one, then redraws.
     */
    public void setBlurImage(Bitmap img) {
        if (blurImage != null) {
            blurImage.recycle();
            blurImage = null;
        }
        this.blurImage = img;
        invalidate();
    }

    public void setOnTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

}

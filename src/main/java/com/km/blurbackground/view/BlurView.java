/*
 * Lets the user trace a closed outline with a finger over a picture centred in the view, then
 * blurs everything outside that outline while the inside stays sharp. Touch events feed touchDown,
 * touchMove and touchUp, which build a path in view coordinates limited to the picture's
 * rectangle. On release the path is closed, its bounds are shifted into picture pixels and the
 * listener is told. applyBlur then reloads the picked picture from BitmapStore and runs a
 * background task whose composed result replaces the displayed bitmap. setPickedBitmap must run
 * after layout, since the picture's rectangle comes from the view's current size.
 */
package com.km.blurbackground.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.blurbackground.model.AppConfig;
import com.km.blurbackground.imageutil.BitmapStore;
import com.km.blurbackground.imageutil.ColorPrefs;
import com.km.blurbackground.imageutil.FastBlur;

import java.util.ArrayList;

public class BlurView extends View {

    /**
     * Picture being shown and edited; starts as a mutable ARGB_8888 copy and is replaced by the
     * composed result after each blur.
     */
    private Bitmap bitmap;

    /**
     * Bounds of the closed path in picture pixels rather than view pixels; set on touch-up and
     * used by the blur task as both crop and destination rectangle.
     */
    private RectF pathBounds;

    private Path path;
    /**
     * Where the picture sits in the view; touches outside it are not added to the path.
     */
    private Rect bounds;
    private Paint paint;
    /**
     * Last vertex actually added to the path, measured against for the 4-pixel movement threshold.
     */
    private float lastX, lastY;
    /**
     * When true, touches are ignored and the outline is not drawn.
     */
    private boolean marker = false;
    private int blurProgress = 5;
    private Magnifier magnifier;
    /**
     * Whether the magnifier should draw right now; separate from magnifier, which exists only when
     * preferences enable it.
     */
    private boolean magnifyer = false;

    /**
     * Start point of the current outline, reused on touch-up to close it.
     */
    private PointF lastPoint = new PointF();

    private ArrayList<Point> points = new ArrayList<Point>();
    private PathClosedListener pathClosedListener = null;

    /**
     * Edge softening level; the blur task maps it into the range 1 to maxProgress minus one.
     */
    private int edgeProgress;

    private Context context;

    public interface PathClosedListener {

        void onPathClosed();
    }

    public BlurView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaint();
    }

    public BlurView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setMarker(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaint();

    }

    /**
     * If a path already exists, a new touch extends it through touchMove instead of starting over,
     * so the outline can be drawn in several strokes. Otherwise a path starts only inside bounds;
     * a touch outside leaves it empty, and the next move retries through here, so the outline
     * begins where the finger first enters the picture.
     */
    private void touchDown(float x, float y) {
        if (!path.isEmpty()) {
            if (magnifier != null) {
                setMagnifyer(true);
            } else {
                setMagnifyer(false);
            }
            touchMove(x, y);

        } else {
            if (bounds.contains((int) x, (int) y)) {
                points.clear();
                points.add(new Point((int) x, (int) y));
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                lastPoint.x = lastX;
                lastPoint.y = lastY;
                if (magnifier != null) {
                    magnifier.resetTrail();
                }
            }
        }
    }

    private void initPaint() {
        paint = new Paint();
        path = new Path();
        paint.setColor(ColorPrefs.getColor(context));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5f);
        // Dashed outline: 20-pixel dashes with 35-pixel gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{20.0f, 35.0f}, 0.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Centres the picture: with a 1080x1920 view and an 800x600 picture, bounds become 140,660 to
     * 940,1260. Integer halving makes bounds one pixel narrower than an odd-sized picture, and a
     * view not yet laid out has zero size, giving negative offsets.
     */
    private void layoutBitmap() {
        if (ColorPrefs.isMagnifierEnabled(context))
            magnifier = new Magnifier(context);
        bounds = new Rect(getWidth() / 2 - bitmap.getWidth() / 2,
                getHeight() / 2 - bitmap.getHeight() / 2, getWidth() / 2
                + bitmap.getWidth() / 2,
                getHeight() / 2 + bitmap.getHeight() / 2);
        invalidate();
    }

    /**
     * Closes the outline by drawing to the release point and then back to the start point, records
     * bounds and notifies the listener, which must be set before the first stroke ends. Nothing
     * happens if no point ever landed inside the picture.
     */
    private void touchUp(int x, int y) {
        setMagnifyer(false);
        if (!path.isEmpty()) {
            path.lineTo(x, y);
            path.lineTo(lastPoint.x, lastPoint.y);
            computeBounds();
            pathClosedListener.onPathClosed();
        }
    }

    /**
     * Adds a vertex only when the finger moved at least 4 pixels on either axis from the last one:
     * from 100,100 a move to 103,104 is added but 103,103 is not. Points outside bounds are
     * dropped and hide the magnifier, so the outline runs straight to the next point inside.
     * touchDown calls back here only when the path is non-empty, so the two never recurse
     * endlessly.
     */
    private void touchMove(float x, float y) {
        if (path.isEmpty()) {
            touchDown(x, y);
        } else {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 4 || dy >= 4) {
                if (bounds.contains((int) x, (int) y)) {
                    path.lineTo(x, y);
                    lastX = x;
                    lastY = y;
                    points.add(new Point((int) x, (int) y));
                    setMagnifyer(true);
                } else {
                    setMagnifyer(false);
                }
            }
        }
    }

    /**
     * Does nothing until a picture is set. Each run starts from the picked picture in BitmapStore,
     * not the last result, so a new blur level replaces the effect instead of stacking on it.
     */
    public void applyBlur() {
        if (bitmap != null) {
            copyBitmap();
            new BlurTask().execute();
        }
    }

    public void copyBitmap() {
        bitmap = BitmapStore.pickedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Path coordinates are in view space, so subtracting the bounds origin turns them into picture
     * pixels.
     */
    private void computeBounds() {
        pathBounds = new RectF();
        path.computeBounds(pathBounds, true);
        pathBounds.offset(-bounds.left, -bounds.top);
    }

    public boolean hasPath() {
        return !path.isEmpty();
    }

    private class BlurTask extends AsyncTask<Void, Void, Bitmap> {

        private ProgressDialog progressDialog;

        /**
         * Builds the result in layers: the whole picture blurred with radius blurProgress plus one
         * (6 at the default), then the outline's rectangle cut from the unblurred picture with
         * softened edges, drawn only inside the path. Relies on pathBounds from a closed outline.
         * If the crop rectangle is empty or leaves the picture, createBitmap throws and a 1x1 crop
         * is used, which is later stretched over pathBounds.
         */
        protected Bitmap blurInBackground(Void... params) {
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(result);
            Bitmap innerBmp;
            try {
                innerBmp = Bitmap.createBitmap(bitmap, (int) pathBounds.left,
                        (int) pathBounds.top, (int) pathBounds.width(),
                        (int) pathBounds.height());
                BitmapStore.croppedBitmap = innerBmp;
            } catch (Exception e) {
                innerBmp = Bitmap.createBitmap(bitmap, 0, 0, 1, 1);
                BitmapStore.croppedBitmap = innerBmp;
            }
            c.drawBitmap(FastBlur.blur(bitmap, blurProgress + 1), 0, 0, null);

            // A level of 0 becomes 1, levels from 1 to maxProgress minus one pass through, and
            // anything else, negatives included, becomes maxProgress minus one.
            if (BitmapStore.croppedBitmap != null) {
                if (edgeProgress == 0) {
                    BitmapStore.croppedBitmap = BitmapStore.softenEdges(
                            BitmapStore.croppedBitmap, edgeProgress + 1);
                } else if (edgeProgress > 0
                        && edgeProgress < AppConfig.maxProgress) {
                    BitmapStore.croppedBitmap = BitmapStore.softenEdges(
                            BitmapStore.croppedBitmap, edgeProgress);
                } else {
                    BitmapStore.croppedBitmap = BitmapStore.softenEdges(
                            BitmapStore.croppedBitmap, AppConfig.maxProgress - 1);
                }
            }
            c.save();

            // clip to the drawn path
            Path clonedPath = new Path(path);
            clonedPath.offset(-bounds.left, -bounds.top);// offset the path to the origin of the bitmap
            c.clipPath(clonedPath);

            // Scales the crop into pathBounds; the clip keeps only the part inside the outline.
            c.drawBitmap(BitmapStore.croppedBitmap, null, pathBounds, null);
            c.restore();
            return result;
        }

        /**
         * Runs on the UI thread through onPostExecute, so swapping the displayed picture here is
         * done off the worker thread.
         */
        protected void showResult(Bitmap result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            bitmap = result;
            invalidate();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return blurInBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            // A non-cancelable dialog blocks the screen until the task finishes.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Picture and outline are clipped to bounds; the magnifier is drawn after restore so it can
     * extend beyond the picture.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (bounds != null)
            canvas.clipRect(bounds);
        // check if bitmap is available or not
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
        if (path != null) {
            if (!marker) {
                canvas.drawPath(path, paint);
            }
        }
        canvas.restore();
        if (magnifier != null && bitmap != null && magnifyer)
            magnifier.draw(canvas, 5, paint, bitmap, getWidth(), getHeight(),
                    1f, null);
    }

    /**
     * Coordinates are truncated to whole pixels for the stroke handlers, while the magnifier gets
     * the raw values. Always returns true so the view keeps receiving the gesture, even when
     * marker mode ignores it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = e.getAction();
        final int x = (int) e.getX();
        final int y = (int) e.getY();
        if (!marker) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDown(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(x, y);
                    break;
                default:
                    break;
            }

            // update the magnifier with the touch position
            if (magnifyer && magnifier != null) {
                magnifier.updateTouch(e.getX(), e.getY(), getWidth(),
                        getHeight(), 0, 0, 1f, bounds.left, bounds.top);
            }
        }
        this.invalidate();
        return true;
    }

    public void setBlurProgressValue(int value) {
        blurProgress = value;
    }

    public void setEdgeProgressValue(int value) {
        edgeProgress = value;
    }

    public void setMagnifyer(boolean mag) {
        magnifyer = mag;
    }

    public void setMarker(boolean mark) {
        marker = mark;
    }

    public void setPathClosedListener(PathClosedListener listener) {
        pathClosedListener = listener;
    }

    /**
     * Keeps a mutable ARGB_8888 copy, so the caller's bitmap is not drawn on, then centres it and
     * creates the magnifier if preferences allow.
     */
    public void setPickedBitmap(Bitmap pickedBitmap) {
        bitmap = pickedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        layoutBitmap();
    }

}

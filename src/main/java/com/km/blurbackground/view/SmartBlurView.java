/*
 * Lets the user trace a freehand outline over an image centred in the view, then closes the
 * outline on finger lift and passes its bounds, path and sampled points to a SelectionListener.
 * Touch down, move and up feed a shared Path and point list. The magnifier follows the finger
 * while the trace stays inside the image. applyBlur reloads the source image from BitmapStore,
 * blurs it on an AsyncTask, draws BitmapStore.edgeBitmap over the blurred copy and then shows the
 * result. setPickedBitmap must be called after layout, because the image rectangle is computed
 * from the view size.
 */
package com.km.blurbackground.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.km.blurbackground.R;
import com.km.blurbackground.imageutil.BitmapScaler;
import com.km.blurbackground.imageutil.BitmapStore;
import com.km.blurbackground.imageutil.ColorPrefs;
import com.km.blurbackground.imageutil.FastBlur;

import java.util.ArrayList;
import java.util.List;

public class SmartBlurView extends View {
    /**
     * Yellow at alpha 153 of 255, used for the traced outline.
     */
    public final int markerColor = Color.argb(153, 255, 255, 0);
    /**
     * 30 dp converted to pixels and truncated to a whole number. Field initializers run before the
     * constructor bodies, so initPaint already sees this value.
     */
    public float strokeWidth = ((int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30,
            getResources().getDisplayMetrics()));
    public RectF imageBounds = new RectF();
    private Context context;
    private Bitmap pickedBitmap;
    /**
     * Where the bitmap is drawn, in view coordinates, at its own pixel size. It is null until
     * setPickedBitmap runs.
     */
    private Rect imageRect;
    private Rect clippingRect;
    private Paint strokePaint;
    private Path edgePath;
    /**
     * Last point accepted into the path. Move events are measured against it for the 4 px
     * threshold.
     */
    private float touchX, touchY;
    /**
     * Bounds of the outline moved into image coordinates by subtracting the image origin.
     */
    private RectF edgeBounds;
    /**
     * When true, touches are ignored and the outline is not drawn.
     */
    private boolean markerMode = false;
    private SelectionListener actionListener;
    private int blurProgress = 5;
    private Magnifier magnifier;
    private boolean magnifying = false;
    /**
     * Start point of the current outline, used to join the path back to where it began.
     */
    private PointF lastPoint = new PointF();
    private boolean cutEnabled = true;
    /**
     * Accepted touch points in view coordinates, handed to the listener together with the path.
     */
    private List<Point> points = new ArrayList<>();
    private RectF pathBounds;

    public SmartBlurView(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaint();
    }

    public SmartBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setMarker(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaint();
    }

    /**
     * If an outline exists, a new touch continues it. Otherwise a touch inside the image starts a
     * fresh outline. A touch outside does nothing, and later moves keep landing here until the
     * finger enters the image.
     */
    private void handleTouchDown(float x, float y) {
        if (!edgePath.isEmpty()) {
            if (magnifier != null) {
                setMagnifyer(true);
            } else {
                setMagnifyer(false);
            }
            handleTouchMove(x, y);
        } else {
            if (imageRect.contains((int) x, (int) y)) {
                points.clear();
                points.add(new Point((int) x, (int) y));
                edgePath.reset();
                edgePath.moveTo(x, y);
                touchX = x;
                touchY = y;
                lastPoint.x = touchX;
                lastPoint.y = touchY;
                if (magnifier != null) {
                    magnifier.resetTrail();
                }
            }
        }
    }

    /**
     * Joins the lift point and then the start point. edgePath is not reset here, so the next touch
     * down takes the continue branch.
     */
    private void handleTouchUp(int x, int y) {
        setMagnifyer(false);
        if (!edgePath.isEmpty()) {
            edgePath.lineTo(x, y);
            edgePath.lineTo(lastPoint.x, lastPoint.y);
            computeEdgeBounds();
            finishSelection();
        }
    }

    /**
     * Moves under 4 px on both axes are dropped. From (100, 100), a move to (102, 103) is ignored,
     * while (104, 101) is accepted because dx is 4. touchX is only updated on acceptance, so small
     * steps cannot add up unnoticed.
     */
    private void handleTouchMove(float x, float y) {
        if (edgePath.isEmpty()) {
            handleTouchDown(x, y);
        } else {
            float dx = Math.abs(x - touchX);
            float dy = Math.abs(y - touchY);
            if (dx >= 4 || dy >= 4) {
                // Points outside the image are skipped and hide the magnifier, which the next
                // accepted point shows again.
                if (imageRect.contains((int) x, (int) y)) {
                    edgePath.lineTo(x, y);
                    touchX = x;
                    touchY = y;
                    points.add(new Point((int) x, (int) y));
                    setMagnifyer(true);
                } else {
                    setMagnifyer(false);
                }
            }
        }
    }

    /**
     * Also creates edgePath, which every touch handler and onDraw use.
     */
    private void initPaint() {
        strokePaint = new Paint();
        edgePath = new Path();
        strokePaint.setColor(markerColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The magnifier exists only when the preference is on. Otherwise it stays null and every
     * magnifier branch is skipped.
     */
    private void initImageRect() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (ColorPrefs.isMagnifierEnabled(context)) {
            magnifier = new Magnifier(context);
        }
        // Centres the bitmap at its own size, using halves from integer division. A 1080 x 1920
        // view and an 800 x 600 bitmap give (140, 660, 940, 1260).
        imageRect = new Rect(getWidth() / 2 - pickedBitmap.getWidth() / 2,
                getHeight() / 2 - pickedBitmap.getHeight() / 2,
                getWidth() / 2 + pickedBitmap.getWidth() / 2,
                getHeight() / 2 + pickedBitmap.getHeight() / 2);
        invalidate();
    }

    private void computeEdgeBounds() {
        edgeBounds = new RectF();
        edgePath.computeBounds(edgeBounds, true);
        edgeBounds.offset(-imageRect.left, -imageRect.top);
    }

    /**
     * The null check looks at the current bitmap, and then loadBaseBitmap replaces it with a fresh
     * copy of the stored original. This way each blur starts from the unblurred image.
     */
    public void applyBlur() {
        if (pickedBitmap != null) {
            loadBaseBitmap();
            BlurTask blurTask = new BlurTask();
            blurTask.execute();
        }
    }

    public void loadBaseBitmap() {
        points.clear();
        pickedBitmap = BitmapStore.pickedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Adds one more segment to the start point and closes the path. exact = false gives bounds
     * from the path's control points. The listener gets the same edgePath and points objects this
     * view keeps changing, and is called only when cutEnabled is set and both sides are over 10
     * px. setOnActionListener must have been called first. With cutEnabled false, nothing is
     * reported and no message is shown.
     */
    public void finishSelection() {
        if (edgePath != null && !edgePath.isEmpty()) {
            edgePath.lineTo(lastPoint.x, lastPoint.y);
            edgePath.close();
            pathBounds = new RectF();
            edgePath.computeBounds(pathBounds, false);
            if (magnifier != null) {
                magnifier.resetTrail();
            }
            if (cutEnabled) {
                if (pathBounds.width() > 10 && pathBounds.height() > 10) {
                    actionListener.onSelected(pathBounds, edgePath, points);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.msg_select_some_Area), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.msg_select_some_Area), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean hasSelection() {
        return !edgePath.isEmpty();
    }

    public Bitmap getBitmap() {
        return pickedBitmap;
    }

    public Rect getClippingRect() {
        return clippingRect;
    }

    public Path getEdgePath() {
        return edgePath;
    }

    /**
     * Scales the bitmap to fill the view width while keeping its aspect ratio, and falls back to
     * fitting the height when it would be too tall. For a 1080 x 1920 view, 2000 x 1000 gives 1080
     * x 540 at top 690, while 1000 x 2000 gives 960 x 1920 at left 60. right and bottom get the
     * same values as left and top, and clippingRect is built from left and top only. Without a
     * bitmap, the result is an empty view-sized bitmap.
     */
    public Bitmap getViewSizeImage() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        if (pickedBitmap != null) {
            float ratio = 1.0f * pickedBitmap.getWidth() / pickedBitmap.getHeight();
            float newWidth = getWidth();
            float newHeight = newWidth / ratio;
            imageBounds.left = 0;
            imageBounds.right = 0;
            imageBounds.top = (getHeight() - newHeight) / 2;
            imageBounds.bottom = (getHeight() - newHeight) / 2;
            if (newHeight > getHeight()) {
                newHeight = getHeight();
                newWidth = newHeight * ratio;
                imageBounds.left = (getWidth() - newWidth) / 2;
                imageBounds.right = (getWidth() - newWidth) / 2;
                imageBounds.top = 0;
                imageBounds.bottom = 0;
            }
            clippingRect = new Rect((int) imageBounds.left,
                    (int) imageBounds.top,
                    (int) (newWidth + imageBounds.left),
                    (int) (newHeight + imageBounds.top));
            canvas.clipRect(clippingRect);
            canvas.drawBitmap(pickedBitmap, null, clippingRect, null);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (imageRect != null) {
            // Clipping keeps the thick outline stroke inside the image. restore comes before the
            // magnifier so its panel can be drawn anywhere.
            canvas.clipRect(imageRect);
        }
        if (pickedBitmap != null) {
            canvas.drawBitmap(pickedBitmap, null, imageRect, null);
        }
        if (edgePath != null && !markerMode) {
            canvas.drawPath(edgePath, strokePaint);
        }
        canvas.restore();
        if (magnifier != null && pickedBitmap != null && magnifying) {
            // Scale 1 and a null overlay, so the magnifier's backBitmap is never refreshed from
            // here.
            magnifier.draw(canvas,
                    (int) strokeWidth,
                    strokePaint,
                    pickedBitmap,
                    getWidth(),
                    getHeight(),
                    1,
                    null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The handlers get whole-pixel coordinates, while the magnifier below gets the exact
        // floats.
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (!markerMode) {
            // Actions other than down, move and up are ignored.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    handleTouchDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouchMove(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    handleTouchUp(x, y);
                    break;
            }
            // Runs after the handlers so it sees the magnifying state they just set. Zero angles
            // and scale 1 make the magnifier's offsets equal to the touch point minus the image
            // origin, which is a pixel position in the bitmap.
            if (magnifying) {
                if (magnifier != null) {
                    magnifier.updateTouch(event.getX(), event.getY(), getWidth(),
                            getHeight(), 0, 0, 1.0f, imageRect.left, imageRect.top);
                }
            }
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The blur radius used is this value plus one, so 0 still blurs with radius 1.
     */
    public void setBlurProgressValue(int progress) {
        this.blurProgress = progress;
    }

    public void setCutEnable(boolean cutEnabled) {
        this.cutEnabled = cutEnabled;
    }

    public void setMagnifyer(boolean magnifying) {
        this.magnifying = magnifying;
    }

    public void setMarker(boolean markerMode) {
        this.markerMode = markerMode;
    }

    public void setOnActionListener(SelectionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Works on a mutable copy and recomputes the image rectangle from the current view size.
     */
    public void setPickedBitmap(Bitmap bitmap) {
        pickedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        initImageRect();
    }

    public interface SelectionListener {
        public void onSelected(RectF bounds, Path path, List<Point> points);
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled. The background step builds
     * the blurred composite, and onPostExecute swaps it into pickedBitmap and redraws.
     */
    private class BlurTask extends AsyncTask<Void, Void, Bitmap> {

        private ProgressDialog progressDialog;

        /**
         * Reads pickedBitmap from the worker thread. The new bitmap has the same size, so
         * imageRect stays valid when it replaces the old one.
         */
        protected Bitmap blurInBackground(Void... voids) {
            final Bitmap bitmapNew = Bitmap.createBitmap(pickedBitmap.getWidth(),
                    pickedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapNew);
            // Radius is blurProgress + 1, which is 6 with the default of 5.
            Bitmap blurred = FastBlur.blur(pickedBitmap, blurProgress + 1);
            canvas.drawBitmap(blurred, 0, 0, null);
            // BitmapStore.edgeBitmap must be set before applyBlur, since its size is read here.
            // It is scaled only when smaller than the image in either direction, then drawn at the
            // origin.
            if (BitmapStore.edgeBitmap.getWidth() < pickedBitmap.getWidth() || BitmapStore.edgeBitmap.getHeight() < pickedBitmap.getHeight()) {
                if (BitmapStore.edgeBitmap != null) {
                    BitmapStore.edgeBitmap = BitmapScaler.scale(BitmapStore.edgeBitmap,
                            pickedBitmap.getWidth(), pickedBitmap.getHeight(),
                            BitmapScaler.ScaleMode.FIT);
                }
            }
            // Drawn last at the origin with the default paint, so it sits on top of the blurred
            // image.
            canvas.drawBitmap(BitmapStore.edgeBitmap, 0, 0, null);
            return bitmapNew;
        }

        protected void showResult(Bitmap bitmap) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // The composite replaces the working bitmap, so a later applyBlur must reload the
            // original through loadBaseBitmap.
            pickedBitmap = bitmap;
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
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}

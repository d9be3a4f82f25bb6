/*
 * Shows a help image fitted to the view and animates a demo freehand selection over it.
 * PreviewStepper calls playPreviewStep about every 100 ms, and each step adds one point given in a
 * 480-unit-wide image space. startStroke and extendStroke map that point into view pixels with
 * scale and imageRect's offset. The final step closes the path and passes its bounds, the path and
 * the raw points to the SelectionListener. initResources must run before the first onDraw, because
 * onDraw draws path. The first frame with an image sets scale and starts the stepper.
 */
package com.km.blurbackground.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.km.blurbackground.R;

import java.util.ArrayList;
import java.util.List;

public class HelpSmartBlurView extends View {

    public static interface SelectionListener {

        void onSelectionMade(RectF bounds, Path path, List<Point> points);
    }
    private Bitmap backgroundBitmap;
    /**
     * Raw image-space points, truncated to int, not the scaled view coordinates that the path
     * holds.
     */
    private List<Point> points = new ArrayList<Point>();
    /**
     * Reused by finishStroke for computeBounds, so the listener receives this same instance each
     * time.
     */
    private RectF bounds = new RectF();
    /**
     * Created with the view, so it posts to the thread that constructed it.
     */
    Handler handler = new Handler();
    /**
     * 30 dp converted to pixels and truncated to int before being stored. For example, a density
     * of 2.0 gives 60.
     */
    private float strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            30, getResources().getDisplayMetrics());
    /**
     * lastX and lastY are in view pixels, after scaling and offset, and serve as the reference
     * point for extendStroke's distance check.
     */
    private float lastX;
    private float lastY;
    /**
     * Null until onDraw runs with a loaded bitmap, and rebuilt on every draw.
     */
    private Rect imageRect;
    private Path path;
    /**
     * Yellow with alpha 153 of 255.
     */
    private final int highlightColor = Color.argb((int) (255 * 0.6), 255, 255, 0);
    private int drawColor = 0;
    private Paint paint = new Paint();
    private boolean firstFrame = true;
    /**
     * Zero until the first frame with an image sets it to imageRect.width() / 480.
     */
    private float scale = 0;
    private SelectionListener listener;
    private RectF imageBounds = new RectF();
    /**
     * Start of the current stroke in view pixels. finishStroke draws back to it before closing the
     * path.
     */
    private Point lastPoint = new Point();
    /**
     * Starts at -1 because PreviewStepper increments before each call, so the first step is 0.
     */
    int step = -1;
    Runnable stepper = new PreviewStepper(this);

    public HelpSmartBlurView(Context context) {
        this(context, null);
        // Only a view built in code gets the black background, because inflation from XML enters
        // through the two-argument constructor.
        setBackgroundColor(Color.BLACK);
    }

    public HelpSmartBlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpSmartBlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A non-empty path means a stroke is already open, so the call becomes an extension. Otherwise
     * a new stroke starts. For example, with scale 2.25 and imageRect at (0,60), (54,720) maps to
     * (121.5, 1680).
     */
    private void startStroke(float x, float y) {
        if (!path.isEmpty()) {
            extendStroke(x, y);
        } else {
            points.clear();
            points.add(new Point((int) x, (int) y));
            path.reset();
            path.moveTo(x * scale + imageRect.left, y * scale + imageRect.top);
            lastX = x * scale + imageRect.left;
            lastY = y * scale + imageRect.top;
            lastPoint.x = (int) lastX;
            lastPoint.y = (int) lastY;
        }
    }

    private void extendStroke(float x, float y) {
        // With scale 2.25, going from x 54 to 86 gives dx = 72, which passes the threshold.
        float dx = Math.abs(x * scale + imageRect.left - lastX);
        float dy = Math.abs(y * scale + imageRect.top - lastY);
        // A segment is added only when the scaled point is 4 or more view pixels from lastX or
        // lastY. Smaller steps are left out of both path and points.
        if (dx >= 4 || dy >= 4) {
            path.lineTo(x * scale + imageRect.left, y * scale + imageRect.top);
            lastX = x * scale + imageRect.left;
            lastY = y * scale + imageRect.top;
            points.add(new Point((int) x, (int) y));
        }
    }

    /**
     * Guarded by backgroundBitmap, so repeated calls do nothing until releaseBitmap clears it.
     * After that, a call reloads everything and replaces path.
     */
    public void initResources() {
        if (backgroundBitmap == null) {
            drawColor = highlightColor;
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.help_blur_1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Software layer type is set only on Honeycomb and later, because setLayerType
                // needs API 11.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            path = new Path();
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(drawColor);
        }
    }

    /**
     * Draws back to the stroke's start and closes the path, then measures the closed shape in view
     * pixels. The listener is called only when both width and height exceed 10. In every other
     * case, including a null or empty path, a toast asks for a selection. A listener must be set
     * before a path can reach this call.
     */
    public void finishStroke() {

        if (path != null && !path.isEmpty()) {
            path.lineTo(lastPoint.x, lastPoint.y);
            path.close();
            path.computeBounds(bounds, false);
            if (bounds.width() > 10 && bounds.height() > 10) {
                listener.onSelectionMade(bounds, path, points);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.msg_select_some_Area), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.msg_select_some_Area), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Can be called repeatedly. Once the bitmap is released, onDraw skips the image but still
     * draws the path.
     */
    public void releaseBitmap() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    public void cancelStepper() {
        // Removes only the pending post. A run already in progress still reposts when it finishes.
        handler.removeCallbacks(stepper);
    }

    public int getDrawColor() {
        // Stays 0 until initResources copies highlightColor into it.
        return drawColor;
    }

    // Replays a predefined demo selection, one point per step.
    public void playPreviewStep() {
        // Step 0 starts the stroke, steps 1 to 41 extend it, and step 42 closes it. Higher steps
        // match no case and only invalidate while the stepper keeps reposting. All coordinates are
        // in 480-wide image space.
        switch (step) {
            case 0:
                startStroke(54, 720);
                break;
            case 1:
                extendStroke(86, 722);
                break;
            case 2:
                extendStroke(104, 691);
                break;
            case 3:
                extendStroke(106, 681);
                break;
            case 4:
                extendStroke(129, 579);
                break;
            case 5:
                extendStroke(141, 535);
                break;
            case 6:
                extendStroke(104, 486);
                break;
            case 7:
                extendStroke(134, 417);
                break;
            case 8:
                extendStroke(96, 391);
                break;
            case 9:
                extendStroke(57, 409);
                break;
            case 10:
                extendStroke(55, 296);
                break;
            case 11:
                extendStroke(88, 182);
                break;
            case 12:
                extendStroke(155, 173);
                break;
            case 13:
                extendStroke(177, 240);
                break;
            case 14:
                extendStroke(157, 274);
                break;
            case 15:
                extendStroke(193, 304);
                break;
            case 16:
                extendStroke(195, 268);
                break;
            case 17:
                extendStroke(186, 189);
                break;
            case 18:
                extendStroke(200, 153);
                break;
            case 19:
                extendStroke(259, 146);
                break;
            case 20:
                extendStroke(278, 169);
                break;
            case 21:
                extendStroke(272, 219);
                break;
            case 22:
                extendStroke(331, 255);
                break;
            case 23:
                extendStroke(349, 307);
                break;
            case 24:
                extendStroke(342, 360);
                break;
            case 25:
                extendStroke(352, 430);
                break;
            case 26:
                extendStroke(339, 466);
                break;
            case 27:
                extendStroke(334, 546);
                break;
            case 28:
                extendStroke(332, 622);
                break;
            case 29:
                extendStroke(337, 778);
                break;
            case 30:
                extendStroke(331, 838);
                break;
            case 31:
                extendStroke(288, 845);
                break;
            case 32:
                extendStroke(201, 843);
                break;
            case 33:
                extendStroke(188, 825);
                break;
            case 34:
                extendStroke(236, 786);
                break;
            case 35:
                extendStroke(236, 660);
                break;
            case 36:
                extendStroke(147, 728);
                break;
            case 37:
                extendStroke(145, 792);
                break;
            case 38:
                extendStroke(181, 833);
                break;
            case 39:
                extendStroke(57, 830);
                break;
            case 40:
                extendStroke(45, 764);
                break;
            case 41:
                extendStroke(50, 722);
                break;
            case 42:
                // Reached on the 43rd run, about 4.2 s after the first frame posts the stepper.
                finishStroke();
                break;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            float aspectRatio = (backgroundBitmap.getWidth() * 1.0f) / backgroundBitmap.getHeight();
            float newHeight = getWidth() / aspectRatio;
            float newWidth = getWidth();
            imageBounds.top = (getHeight() - newHeight) / 2;
            // Only left and top feed imageRect. The right and bottom values are not read.
            imageBounds.bottom = (getHeight() - newHeight) / 2;

            if (newHeight > getHeight()) {
                newHeight = getHeight();
                newWidth = getHeight() * aspectRatio;
                imageBounds.left = (getWidth() - newWidth) / 2;
                imageBounds.right = (getWidth() - newWidth) / 2;
                imageBounds.top = 0;
                imageBounds.bottom = 0;
            }

            imageRect = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) (newWidth + imageBounds.left), (int) (newHeight + imageBounds.top));
            canvas.drawBitmap(backgroundBitmap, null, imageRect, null);
        }
        // path must already exist, so initResources must have run before this draw.
        canvas.drawPath(path, paint);

        if (firstFrame && imageRect != null) {
            // scale is computed once on the first frame. Later layout changes move imageRect but
            // keep this scale. For example, a 1080-wide rect gives 2.25.
            scale = imageRect.width() / 480f;
            handler.post(stepper);
            firstFrame = false;
        }
    }

    public void setDrawColor(int drawColor) {
        // Stores the value only, because the paint took its color from drawColor in initResources.
        this.drawColor = drawColor;
    }

    public void setOnActionListener(SelectionListener listener) {
        this.listener = listener;
    }
}

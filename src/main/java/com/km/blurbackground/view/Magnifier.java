/*
 * Draws a round zoom panel that shows the area around the latest touch point, enlarged, together
 * with the freehand trail drawn so far. updateTouch must run before each draw. It stores the touch
 * point in view coordinates, which draw uses to move the panel out from under the finger. It also
 * maps that point into source-bitmap coordinates, which draw uses to pick the region to enlarge.
 * draw builds the enlarged view in an offscreen bitmap through a circle mask, adds the trail, an
 * optional overlay behind it and a glass image on top, then copies the result to the caller's
 * canvas. resetTrail starts a new trail.
 */
package com.km.blurbackground.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import com.km.blurbackground.R;

public class Magnifier {
    private static final int BORDER_COLOR = Color.parseColor("#242424");

    /**
     * Offscreen square bitmap, the size of the panel, that draw fills each frame and then copies
     * onto the caller's canvas.
     */
    private Bitmap circleBitmap;
    private Rect circleRect;
    private Canvas circleCanvas;

    /**
     * Where the panel sits on the target canvas. Its side is half the screen width minus 20 px, so
     * a 1080 px wide screen gives 520 x 520.
     */
    private Rect panelRect;
    private Bitmap glassBitmap;
    /**
     * Region of the source bitmap that is enlarged into the circle; draw rebuilds it around
     * offsetX and offsetY.
     */
    private Rect srcRect;
    /**
     * Only read by draw. At 1 the source square is half the panel side, which gives a 2x
     * enlargement.
     */
    private float zoom = 1;
    /**
     * Touch point mapped into source-bitmap coordinates by updateTouch. touchX and touchY keep the
     * raw view coordinates.
     */
    private float offsetX;
    private float offsetY;
    private boolean atBottom = true;
    private float touchX;
    private float touchY;
    /**
     * Trail stored at doubled coordinates, matching the 2x enlargement. draw shifts it so the
     * newest point lands at the circle centre.
     */
    private Path trailPath;

    /**
     * Second offscreen bitmap, holding the masked overlay. Its content stays as last drawn until
     * drawCircleMask runs again.
     */
    private Canvas backCanvas;
    private Bitmap backBitmap;

    private int screenWidth;

    public Magnifier(Context context) {
        screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        glassBitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.glass);
        srcRect = new Rect();
        panelRect = new Rect(0, 0, screenWidth / 2 - 20, screenWidth / 2 - 20);
        circleRect = new Rect(0, 0, panelRect.width(), panelRect.height());
        circleBitmap = Bitmap.createBitmap(panelRect.width(), panelRect.height(), Bitmap.Config.ARGB_8888);
        circleCanvas = new Canvas(circleBitmap);
        backBitmap = Bitmap.createBitmap(panelRect.width(), panelRect.height(), Bitmap.Config.ARGB_8888);
        backCanvas = new Canvas(backBitmap);
        trailPath = new Path();
    }

    /**
     * Clears backBitmap, paints an opaque circle, then draws overlayBitmap with SRC_IN so it lands
     * only inside that circle. It reuses the srcRect that draw has just computed, so it must run
     * after that step.
     */
    private void drawCircleMask(Bitmap overlayBitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        backCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        backCanvas.drawCircle(circleRect.centerX(), circleRect.centerY(), circleRect.width() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        backCanvas.drawBitmap(overlayBitmap, srcRect, circleRect, paint);
    }

    /**
     * Empties the trail so the next draw starts it with moveTo instead of joining the old one.
     */
    public void resetTrail() {
        trailPath.reset();
    }

    public void updateTouch(float x, float y, int canvasWidth, int canvasHeight, float angle, float imageAngle, float scale,
                            float imageLeft, float imageTop) {
        Log.v("HI", x + " " + y + " " + angle + " " + imageAngle);
        touchX = x;
        touchY = y;
        // Subtracting the image origin turns view coordinates into coordinates inside the drawn
        // image.
        offsetX = x - imageLeft;
        offsetY = y - imageTop;
        Matrix matrix = new Matrix();
        // Undoes the combined rotation and then the scale around the canvas centre. With angle and
        // imageAngle at 0 the rotation is 360 degrees, and with scale 1 the offsets pass through
        // unchanged.
        matrix.postRotate(360 - (angle + imageAngle), canvasWidth / 2, canvasHeight / 2);
        matrix.postScale(1 / scale, 1 / scale, canvasWidth / 2, canvasHeight / 2);
        float[] points = new float[]{offsetX, offsetY};
        matrix.mapPoints(points);
        offsetX = points[0];
        offsetY = points[1];
    }

    public void draw(Canvas canvas,
                     int strokeWidth,
                     Paint paint,
                     Bitmap baseBitmap,
                     int canvasWidth,
                     int canvasHeight,
                     float scale,
                     Bitmap overlayBitmap) {
        // The panel starts at the origin, so the first draw moves it to (20, 120). Left stays at
        // 20 or more after that.
        if (panelRect.left == 0) {
            panelRect.offsetTo(20, 120);
        }
        // Sets atBottom from where the panel lies against the canvas midline. The next two checks
        // use it to decide which corner the panel jumps to when the finger reaches it.
        if (canvasHeight / 2 < panelRect.bottom) {
            atBottom = true;
        } else if (canvasHeight / 2 > panelRect.top) {
            atBottom = false;
        }
        // With the finger inside the panel, it jumps to the bottom-right corner (20 px and 120 px
        // in from the edges) or back to the top-left spot, so it never hides the touched area.
        if (panelRect.contains((int) touchX, (int) touchY) && !atBottom) {
            panelRect.offsetTo(canvas.getWidth() - (panelRect.width() + 20),
                               canvas.getHeight() - (panelRect.height() + 120));
        }
        if (panelRect.contains((int) touchX, (int) touchY) && atBottom) {
            panelRect.offsetTo(20, 120);
        }
        // Integer division happens before the zoom multiply. For a 520 px panel at zoom 1, diff is
        // 130, so a 260 px square around the touch is stretched to 520 px.
        int diff = (int) (panelRect.width() / 4 * zoom);
        srcRect = new Rect((int) offsetX - diff, (int) offsetY - diff, (int) offsetX + diff, (int) offsetY + diff);

        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // Clears the circle, paints an opaque disc, then draws the source with SRC_IN so only
        // pixels inside the disc survive.
        circleCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        circleCanvas.drawCircle(circleRect.centerX(), circleRect.centerY(), circleRect.width() / 2, circlePaint);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        circleCanvas.drawBitmap(baseBitmap, srcRect, circleRect, circlePaint);

        Paint pathPaint = new Paint(paint);
        // The stroke is doubled to match the 2x enlargement and divided by zoom and scale. A 30 px
        // stroke at zoom 1 and scale 1 becomes 60 px.
        pathPaint.setStrokeWidth(strokeWidth * (1 / zoom) * 2 / scale);
        // SRC_IN keeps the trail inside the already painted disc.
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // These locals shadow the fields and hold the touch point doubled, in trail coordinates.
        float offsetX = this.offsetX * 2;
        float offsetY = this.offsetY * 2;
        if (trailPath.isEmpty()) {
            trailPath.moveTo(offsetX, offsetY);
        } else {
            trailPath.lineTo(offsetX, offsetY);
        }
        // Moves the trail so its newest point sits at the circle centre, draws it, then applies
        // the opposite offsets in reverse order so the stored trail keeps its own coordinates.
        trailPath.offset(-offsetX, -offsetY);
        trailPath.offset(panelRect.width() / 2, panelRect.width() / 2);
        circleCanvas.drawPath(trailPath, pathPaint);
        trailPath.offset(-(panelRect.width() / 2), -(panelRect.width() / 2));
        trailPath.offset(offsetX, offsetY);
        Paint paintXfer = new Paint();
        // DST_OVER puts backBitmap behind what the circle already holds, so the overlay only shows
        // where the image is transparent.
        paintXfer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        if (overlayBitmap != null) {
            drawCircleMask(overlayBitmap);
        }
        circleCanvas.drawBitmap(backBitmap, null, circleRect, paintXfer);
        // Glass image drawn last inside the circle, on top of everything else.
        circleCanvas.drawBitmap(glassBitmap, null, circleRect, null);
        circlePaint.setXfermode(null);
        circlePaint.setColor(BORDER_COLOR);
        // Border disc drawn on the target canvas first, so circleBitmap is copied over it.
        canvas.drawCircle(panelRect.centerX(), panelRect.centerY(), panelRect.width() / 2, circlePaint);
        canvas.drawBitmap(circleBitmap, null, panelRect, null);
    }
}

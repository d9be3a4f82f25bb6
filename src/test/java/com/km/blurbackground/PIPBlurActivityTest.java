/*
 * Exercises PIPBlurActivity on a striped photo picked through MainActivity, after its frame pieces
 * are built in the background. The tests check where the pieces sit and that the photo shows sharp
 * inside them over a blurred backdrop. They also check that choosing another frame rebuilds the
 * pieces, that saving writes one decodable file, and that a drag moves a piece while a pinch
 * scales it. touchFingers builds the multi-pointer events that TestSupport.touch cannot.
 */
package com.km.blurbackground;

import static com.km.blurbackground.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.km.blurbackground.model.FrameData;
import com.km.blurbackground.multitouch.FrameRenderer;
import com.km.blurbackground.view.PIPBlurView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PIPBlurActivityTest {

    private PIPBlurActivity open() throws Exception {
        PIPBlurActivity activity = Robolectric.buildActivity(PIPBlurActivity.class,
                pickFromMain(R.id.button_pip_blur, writePhoto(320, 240))).setup().get();
        // Waits for four pieces and a closed progress dialog, since reading positions earlier
        // would see an empty or partial list.
        waitForTask(() -> activity.blurView.getImages().size() == 4);
        return activity;
    }

    private static boolean isSharp(int pixel) {
        // writePhoto draws only white and blue, so any other colour at a point means that point
        // was blurred rather than shown as is.
        return pixel == Color.WHITE || pixel == Color.BLUE;
    }

    @Test
    public void framePiecesShowPhotoOverBlurAndSave() throws Exception {
        PIPBlurActivity activity = open();
        View view = activity.blurView;
        assertEquals(activity.screenSize, new Point(view.getWidth(), view.getHeight()));
        Bitmap frame = activity.blurView.getBitmap();
        // Fit scale of the frame bitmap in the view, taken from the tighter side; a 1000 x 1000
        // frame in a 480 x 800 view gives 0.48.
        float drawn = Math.min(view.getWidth() / (float) frame.getWidth(), view.getHeight() / (float) frame.getHeight());
        float[][][] polylines = FrameData.getFrame(R.drawable.frame_001);
        for (int i = 0; i < polylines.length; i++) {
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
            for (float[] point : polylines[i]) {
                left = Math.min(left, point[0]);
                right = Math.max(right, point[0]);
                top = Math.min(top, point[1]);
                bottom = Math.max(bottom, point[1]);
            }
            FrameRenderer piece = (FrameRenderer) activity.blurView.getImages().get(i);
            // The expected centre is the letterbox offset plus the polyline's bounding-box centre,
            // scaled into view coordinates. With scale 0.48 and a box from x 100 to 300, that is
            // (480 - 480) / 2 + 200 * 0.48 = 96, within one pixel.
            assertEquals((view.getWidth() - frame.getWidth() * drawn) / 2 + (left + right) / 2 * drawn, piece.getCenterX(), 1);
            assertEquals((view.getHeight() - frame.getHeight() * drawn) / 2 + (top + bottom) / 2 * drawn, piece.getCenterY(), 1);
        }
        Bitmap shown = render(view);
        assertFalse(isSharp(shown.getPixel(2, 2)));
        for (Object item : activity.blurView.getImages()) {
            FrameRenderer piece = (FrameRenderer) item;
            // Only pieces whose outline contains their own centre are checked, since otherwise the
            // backdrop could show at that point.
            if (piece.containsPoint(piece.getCenterX(), piece.getCenterY())) {
                assertTrue(isSharp(shown.getPixel((int) piece.getCenterX(), (int) piece.getCenterY())));
            }
        }

        // The frame thumbnails carry their drawable ids as view ids, so this click selects
        // frame_005, which must give six pieces.
        activity.findViewById(R.drawable.frame_005).performClick();
        waitForTask(() -> activity.blurView.getImages().size() == 6);
        assertEquals(R.drawable.frame_005, activity.frameResId);

        File[] before = creationsFolder().listFiles();
        activity.findViewById(R.id.image_view_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.image_saved_can_be_viewed_any_time), ShadowToast.getTextOfLatestToast());
        File[] after = creationsFolder().listFiles();
        // Exactly one new file must appear; a missing folder lists as null and counts as zero.
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
        for (File file : after) {
            assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    @Test
    public void wideFrameAfterTallOneFillsFromLeftEdge() throws Exception {
        // A tall bitmap and then a wide one check that the image bounds are recomputed for each
        // bitmap: the wide one must start at x = 0, with its red reaching the left edge at mid
        // height.
        PIPBlurView view = open().blurView;
        view.setBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        render(view);
        Bitmap wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        view.setBitmap(wide);
        assertEquals(0f, view.imageBounds.left, 0f);
        assertEquals(Color.RED, render(view).getPixel(1, view.getHeight() / 2));
    }

    /**
     * Puts every finger in one event with pointer ids 0, 1, ... in order, as a pinch needs two
     * pointers at once.
     */
    private static void touchFingers(View view, int action, float[]... fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, fingers.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragMovesAndPinchScalesPiece() throws Exception {
        PIPBlurActivity activity = open();
        View view = activity.blurView;
        // Keeps the last piece whose centre lies in its outline, so touches at that centre land on
        // it; if none qualifies, the test fails.
        FrameRenderer piece = null;
        for (Object item : activity.blurView.getImages()) {
            FrameRenderer candidate = (FrameRenderer) item;
            if (candidate.containsPoint(candidate.getCenterX(), candidate.getCenterY())) {
                piece = candidate;
            }
        }
        float x = piece.getCenterX(), y = piece.getCenterY(), width = piece.getWidth();

        touchFingers(view, MotionEvent.ACTION_DOWN, new float[]{x, y});
        touchFingers(view, MotionEvent.ACTION_MOVE, new float[]{x + 6, y + 4});
        touchFingers(view, MotionEvent.ACTION_UP, new float[]{x + 6, y + 4});
        assertEquals(x + 6, piece.getCenterX(), 0.01f);
        assertEquals(y + 4, piece.getCenterY(), 0.01f);
        assertEquals(width, piece.getWidth(), 0.01f);

        x = piece.getCenterX();
        y = piece.getCenterY();
        touchFingers(view, MotionEvent.ACTION_DOWN, new float[]{x, y});
        // The pointer index shifted into the action marks finger 1 as the one going down.
        touchFingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{x, y}, new float[]{x + 10, y});
        // Both finger pairs share midpoint x + 5 on one horizontal line, and only their spacing
        // changes, from 10 to 20. So the piece must double in width, keep its centre x and gain no
        // rotation.
        touchFingers(view, MotionEvent.ACTION_MOVE, new float[]{x - 5, y}, new float[]{x + 15, y});
        assertEquals(2 * width, piece.getWidth(), 0.01f);
        assertEquals(x, piece.getCenterX(), 0.01f);
        assertEquals(0f, piece.getRotation(), 0.001f);
    }
}

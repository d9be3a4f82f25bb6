/*
 * Robolectric tests that open BlurActivity through the main screen's blur pick with a 320x240
 * photo, wait for it to load, then drive BlurView with touches and seek bars. One test checks the
 * following: a tap leaves no outline; closing an outline shows the controls, blurs outside and
 * keeps inside pixels; the blur and edge bars change the result; and save writes one new file with
 * a success toast. The other checks that out-of-range edge values render the same as chosen
 * in-range ones.
 */
package com.km.blurbackground;

import static com.km.blurbackground.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.km.blurbackground.imageutil.BitmapStore;
import com.km.blurbackground.model.AppConfig;
import com.km.blurbackground.view.BlurView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BlurActivityTest {

    private BlurActivity open() throws Exception {
        BlurActivity activity = Robolectric.buildActivity(BlurActivity.class,
                pickFromMain(R.id.button_blur, writePhoto(320, 240))).setup().get();
        // Loading runs as a task, so the test waits until BlurView has a bitmap before touching
        // it.
        waitForTask(() -> activity.blurView.getBitmap() != null);
        return activity;
    }

    /**
     * Traces 100 px round the view's centre, which is the photo's centre pixel.
     */
    private static void traceCentre(BlurView view) throws Exception {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        traceRect(view, cx - 50, cy - 50, cx + 50, cy + 50);
        // Closing the outline starts the blur; this waits on pending tasks with no condition of
        // its own.
        waitForTask(() -> true);
    }

    private static Bitmap blurAt(BlurActivity activity, SeekBar bar, int progress) throws Exception {
        Bitmap before = activity.blurView.getBitmap();
        bar.setProgress(progress);
        // The test fires onStopTrackingTouch itself, as a finished drag would, so the bar's
        // listener runs.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Waits for a new bitmap object, so the result returned is the one made for this progress.
        waitForTask(() -> activity.blurView.getBitmap() != before);
        return activity.blurView.getBitmap();
    }

    @Test
    public void traceBlursOutsideKeepsInsideAndSaves() throws Exception {
        BlurActivity activity = open();
        BlurView view = activity.blurView;
        Bitmap photo = BitmapStore.pickedBitmap;
        // A single tap at 5,5 closes no outline, so there is no path and the controls stay hidden.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        assertFalse(view.hasPath());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_controls).getVisibility());

        traceCentre(view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_controls).getVisibility());
        // One pixel right of centre lies well inside the 100 px square, so it must match the photo
        // exactly.
        int cx = photo.getWidth() / 2 + 1, cy = photo.getHeight() / 2;
        assertEquals(photo.getPixel(cx, cy), view.getBitmap().getPixel(cx, cy));
        // (10,10) lies outside the outline, so it differs once blurred at the half-maximum blur
        // set in onCreate.
        assertNotEquals(photo.getPixel(10, 10), view.getBitmap().getPixel(10, 10));

        SeekBar blurBar = activity.findViewById(R.id.seekbar_blur);
        SeekBar edgeBar = activity.findViewById(R.id.seekbar_edge);
        // Progress 0 means no blur, so outside pixels equal the photo again.
        assertEquals(photo.getPixel(10, 10), blurAt(activity, blurBar, 0).getPixel(10, 10));
        assertNotEquals(photo.getPixel(10, 10), blurAt(activity, blurBar, 30).getPixel(10, 10));

        // 3 px inside the outline: sharp with a 1 px edge, faded into the blur with a 20 px one.
        int nearEdge = cx - 48;
        assertEquals(photo.getPixel(nearEdge, cy), blurAt(activity, edgeBar, 0).getPixel(nearEdge, cy));
        assertNotEquals(photo.getPixel(nearEdge, cy), blurAt(activity, edgeBar, 20).getPixel(nearEdge, cy));

        File[] before = creationsFolder().listFiles();
        ShadowToast.reset();
        activity.onClickSave(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.image_saved_can_be_viewed_any_time), ShadowToast.getTextOfLatestToast());
        // Exactly one more file in the creations folder, with a missing folder counted as empty.
        assertEquals((before == null ? 0 : before.length) + 1, creationsFolder().listFiles().length);
    }

    @Test
    public void edgeValueIsClampedIntoRange() throws Exception {
        BlurActivity activity = open();
        BlurView view = activity.blurView;
        traceCentre(view);
        // Each pair's two edge values must give identical bitmaps: 0 with 1, maxProgress with
        // maxProgress-1, and -5 with maxProgress-1.
        int[][] sameAs = {{0, 1}, {AppConfig.maxProgress, AppConfig.maxProgress - 1},
                {-5, AppConfig.maxProgress - 1}};
        for (int[] pair : sameAs) {
            Bitmap[] results = new Bitmap[2];
            for (int i = 0; i < 2; i++) {
                Bitmap before = view.getBitmap();
                view.setEdgeProgressValue(pair[i]);
                view.applyBlur();
                // Waits until applyBlur replaces the bitmap before reading the result.
                waitForTask(() -> view.getBitmap() != before);
                results[i] = view.getBitmap();
            }
            // sameAs compares pixels, because each run produces a new bitmap object.
            assertTrue("edge " + pair[0], results[0].sameAs(results[1]));
        }
    }
}

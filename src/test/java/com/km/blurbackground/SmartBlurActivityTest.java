/*
 * Tests SmartBlurActivity on a picked striped photo. Tracing an outline must blur everything
 * outside it and show the save and back controls, and moving the seek bar must redo the blur.
 * Saving adds one file, an outline that is too small is refused, and a missing photo closes the
 * screen. Back restarts the tool on the bitmap kept in BitmapStore. Strokes come from
 * TestSupport.traceRect, which closes a rectangle around the given corners.
 */
package com.km.blurbackground;

import static com.km.blurbackground.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.km.blurbackground.imageutil.BitmapStore;
import com.km.blurbackground.view.SmartBlurView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SmartBlurActivityTest {

    private SmartBlurActivity open() throws Exception {
        Intent intent = pickFromMain(R.id.button_smart_blur, writePhoto(400, 300));
        SmartBlurActivity activity = Robolectric.buildActivity(SmartBlurActivity.class, intent).setup().get();
        waitFor(() -> activity.blurView.getBitmap() != null);
        return activity;
    }

    private static float centerX(View view) {
        return view.getWidth() / 2f;
    }

    private static float centerY(View view) {
        return view.getHeight() / 2f;
    }

    @Test
    public void traceBlursBackgroundAndSaves() throws Exception {
        SmartBlurActivity activity = open();
        SmartBlurView view = activity.blurView;
        Bitmap photo = view.getBitmap();
        // A 100-pixel square centred in the view, so the photo's centre falls inside the outline
        // and its corner at (10, 10) is expected outside.
        traceRect(view, centerX(view) - 50, centerY(view) - 50, centerX(view) + 50, centerY(view) + 50);
        waitForTask(() -> activity.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.marker_save).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.marker_Back).getVisibility());

        // These are result-bitmap coordinates, not view coordinates, so the comparison with the
        // original photo does not depend on how the photo is fitted.
        int cx = view.getBitmap().getWidth() / 2, cy = view.getBitmap().getHeight() / 2;
        // Inside the outline the stripes stay sharp; outside they blur into each other.
        assertEquals(photo.getPixel(cx, cy), view.getBitmap().getPixel(cx, cy));
        int blurred = view.getBitmap().getPixel(10, 10);
        assertNotEquals(photo.getPixel(10, 10), blurred);

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // The old reference is kept because the wait below ends only when the view holds a
        // different bitmap object, after the new blur finishes.
        Bitmap first = view.getBitmap();
        seekBar.setProgress(0);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly, as at
        // the end of a real drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitForTask(() -> view.getBitmap() != first);
        // Progress 0 must give a different result at (10, 10) than the default strength did.
        assertNotEquals(blurred, view.getBitmap().getPixel(10, 10));

        File[] before = creationsFolder().listFiles();
        activity.findViewById(R.id.marker_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals((before == null ? 0 : before.length) + 1, creationsFolder().listFiles().length);
        assertEquals(activity.getString(R.string.image_saved_can_be_viewed_any_time), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wideImageAfterTallOneIsCutFromLeftEdge() throws Exception {
        SmartBlurView view = open().blurView;
        // getViewSizeImage is called after each bitmap so the clipping rectangle is rebuilt for
        // it; the wide one must be cut from x = 0, not from an offset left by the tall one.
        view.setPickedBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        view.getViewSizeImage();
        view.setPickedBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        view.getViewSizeImage();
        assertEquals(0, view.getClippingRect().left);
    }

    @Test
    public void tinyOutlineAsksForMoreArea() throws Exception {
        SmartBlurActivity activity = open();
        SmartBlurView view = activity.blurView;
        // An 8-pixel square encloses too little area: the toast must ask for more, and the bottom
        // controls must stay hidden.
        traceRect(view, centerX(view), centerY(view), centerX(view) + 8, centerY(view) + 8);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_select_some_Area), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void noPhotoReportsAndCloses() {
        // With no stored bitmap and no intent extras the activity has nothing to show, so it must
        // report the error and finish.
        BitmapStore.pickedBitmap = null;
        SmartBlurActivity activity = Robolectric.buildActivity(SmartBlurActivity.class).setup().get();
        assertEquals(activity.getString(R.string.error_in_reading_package), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterSelectionReopensOnStoredPhoto() throws Exception {
        SmartBlurActivity activity = open();
        SmartBlurView view = activity.blurView;
        traceRect(view, centerX(view) - 50, centerY(view) - 50, centerX(view) + 50, centerY(view) + 50);
        waitFor(() -> activity.findViewById(R.id.marker_Back).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.marker_Back).performClick();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent has no path, so the reopened activity must use
        // BitmapStore.pickedBitmap, matched here by width.
        assertNull(restart.getStringExtra("path"));
        SmartBlurActivity again = Robolectric.buildActivity(SmartBlurActivity.class, restart).setup().get();
        waitFor(() -> again.blurView.getBitmap() != null);
        assertEquals(BitmapStore.pickedBitmap.getWidth(), again.blurView.getBitmap().getWidth());
    }
}

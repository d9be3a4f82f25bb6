/*
 * Checks the smart-blur help demo, opened from SmartBlurActivity's help button. The demo image is
 * drawn fitted and centred, and a scripted stroke starts within a few steps. The activity then
 * starts AdvancedImageSmartBlurHelpScreen and finishes, and Back freezes the script. On a small
 * screen, each point passed to the action listener is at least four screen pixels from the one
 * before. runSteps advances the main looper's clock in 100 ms slices, which drives the script.
 */
package com.km.blurbackground.help;

import static com.km.blurbackground.TestSupport.pickFromMain;
import static com.km.blurbackground.TestSupport.render;
import static com.km.blurbackground.TestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;

import com.km.blurbackground.R;
import com.km.blurbackground.SmartBlurActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpSmartBlurActivityTest {

    /**
     * Colour expected at the demo's start point before the stroke covers it.
     */
    private static final int IMAGE_COLOR = Color.rgb(70, 110, 160);

    /**
     * Opens the help from SmartBlurActivity's help button, as a person would from the home screen.
     */
    private static HelpSmartBlurActivity openHelp() throws Exception {
        SmartBlurActivity smartBlur = Robolectric.buildActivity(SmartBlurActivity.class,
                pickFromMain(R.id.button_smart_blur, writePhoto(320, 240))).setup().get();
        smartBlur.findViewById(R.id.imageview_help).performClick();
        Intent intent = shadowOf(smartBlur).getNextStartedActivity();
        return Robolectric.buildActivity(HelpSmartBlurActivity.class, intent).setup().get();
    }

    private static void runSteps(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void demoTracesOutlineThenOpensNextStep() throws Exception {
        HelpSmartBlurActivity activity = openHelp();
        HelpSmartBlurView view = activity.blurView;
        // The 480 x 854 image is fitted into the view and centred; the demo starts at (54, 720).
        float scale = Math.min(view.getWidth() / 480f, view.getHeight() / 854f);
        int startX = (int) ((view.getWidth() - 480 * scale) / 2 + 54 * scale);
        int startY = (int) ((view.getHeight() - 854 * scale) / 2 + 720 * scale);
        assertEquals(IMAGE_COLOR, render(view).getPixel(startX, startY));

        // Three 100 ms steps are enough for the stroke to cover its start point.
        runSteps(3);
        assertNotEquals(IMAGE_COLOR, render(view).getPixel(startX, startY));
        // Forty more steps run the script to its end, after which the next help screen must
        // already be started.
        runSteps(40);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvancedImageSmartBlurHelpScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Building the next screen from that intent checks that it starts without throwing.
        Robolectric.buildActivity(AdvancedImageSmartBlurHelpScreen.class, next).setup();
    }

    @Test
    public void backStopsTheDemo() throws Exception {
        HelpSmartBlurActivity activity = openHelp();
        render(activity.blurView);
        runSteps(3);
        // The step read right after Back must not change over a further second of looper time.
        activity.onBackPressed();
        int step = activity.blurView.step;
        runSteps(10);
        assertEquals(step, activity.blurView.step);
    }

    /**
     * On a 240 x 320 screen the demo image is drawn at under 0.4 of its size, so some script steps
     * move less than the 4 screen pixels a stroke point needs.
     */
    @Test
    @Config(qualifiers = "w320dp-h426dp-ldpi")
    public void demoKeepsOnlyStepsOfFourScreenPixels() throws Exception {
        HelpSmartBlurView view = openHelp().blurView;
        List<Point> kept = new ArrayList<>();
        // The collected points are in demo-image coordinates, so they are multiplied by scale
        // below to get screen distances.
        view.setOnActionListener((bounds, path, points) -> kept.addAll(points));
        render(view);
        runSteps(43);
        float scale = Math.min(view.getWidth() / 480f, view.getHeight() / 854f);
        // More than 30 kept points shows that only some steps were dropped, not the whole stroke.
        assertTrue(kept.size() > 30);
        for (int i = 1; i < kept.size(); i++) {
            Point from = kept.get(i - 1), to = kept.get(i);
            // The larger axis distance, scaled to screen pixels, must be at least 4; at scale
            // 0.35, a 12-pixel image step gives 4.2.
            assertTrue(Math.max(Math.abs(to.x - from.x), Math.abs(to.y - from.y)) * scale >= 4);
        }
    }
}

/*
 * Checks the settings screen's two stored options through the screens that use them. A colour
 * picked in the dialog is stored by ColorPrefs, fills the circle and draws BlurView's outline,
 * while Cancel keeps the default. The magnifier toggle survives reopening and makes both blur
 * tools draw the magnifier. Helpers open settings the way the home screen does, find the picker's
 * seek bars by walking its view tree, and read pixels by rendering a view.
 */
package com.km.blurbackground;

import static com.km.blurbackground.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.km.blurbackground.imageutil.ColorPrefs;
import com.km.blurbackground.model.AppConfig;
import com.km.blurbackground.view.BlurView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static int circleColor(SettingsActivity activity) {
        View circle = activity.findViewById(R.id.imageView_color);
        return render(circle).getPixel(circle.getWidth() / 2, circle.getHeight() / 2);
    }

    /**
     * A depth-first walk in child order returns the bars in layout order; pick depends on that
     * order being red, green, blue.
     */
    private static void findSeekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSeekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Taps the circle, sets the picker's red, green and blue bars and presses the given button.
     */
    private static void pick(SettingsActivity activity, int red, int green, int blue, int button) {
        activity.findViewById(R.id.imageView_color).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = new ArrayList<>();
        findSeekBars(dialog.getWindow().getDecorView(), bars);
        bars.get(0).setProgress(red);
        bars.get(1).setProgress(green);
        bars.get(2).setProgress(blue);
        dialog.getButton(button).performClick();
        // Idling lets work posted by the dialog button run before the stored colour is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses and drags inside the photo; the magnifier's grey rim then shows in its panel.
     */
    private static void assertMagnifierShows(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 200, view.getHeight() / 2f);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 200 + 5 * i, view.getHeight() / 2f);
        }
        // The sample point is fixed in view pixels, so moving the magnifier panel means changing
        // these coordinates.
        assertEquals(Color.rgb(90, 90, 90), render(view).getPixel(24, 190));
    }

    @Test
    public void colourAndMagnifierAreKeptAndUsed() throws Exception {
        SettingsActivity activity = openFromMain();
        assertEquals(AppConfig.defaultColor, circleColor(activity));

        pick(activity, 0, 128, 255, DialogInterface.BUTTON_POSITIVE);
        int chosen = Color.rgb(0, 128, 255);
        assertEquals(chosen, ColorPrefs.getColor(activity));
        assertEquals(chosen, circleColor(activity));

        BlurView outline = new BlurView(activity, null);
        // The outline view is never attached to a window, so it is laid out by hand; at zero size
        // render would fail, because createBitmap rejects a zero width.
        outline.layout(0, 0, 200, 200);
        outline.setPickedBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        touch(outline, MotionEvent.ACTION_DOWN, 20, 50);
        for (int x = 30; x <= 100; x += 10) {
            touch(outline, MotionEvent.ACTION_MOVE, x, 50);
        }
        // The stroke runs along y = 50 from x = 20 to 100, so (25, 50) lies on it and must take
        // the chosen colour.
        assertEquals(chosen, render(outline).getPixel(25, 50));

        ImageView toggle = activity.findViewById(R.id.image_magnifying);
        // The shadow records which resource a drawable came from, which tells the toggle's on and
        // off images apart.
        assertEquals(R.drawable.toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(R.drawable.toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // A freshly built settings screen shows the toggle on, so the state was stored and not
        // just held by the first activity.
        SettingsActivity reopened = openFromMain();
        assertEquals(R.drawable.toggle_on,
                shadowOf(((ImageView) reopened.findViewById(R.id.image_magnifying)).getDrawable()).getCreatedFromResId());

        SmartBlurActivity smartBlur = Robolectric.buildActivity(SmartBlurActivity.class,
                pickFromMain(R.id.button_smart_blur, writePhoto(320, 240))).setup().get();
        // A non-null bitmap with the progress dialog closed marks the end of the photo's
        // background load.
        waitForTask(() -> smartBlur.blurView.getBitmap() != null);
        assertMagnifierShows(smartBlur.blurView);
        BlurActivity blur = Robolectric.buildActivity(BlurActivity.class,
                pickFromMain(R.id.button_blur, writePhoto(320, 240))).setup().get();
        waitForTask(() -> blur.blurView.getBitmap() != null);
        assertMagnifierShows(blur.blurView);
    }

    @Test
    public void cancelKeepsColour() {
        SettingsActivity activity = openFromMain();
        pick(activity, 10, 20, 30, DialogInterface.BUTTON_NEGATIVE);
        // The bars were moved to 10, 20, 30, yet both the stored colour and the circle must stay
        // at the default after Cancel.
        assertEquals(AppConfig.defaultColor, ColorPrefs.getColor(activity));
        assertEquals(AppConfig.defaultColor, circleColor(activity));
    }
}

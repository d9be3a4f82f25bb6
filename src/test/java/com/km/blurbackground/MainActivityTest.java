/*
 * Drives MainActivity under Robolectric to check its home buttons and what they start. The
 * settings button starts SettingsActivity, a picked photo starts the matching tool with its file
 * path in the "path" extra, and a cancelled pick starts nothing. Each test builds its own activity
 * and reads the started intents from that activity's shadow.
 */
package com.km.blurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Smart blur", ((Button) activity.findViewById(R.id.button_smart_blur)).getText().toString());
        assertEquals("My creations", ((Button) activity.findViewById(R.id.button_creations)).getText().toString());
        // setup() takes the activity through layout and resume, so a positive static screenWidth
        // shows the activity stored a display width by then.
        assertTrue(MainActivity.screenWidth > 0);

        activity.findViewById(R.id.button_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedPhotoOpensToolWithPath() {
        // pickFromMain returns whatever the button's pick flow started after an OK result carrying
        // this file's URI.
        Intent started = TestSupport.pickFromMain(R.id.button_pip_blur, new File("/sdcard/photo.jpg"));
        assertEquals(PIPBlurActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/photo.jpg", started.getStringExtra("path"));
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_smart_blur).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Clearing the queue drops the pick intent itself, so the null check below sees only
        // activities started in reply to the cancelled result.
        shadow.clearNextStartedActivities();

        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }
}

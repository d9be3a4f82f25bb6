/*
 * Supplies the steps the activity tests share. It writes a striped PNG to external storage, picks
 * it through MainActivity to get the intent that opens a tool, and polls the main looper until
 * background work is done. It also renders a view to a bitmap and sends single-pointer touches or
 * closed rectangular strokes. All of this runs on the test thread; only idling the looper lets
 * results posted from background threads arrive.
 */
package com.km.blurbackground;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Shared steps: a photo on disk, waiting for background tasks, and touch strokes.
 */
public class TestSupport {

    /**
     * Runs the main looper until the condition holds, letting AsyncTask threads finish.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 polls with 20 ms sleeps, about six seconds, idling the looper each time so
        // posted results are delivered.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check after the loop, so a condition that came true during the final
        // sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waits until the condition holds and the latest progress dialog has closed.
     */
    public static void waitForTask(BooleanSupplier condition) throws InterruptedException {
        // Both must hold at the same poll, so the wait continues while the latest dialog is
        // showing, even if the condition already holds.
        waitFor(() -> condition.getAsBoolean() && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A striped photo, so that a blur changes its pixels.
     */
    public static File writePhoto(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Blue stripes 4 pixels wide every 8 pixels, so x 0 to 3 is blue and 4 to 7 is white;
        // every pixel stays pure white or blue until blurred.
        for (int x = 0; x < width; x += 8) {
            canvas.drawRect(x, 0, x + 4, height, paint);
        }
        // Every call overwrites the same photo.png in external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks the photo through MainActivity's tool button and returns the intent that opens the tool.
     */
    public static Intent pickFromMain(int buttonId, File photo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Removes the pick request so the next started activity is the one launched in reply to
        // the OK result.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadow.getNextStartedActivity();
    }

    public static File creationsFolder() {
        return new File(Environment.getExternalStorageDirectory(), "BlurBackground");
    }

    public static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view must already have a size, since createBitmap rejects a zero width or height.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Traces a closed rectangle, down at its top left corner and up back there.
     */
    public static void traceRect(View view, float left, float top, float right, float bottom) {
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        // The last corner stops 5 pixels below the start, so the stroke closes near its starting
        // point without landing on it.
        float[][] corners = {{right, top}, {right, bottom}, {left, bottom}, {left, top + 5}};
        float x = left, y = top;
        for (float[] corner : corners) {
            for (int i = 1; i <= 10; i++) {
                // Each side is split into ten equal moves; from (0, 0) to (100, 0) that gives x =
                // 10, 20, ..., 100.
                touch(view, MotionEvent.ACTION_MOVE, x + (corner[0] - x) * i / 10, y + (corner[1] - y) * i / 10);
            }
            x = corner[0];
            y = corner[1];
        }
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}

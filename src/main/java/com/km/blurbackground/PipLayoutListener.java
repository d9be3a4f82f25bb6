/*
 * Waits for the blur view's first layout pass, then reads the screen size, loads the image named
 * by the "path" extra twice and starts the blur task.
 */
package com.km.blurbackground;

import android.content.Context;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.km.blurbackground.imageutil.BitmapLoader;

class PipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PIPBlurActivity activity;

    PipLayoutListener(PIPBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
	public void onGlobalLayout() {
        ViewTreeObserver viewTreeObserver;
        Display display;
        viewTreeObserver = activity.blurView.getViewTreeObserver();
        // Unregistering first makes this setup run only once, even though later layouts fire the
        // same event.
        viewTreeObserver.removeGlobalOnLayoutListener(this);
        display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        activity.screenSize = PIPBlurActivity.getScreenSize(display);
        activity.frameResId = R.drawable.frame_001;
        activity.imagePath = activity.getIntent().getStringExtra("path");
        activity.blurredBitmap = BitmapLoader.loadBitmap(activity, activity.screenSize.x, activity.screenSize.y, true, null, activity.imagePath);
        // This second copy is decoded at half the screen width and height. Both decodes run on the
        // UI thread before the task starts.
        activity.sourceBitmap = BitmapLoader.loadBitmap(activity, activity.screenSize.x / 2, activity.screenSize.y / 2, true, null, activity.imagePath);
        activity.new BlurImageTask().execute();
    }
}

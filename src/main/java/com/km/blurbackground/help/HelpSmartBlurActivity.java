/*
 * Runs a help screen on which a HelpSmartBlurView replays a scripted selection. When the view
 * reports a finished selection, this screen opens AdvancedImageSmartBlurHelpScreen and closes
 * itself. onCreate sets itself as the view's listener and registers a one-shot layout callback
 * that loads the view's resources. Back press stops the replay before leaving, and onDestroy
 * recycles the view's bitmap. An ad is shown on create and on back whenever one is available.
 */
package com.km.blurbackground.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.dexati.adclient.AdHelper;
import com.km.blurbackground.R;

import java.util.List;

@SuppressLint("NewApi")
public class HelpSmartBlurActivity extends Activity implements HelpSmartBlurView.SelectionListener{

	HelpSmartBlurView blurView;

	@Override
    public void onBackPressed() {
        // The stepper reposts itself every 100 ms and reaches finishStroke at step 42, which would
        // open the next screen, so removing it stops the replay before this screen closes.
        blurView.cancelStepper();
        if (AdHelper.isAdAvailable(this.getApplication())) {
			AdHelper.showAd();
        }
        super.onBackPressed();
    }
    /**
     * Initializes the smart blur view and waits for its first layout.
     */
    private void setupBlurView() {
        blurView = findViewById(R.id.sticker);
        blurView.setOnActionListener(this);
        ViewTreeObserver vto = blurView.getViewTreeObserver();
        // initResources runs only after the view's first global layout.
        vto.addOnGlobalLayoutListener(new LayoutReadyListener(this, vto));
    }

    @Override
    public void onSelectionMade(RectF bounds, Path path, List<Point> points) {
        Intent intent = new Intent(this, AdvancedImageSmartBlurHelpScreen.class);
        startActivity(intent);
        // Finishing drops this help screen from the back stack, so going back from the next screen
        // skips it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartblend_help);

        setupBlurView();
        if (AdHelper.isAdAvailable(this.getApplication())) {
			AdHelper.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Recycles before super so the view's bitmap is freed while the activity is still torn
        // down here.
        blurView.releaseBitmap();
        super.onDestroy();
    }
}

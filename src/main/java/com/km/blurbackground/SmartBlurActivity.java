/*
 * Lets the user mark a region of an image and blur it. On creation, BitmapLoadTask loads the image
 * from the intent's path extra, or from BitmapStore.pickedBitmap when there is no path; with
 * neither, an error toast closes the screen. When the view reports a selection, EdgeDetectTask
 * runs edge detection off the UI thread into BitmapStore.edgeBitmap. If the view then holds a
 * selection, the instructions give way to save and back buttons, the seek bar is attached and the
 * blur is applied. Back and the back button restart the screen fresh.
 */
package com.km.blurbackground;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dexati.adclient.AdHelper;
import com.km.blurbackground.model.AppConfig;
import com.km.blurbackground.help.HelpSmartBlurActivity;
import com.km.blurbackground.imageutil.BitmapStore;
import com.km.blurbackground.imageutil.LoadingHelper;
import com.km.blurbackground.imageutil.SaveBitmapTask;
import com.km.blurbackground.view.SmartBlurView;
import com.km.edgedetection.EdgeDetector;

import java.util.List;

/**
 * A tool to apply blur to image.
 *
 */
public class SmartBlurActivity extends Activity implements SmartBlurView.SelectionListener {

    SmartBlurView blurView;

    /**
     * blur intensity
     */
    int progressStep = 1;
    /**
     * The bar spans (max - min) / step positions; with min 0 and step 1, that is
     * AppConfig.maxBlurValue.
     */
    int maxProgress = AppConfig.maxBlurValue;
    int minProgress = 0;

    String imagePath;
    int screenWidth;
    int screenHeight;

    private ImageView saveButton;
    private SeekBar seekBar;
    private Point screenSize = new Point();

    private ImageView backButton;

    LinearLayout instructionLayout;

    private void setupSeekBar() {
        LinearLayout seekBarLayout = findViewById(R.id.bottom_layout);
        seekBarLayout.setVisibility(View.VISIBLE);

        // The listener is attached only after a selection, so earlier bar moves never reach the
        // view.
        seekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));
    }

    private void loadImage(String imagePath) {
        BitmapLoadTask task = new BitmapLoadTask(this);
        task.execute(imagePath);
    }

    public void OnClickMarkerBack(View v) {
        // The new instance has no path extra, so it reuses BitmapStore.pickedBitmap when that is
        // set; this instance then ends.
        Intent instance = new Intent(SmartBlurActivity.this, SmartBlurActivity.class);
        startActivity(instance);
        finish();
    }

    public void OnClickMarkerSave(View v) {

        if (blurView.getBitmap() != null) {
            SaveBitmapTask sv = new SaveBitmapTask(this, blurView.getBitmap());
            sv.execute();
        }

    }

    @Override
    public void onSelected(RectF clipRect, Path path, List<Point> pointsList) {

        // The task reads the edge path, image and clip rectangle from the view itself.
        EdgeDetectTask edgeDetect = new EdgeDetectTask();
        edgeDetect.execute();
    }

    @Override
    public void onBackPressed() {

        // A visible save button means a selection was made, so back restarts the screen; the ad is
        // shown only otherwise.
        if (saveButton.getVisibility() == View.VISIBLE) {
            Intent instance = new Intent(SmartBlurActivity.this, SmartBlurActivity.class);
            startActivity(instance);
            finish();
        } else {

            if (AdHelper.isAdAvailable(getApplication())) {
                AdHelper.showAd();
            }
        }
        super.onBackPressed();
    }

    public void onClickCloseInstruction(View v) {
        instructionLayout.setVisibility(View.GONE);
    }

    public void onClickHelp(View v) {
        Intent intent = new Intent(SmartBlurActivity.this, HelpSmartBlurActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_smart_blur);

        blurView = findViewById(R.id.image);

        blurView.setOnActionListener(this);

        instructionLayout = findViewById(R.id.layoutInstructionFreeForm);

        // screenSize and the screenWidth and screenHeight fields are read from the same display
        // metrics.
        DisplayMetrics r = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(r);

        screenSize.y = r.heightPixels;
        screenSize.x = r.widthPixels;

        saveButton = findViewById(R.id.marker_save);

        backButton = findViewById(R.id.marker_Back);

        seekBar = findViewById(R.id.seekbar);
        seekBar.setMax((maxProgress - minProgress) / progressStep);
        // This initial position, maxProgress / 2, is also the first strength applied after a
        // selection.
        seekBar.setProgress(maxProgress / 2);

        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);

        screenWidth = d.widthPixels;
        screenHeight = d.heightPixels;

        Intent intent = getIntent();

        // A path extra takes precedence over a bitmap already held in BitmapStore.
        if (intent != null && intent.getStringExtra("path") != null) {
            imagePath = intent.getStringExtra("path");
            loadImage(imagePath);
        } else if (BitmapStore.pickedBitmap != null) {

            loadImage(null);

        } else {
            Toast.makeText(this, getString(R.string.error_in_reading_package), Toast.LENGTH_LONG).show();
            finish();
        }

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd();
        }

    }

    @Override
    protected void onDestroy() {
        // BitmapStore holds the edge bitmap in a static field, so it is recycled and cleared here
        // when the screen goes away.
        if (BitmapStore.edgeBitmap != null) {
            BitmapStore.edgeBitmap.recycle();
            BitmapStore.edgeBitmap = null;
        }

        super.onDestroy();
    }

    private class EdgeDetectTask extends AsyncTask<Void, Void, Void> {

        private LoadingHelper loadingHelper;

        @Override
        protected void onPreExecute() {
            loadingHelper = new LoadingHelper(SmartBlurActivity.this);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Failures are only logged. onPostExecute still runs and decides by hasSelection.
            try {
                Path edgePath = blurView.getEdgePath();
                BitmapStore.edgeBitmap = EdgeDetector.detect(blurView.getViewSizeImage(), edgePath,
                        blurView.getClippingRect());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            // The loader is dismissed first, whether detection succeeded or threw.
            loadingHelper.dismiss();

            // hasSelection, not the detection result, decides which branch runs.
            if (blurView.hasSelection()) {

                instructionLayout.setVisibility(View.GONE);
                findViewById(R.id.imageview_help).setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                blurView.setMarker(true);
                setupSeekBar();

                // Passes the raw bar position, which equals the strength only while minProgress is
                // 0 and progressStep is 1.
                blurView.setBlurProgressValue(seekBar.getProgress());
                blurView.applyBlur();
                blurView.invalidate();

            } else {

                Toast.makeText(SmartBlurActivity.this, R.string.instr_freeForm, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);

        }

    }

}

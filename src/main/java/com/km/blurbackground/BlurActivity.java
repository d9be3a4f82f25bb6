package com.km.blurbackground;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import com.km.blurbackground.imageutil.SaveBitmapTask;
import com.km.blurbackground.model.AppConfig;
import com.km.blurbackground.view.BlurView;

/**
 * A tool to blur the photo outside a traced outline, with softened edges.
 */
public class BlurActivity extends Activity implements BlurView.PathClosedListener {

    BlurView blurView;

    /**
     * The seek bars span minProgress to AppConfig.maxProgress in steps of progressStep.
     */
    int progressStep = 1;
    int minProgress = 0;

    int screenWidth;
    int screenHeight;

    /**
     * Shows the seek bars and save once the outline is closed, then blurs at their values.
     */
    @Override
    public void onPathClosed() {
        SeekBar blurBar = findViewById(R.id.seekbar_blur);
        SeekBar edgeBar = findViewById(R.id.seekbar_edge);
        blurBar.setMax((AppConfig.maxProgress - minProgress) / progressStep);
        edgeBar.setMax((AppConfig.maxProgress - minProgress) / progressStep);
        blurBar.setOnSeekBarChangeListener(new BlurStrengthListener(this));
        edgeBar.setOnSeekBarChangeListener(new EdgeStrengthListener(this));
        findViewById(R.id.layout_controls).setVisibility(View.VISIBLE);

        blurView.setMarker(true);
        blurView.setBlurProgressValue(minProgress + progressStep * blurBar.getProgress());
        blurView.setEdgeProgressValue(minProgress + progressStep * edgeBar.getProgress());
        blurView.applyBlur();
    }

    public void onClickSave(View v) {
        if (blurView.getBitmap() != null) {
            new SaveBitmapTask(this, blurView.getBitmap()).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_blur);

        blurView = findViewById(R.id.blur_view);
        blurView.setPathClosedListener(this);
        ((SeekBar) findViewById(R.id.seekbar_blur)).setProgress(AppConfig.maxProgress / 2);

        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        screenWidth = d.widthPixels;
        screenHeight = d.heightPixels;

        // A missing "path" reuses the stored photo; with none, LoadImageTask reports and closes.
        new LoadImageTask(this).execute(getIntent().getStringExtra("path"));
    }
}

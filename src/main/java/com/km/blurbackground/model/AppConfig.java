package com.km.blurbackground.model;

import android.graphics.Color;

import com.km.blurbackground.R;

/**
 * Fixed values shared by the tools: seek bar tops, the default marker colour and the PIP frames.
 */
public class AppConfig {

    public static final int maxBlurValue = 50;

    public static final int maxProgress = 50;

    public static final int defaultColor = Color.RED;

    /**
     * The frames in the order their thumbnails are shown. FrameData and getSideCount switch on
     * these ids.
     */
    public static final int[] frameIds = {R.drawable.frame_001, R.drawable.frame_002,
            R.drawable.frame_003, R.drawable.frame_004, R.drawable.frame_005};

    /**
     * Each frame is its own thumbnail.
     */
    public static final int[] frameThumbIds = frameIds;
}

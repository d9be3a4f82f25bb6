/*
 * Turns seek bar moves into a blur strength for the activity's blur view, and applies the blur
 * only when the user lets go of the bar.
 */
package com.km.blurbackground;

import android.widget.SeekBar;

class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SmartBlurActivity activity;

    BlurSeekListener(SmartBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Maps the bar position to a blur value: with minProgress 2 and progressStep 3, position 4
        // gives 2 + 3 * 4 = 14.
        progress = activity.minProgress + activity.progressStep * progress;
        activity.blurView.setBlurProgressValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        activity.blurView.applyBlur();
    }
}

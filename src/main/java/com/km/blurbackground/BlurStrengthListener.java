/*
 * Seek bar listener that turns the bar position into a blur strength on the activity's blur view
 * while dragging, and runs the blur only once the touch is released.
 */
package com.km.blurbackground;

import android.widget.SeekBar;

class BlurStrengthListener implements SeekBar.OnSeekBarChangeListener {

    final BlurActivity activity;

    BlurStrengthListener(BlurActivity blurActivity) {
        activity = blurActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: minProgress 5, progressStep 2 and position 3 give 5 + 2 * 3 = 11.
        int progressValue = activity.minProgress + (activity.progressStep * progress);
        activity.blurView.setBlurProgressValue(progressValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.blurView.applyBlur();
    }

}

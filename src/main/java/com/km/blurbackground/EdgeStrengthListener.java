/*
 * Seek bar listener that turns the bar position into an edge strength on the activity's blur view
 * while dragging, and reapplies the blur only when the touch ends.
 */
package com.km.blurbackground;

import android.widget.SeekBar;

class EdgeStrengthListener implements SeekBar.OnSeekBarChangeListener {

    final BlurActivity activity;

    EdgeStrengthListener(BlurActivity blurActivity) {
        activity = blurActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Same mapping as blur strength: minProgress plus progressStep for each position.
        int progressValue = activity.minProgress + (activity.progressStep * progress);
        activity.blurView.setEdgeProgressValue(progressValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.blurView.applyBlur();
    }

}

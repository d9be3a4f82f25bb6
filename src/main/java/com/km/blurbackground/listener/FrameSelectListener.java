package com.km.blurbackground.listener;

/**
 * Receives the drawable id of the frame whose thumbnail was tapped.
 */
public interface FrameSelectListener {

    void onFrameSelected(int frameResId);
}

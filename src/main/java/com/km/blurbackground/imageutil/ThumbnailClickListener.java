/*
 * Click handler that reports the id of the ImageView it was built with, rather than the clicked
 * view, to the frame-select callback.
 */
package com.km.blurbackground.imageutil;

import android.view.View;
import android.widget.ImageView;

import com.km.blurbackground.listener.FrameSelectListener;

final class ThumbnailClickListener implements View.OnClickListener {

    final FrameSelectListener callback;

    final ImageView view;

    ThumbnailClickListener(FrameSelectListener callback, ImageView view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // This id comes from layoutIds in ThumbnailRowBuilder.
        callback.onFrameSelected(view.getId());
    }
}

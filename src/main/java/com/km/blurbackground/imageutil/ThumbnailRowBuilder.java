/*
 * Fills a LinearLayout with one square, clickable ImageView per image resource. Each view is given
 * the matching id from layoutIds, so a click reports which thumbnail was picked.
 */
package com.km.blurbackground.imageutil;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.blurbackground.R;
import com.km.blurbackground.listener.FrameSelectListener;

public class ThumbnailRowBuilder {

    public static void buildThumbnailRow(Context context, LinearLayout containerLayout, FrameSelectListener callback,
            int[] imageResourceIds, int[] layoutIds) {
        LinearLayout.LayoutParams layoutParams;
        ImageView imageView;
        // getDimension returns pixels, which are truncated to int here.
        int viewSize = (int) context.getResources().getDimension(R.dimen.texture_view_size);
        // A null container only skips clearing. The container must be non-null whenever
        // imageResourceIds has entries, because addView below calls it directly.
        if(containerLayout!=null)
            containerLayout.removeAllViewsInLayout();
        // layoutIds must be at least as long as imageResourceIds, because it is read at each
        // index.
        for (int i = 0; i < imageResourceIds.length; i++) {
            layoutParams = new LinearLayout.LayoutParams(viewSize, viewSize);
            imageView = new ImageView(context);
            // The margins are raw pixels, not dp.
            layoutParams.setMargins(20, 5, 30, 5);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(imageResourceIds[i]);
            imageView.setId(layoutIds[i]);
            imageView.setOnClickListener(new ThumbnailClickListener(callback, imageView));
            containerLayout.addView(imageView);
        }
    }
}

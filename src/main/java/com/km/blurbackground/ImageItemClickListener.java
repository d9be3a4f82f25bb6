/*
 * Opens the display screen for the tapped saved image, passing its file path under the "imgPath"
 * extra.
 */
package com.km.blurbackground;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ViewCreationScreen screen;

    ImageItemClickListener(ViewCreationScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(screen, ImageDisplayScreen.class);
        // The position indexes savedImages directly, so that list must be in the same order as the
        // rows shown.
        intent.putExtra("imgPath", screen.savedImages.get(position).getPath());
        screen.startActivity(intent);
    }
}

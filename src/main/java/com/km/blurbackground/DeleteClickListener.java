/*
 * Deletes the displayed image file when the dialog button is pressed, then closes the display
 * screen.
 */
package com.km.blurbackground;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final ImageDisplayScreen displayScreen;

    DeleteClickListener(ImageDisplayScreen displayScreen) {
        this.displayScreen = displayScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The toast appears only if the file was really removed; the screen closes either way.
        if ((new File(displayScreen.imagePath)).delete())
            Toast.makeText(displayScreen, R.string.creation_deleted, Toast.LENGTH_SHORT).show();
        displayScreen.finish();
    }
}

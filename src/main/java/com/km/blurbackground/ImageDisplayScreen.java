/*
 * Displays one image file and asks yes or no before deleting it; the path read in onCreate stays
 * in imagePath, where the activity handed to DeleteClickListener can reach it.
 */
package com.km.blurbackground;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;


/**
 * Shows one saved creation, passed as the "imgPath" extra, and deletes it on confirmation.
 */
public class ImageDisplayScreen extends Activity {

    String imagePath;

    public void onClickDelete(View v) {
        // Only the positive button acts; the null negative listener just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.yes, new DeleteClickListener(this))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);

        // decodeFile is given the file with no sampling options, so the image is decoded at full
        // resolution.
        imagePath = getIntent().getStringExtra("imgPath");
        ((ImageView) findViewById(R.id.image_display)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }
}

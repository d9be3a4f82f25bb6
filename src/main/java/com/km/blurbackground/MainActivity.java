/*
 * Starts the gallery picker for one of three tools, using the tool's index as the request code.
 * When the pick returns, onActivityResult turns the chosen uri into a file path and starts the
 * matching tool activity with it as the "path" extra. The creations and settings buttons open
 * their screens directly. onCreate also stores the display width in a static field for other
 * classes to read.
 */
package com.km.blurbackground;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The home screen: each tool first picks a photo from the gallery, then opens with its path.
 */
public class MainActivity extends Activity {

    /**
     * Read by ImageListAdapter to size the grid rows.
     */
    public static int screenWidth;

    /**
     * The pick's request code is the tool's index here.
     */
    private static final Class<?>[] TOOLS = {SmartBlurActivity.class, BlurActivity.class,
            PIPBlurActivity.class};

    private void pickPhoto(int tool) {
        // ACTION_PICK on the external images uri lets the user choose from the media store.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, tool);
    }

    /**
     * A file uri gives its path; a content uri the path the media store holds for it.
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested, so column 0 of the first row is the file path; a null
        // cursor or one with no rows leaves path null.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed whenever one was returned, whether or not it had a row.
            cursor.close();
        }
        return path;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_smart_blur:
                // These indexes must match the order of TOOLS: 0 smart blur, 1 blur, 2 PIP blur.
                pickPhoto(0);
                break;
            case R.id.button_blur:
                pickPhoto(1);
                break;
            case R.id.button_pip_blur:
                pickPhoto(2);
                break;
            case R.id.button_creations:
                startActivity(new Intent(this, ViewCreationScreen.class));
                break;
            case R.id.button_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no uri, starts nothing.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // requestCode indexes TOOLS directly, e.g. 1 from the blur button opens BlurActivity.
            Intent intent = new Intent(this, TOOLS[requestCode]);
            // The extra can be null when the media store has no path for the uri; BlurActivity
            // treats a missing path as reuse of the stored photo.
            intent.putExtra("path", getPath(data.getData()));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        screenWidth = d.widthPixels;
    }
}

/*
 * Saves a bitmap off the main thread. The constructor fixes the target file under external
 * storage, doInBackground writes a lossless PNG there, and onPostExecute shows a success or
 * failure toast on the calling activity.
 */
package com.km.blurbackground.imageutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.km.blurbackground.PIPBlurActivity;
import com.km.blurbackground.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the bitmap as a PNG with a timestamp name into the creations folder, then toasts the
 * outcome.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, Boolean> {

    private final Activity activity;
    private final Bitmap bitmap;
    private final File file;

    public SaveBitmapTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
        // Plain concatenation adds no separators, so any slashes between root, folder and name
        // come from the image_path string.
        file = new File(Environment.getExternalStorageDirectory().toString()
                + activity.getString(R.string.image_path) + PIPBlurActivity.generateFileName());
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Creates the folder when it is absent; if that fails, opening the stream below fails and
        // the task reports false.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG ignores the quality value; the result is compress's own success flag, and the
            // try closes the stream in every case.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            e.printStackTrace();
            // Any write error becomes a failure toast instead of ending the task.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        Toast.makeText(activity, saved ? R.string.image_saved_can_be_viewed_any_time
                : R.string.unable_to_save_collage, Toast.LENGTH_LONG).show();
    }
}

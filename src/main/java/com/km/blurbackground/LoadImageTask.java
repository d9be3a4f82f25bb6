/*
 * Loads the picked image off the UI thread behind a non-cancellable spinner, then hands it to the
 * activity's blur view. A non-null path is decoded at screen size into BitmapStore.pickedBitmap;
 * with a null path, the bitmap already held there is used. Either way it is fitted to the screen
 * and stored back. Any exception yields null, which shows an error toast and closes the activity.
 */
package com.km.blurbackground;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.blurbackground.imageutil.BitmapLoader;
import com.km.blurbackground.imageutil.BitmapScaler;
import com.km.blurbackground.imageutil.BitmapStore;

class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    ProgressDialog progressDialog;
    final BlurActivity activity;

    LoadImageTask(BlurActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        try {
            if (params[0] != null) {
                BitmapStore.pickedBitmap = BitmapLoader.loadBitmap(activity, activity.screenWidth,
                        activity.screenHeight, true, null,
                        params[0]);
            }

            // This runs for both sources, so a bitmap placed in BitmapStore elsewhere is also
            // fitted to the screen size.
            BitmapStore.pickedBitmap = BitmapScaler.scale(BitmapStore.pickedBitmap, activity.screenWidth,
                    activity.screenHeight, BitmapScaler.ScaleMode.FIT);

            return BitmapStore.pickedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        progressDialog.dismiss();
        if (result != null) {
            activity.blurView.setPickedBitmap(result);
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_in_reading_package), Toast.LENGTH_LONG)
                    .show();
            activity.finish();
        }
    }

}

/*
 * Loads the picked image on a background thread and hands it to the activity's blur view, keeping
 * it in the shared BitmapStore.pickedBitmap field. A spinner dialog that can't be cancelled covers
 * the load. If the load fails, the activity shows an error and closes.
 */
package com.km.blurbackground;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.blurbackground.imageutil.BitmapLoader;
import com.km.blurbackground.imageutil.BitmapScaler;
import com.km.blurbackground.imageutil.BitmapStore;

class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
	final SmartBlurActivity activity;
	ProgressDialog progressDialog;

	BitmapLoadTask(SmartBlurActivity activity) {
		this.activity = activity;
	}

	protected Bitmap loadBitmap(String... strings) {
		Bitmap bitmap = null;
		try {
			// With a null path nothing is decoded, and the bitmap already in BitmapStore is
			// rescaled instead. With no arguments at all, strings[0] throws and the result is
			// null.
			if (strings[0] != null)
				BitmapStore.pickedBitmap = BitmapLoader.loadBitmap(activity, activity.screenWidth, activity.screenHeight, true, null, strings[0]);
			BitmapStore.pickedBitmap = BitmapScaler.scale(BitmapStore.pickedBitmap, activity.screenWidth, activity.screenHeight, BitmapScaler.ScaleMode.FIT);
			bitmap = BitmapStore.pickedBitmap;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return bitmap;
	}

	protected void onBitmapLoaded(Bitmap bitmap) {
		progressDialog.dismiss();
		if (bitmap != null) {
			activity.blurView.setPickedBitmap(bitmap);	
		} else {
			Toast.makeText(activity, activity.getString(R.string.error_in_reading_package), Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}

	@Override
	protected Bitmap doInBackground(String... strings) {
		return loadBitmap(strings);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		onBitmapLoaded(bitmap);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}

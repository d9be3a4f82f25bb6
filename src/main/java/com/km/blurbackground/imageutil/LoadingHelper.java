package com.km.blurbackground.imageutil;

import android.app.Activity;
import android.app.ProgressDialog;

import com.km.blurbackground.R;

/**
 * A loading spinner that shows as soon as it is built and stays until dismiss.
 */
public class LoadingHelper {

    private ProgressDialog progressDialog;

    public LoadingHelper(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismiss() {
        progressDialog.dismiss();
    }
}

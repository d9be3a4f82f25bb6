package com.km.blurbackground.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files without loading more pixels than the screen needs.
 */
public class BitmapLoader {

    /**
     * Decodes the file at path. With sample true, it is sampled down by powers of two while it
     * stays at least width x height; options, when given, are used for the decode.
     */
    public static Bitmap loadBitmap(Context context, int width, int height, boolean sample,
            BitmapFactory.Options options, String path) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inSampleSize = 1;
        if (sample) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}

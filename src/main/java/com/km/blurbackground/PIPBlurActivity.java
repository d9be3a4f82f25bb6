/*
 * Builds a picture-in-picture image. A chosen frame picture is set on the blur view, and each
 * polyline that FrameData holds for that frame becomes a path. The path goes to the view with its
 * bounds, beside a FrameRenderer item that scales the source photo to cover those bounds.
 * onFrameSelected stores the frame id and runs RenderPipTask, whose UI-thread step clears the view
 * and rebuilds the frame and items. BlurImageTask blurs blurredBitmap, crops it to the view,
 * installs it and re-renders. Saving draws the view into a bitmap with capturing set, then
 * SaveImageTask trims empty pixels and writes a PNG.
 */
package com.km.blurbackground;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdHelper;
import com.km.blurbackground.model.AppConfig;
import com.km.blurbackground.model.FrameData;
import com.km.blurbackground.imageutil.BitmapScaler;
import com.km.blurbackground.imageutil.FastBlur;
import com.km.blurbackground.imageutil.LoadingHelper;
import com.km.blurbackground.imageutil.ThumbnailRowBuilder;
import com.km.blurbackground.listener.FrameSelectListener;
import com.km.blurbackground.multitouch.FrameRenderer;
import com.km.blurbackground.view.PIPBlurView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PIPBlurActivity extends Activity implements View.OnClickListener, FrameSelectListener {

    PIPBlurView blurView;
    Bitmap sourceBitmap;
    String imagePath;

    /**
     * current frame
     */
    int frameResId;
    Point screenSize;
    boolean ready = true;

    /**
     * Holds the image BlurImageTask blurs; it is replaced by the blurred, view-sized copy and
     * recycled in onDestroy.
     */
    Bitmap blurredBitmap;

    /**
     * Index of the next polyline drawFrame reads; applyFrames resets it to 0 before each rebuild.
     */
    private int frameIndex;
    /**
     * Frame-bitmap-to-view scale, written by mapToView and read by drawFrame when placing path
     * points.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Shared by RenderPipTask and BlurImageTask, so a loader shown by BlurImageTask stays up until
     * RenderPipTask's onPostExecute dismisses it.
     */
    private LoadingHelper loadingHelper;
    /**
     * Built once in onCreate; each SaveImageTask shows and dismisses this same dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Decodes a resource as RGB_565 with dithering, and display turns density scaling on. Decode
     * exceptions are swallowed, so callers may get null.
     */
    private Bitmap loadBitmap(int resId, boolean display) {

        Bitmap sampledBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = display;
            sampledBitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (Exception e) {
        }


        return sampledBitmap;
    }

    /**
     * The name is the current local time as fourteen digits, from year to second, plus .png, so
     * two saves in the same second get the same name.
     */
    public static String generateFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date()) + ".png";
    }

    private void saveBitmap(Bitmap bitmap) throws FileNotFoundException {
        SaveImageTask saveImageTask = new SaveImageTask(bitmap);
        saveImageTask.execute();
    }

    private void drawFrame(String imagePath) {

        // load the frame data
        float[][][] frameData = FrameData.getFrame(frameResId);

        // draw a path
        Path path = new Path();

        // compute the scale of the screen to the frame bitmap
        RectF view = new RectF();
        // Called for its effect on scaleX and scaleY, which the loop below needs; blurView must
        // already hold the frame bitmap.
        mapToView(screenSize, view);

        float[][] polyline = frameData[frameIndex++];
        boolean isMoveTo = true;
        // The first point starts the path and each later point adds a straight segment. Every
        // point is scaled from frame-bitmap to view coordinates and shifted by the image's
        // top-left offset. The path is left open.
        for (int i = 0; i < polyline.length; i++) {
            if (isMoveTo) {
                isMoveTo = false;
                path.moveTo(polyline[i][0] * scaleX + blurView.imageBounds.left, polyline[i][1] * scaleY
                        + blurView.imageBounds.top);
            } else {
                path.lineTo(polyline[i][0] * scaleX + blurView.imageBounds.left, polyline[i][1] * scaleY
                        + blurView.imageBounds.top);
            }
        }


        FrameRenderer r = new FrameRenderer(sourceBitmap, getResources());

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // Cover scaling takes the scale that fills the width, and uses the height scale instead if
        // the height then falls short. Example: bounds 200x300 and source 400x400 give 0.5, but
        // 200 is below 300, so the scale becomes 0.75 and the 300x300 photo covers the bounds.
        float scale = (bounds.width()) / sourceBitmap.getWidth();

        if (sourceBitmap.getHeight() * scale < bounds.height()) {
            scale = (bounds.height()) / sourceBitmap.getHeight();
            r.setScaleX(scale);
            r.setScaleY(scale);

        } else {
            r.setScaleX(scale);
            r.setScaleY(scale);
        }

        r.setBounds(view);
        r.setImagePath(imagePath);
        r.setSelected(false);

        blurView.addItem(r);
        blurView.editLast(getBaseContext(), bounds, path);

    }

    private Bitmap captureView() {
        Bitmap destBitmap = Bitmap.createBitmap(blurView.getWidth(), blurView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(destBitmap);
        blurView.draw(c);
        return destBitmap;
    }

    private Bitmap cropToContent(Bitmap bitmap) {
        // Bounds start inverted so that the first non-zero pixel sets all four. The scan reads
        // every pixel with getPixel, so its cost grows with width times height.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = 0;
        int bottom = 0;

        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                // A pixel value of 0 is fully transparent black; any other value counts as
                // content.
                if (bitmap.getPixel(i, j) != 0) {
                    if (top > j)
                        top = j;
                    if (bottom < j)
                        bottom = j;
                    if (left > i)
                        left = i;
                    if (right < i)
                        right = i;
                }
            }
        }

        // For content in columns 10..20, width is 11 and the crop starts at column 10.
        final int width = right - left + 1;
        final int height = bottom - top + 1;
        // With no content, right stays 0 and left stays at the bitmap width, so width is zero or
        // negative and the uncropped bitmap is returned.
        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
        return bitmap;

    }

    @Deprecated
    @SuppressLint("NewApi")
    static Point getScreenSize(Display display) {
        // Display.getSize is tried first; if that method is missing at runtime, the older width
        // and height getters fill the point instead.
        Point screenSize = new Point();
        try {
            display.getSize(screenSize);
        } catch (NoSuchMethodError e) {
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }
        return screenSize;
    }

    private void applyFrames(int polylineCount) {

        blurView.clear();

        // reset the frame index
        frameIndex = 0;

        // draw frame
        if (frameResId != 0) {
            Bitmap frameBitmap = loadBitmap(frameResId, true);
            // draw frame
            blurView.setBitmap(frameBitmap);
        }

        // For frameResId 0, getSideCount returns 0, so drawFrame, which needs the frame bitmap,
        // never runs without one.
        for (int i = 0; i < polylineCount; i++) {
            drawFrame(imagePath);
        }
    }

    /**
     * get the frame side count for num grids
     */
    private int getSideCount(int frameResId) {
        // Returns how many polylines applyFrames draws for a frame, so it must not exceed the
        // number FrameData holds for that frame. Unlisted ids, including 0, give 0.
        int sides = 0;
        switch (frameResId) {

            case R.drawable.frame_001:
            case R.drawable.frame_003:
            case R.drawable.frame_004:
                sides = 4;
                break;
            case R.drawable.frame_002:
                sides = 3;
                break;
            case R.drawable.frame_005:
                sides = 6;
                break;
        }

        return sides;
    }

    private void initTextures() {
        LinearLayout pickerlayout = findViewById(R.id.texture_layout);
        // The activity is passed in as the listener, along with AppConfig's thumbnail and frame id
        // arrays.
        ThumbnailRowBuilder.buildThumbnailRow(this, pickerlayout, this, AppConfig.frameThumbIds, AppConfig.frameIds);
    }

    /**
     * Scale is the space left inside the margins divided by the frame bitmap size. Example: view
     * 1080x1920, imageBounds left 40 and top 60, and bitmap 500x800 give width 1000, so xsc is
     * 2.0, and height 1800, so ysc is 2.25.
     */
    public RectF mapToView(Point p, RectF source) {
        RectF destRect = new RectF();

        Bitmap b = blurView.getBitmap();
        float viewWidth = p.x;
        float viewHeight = p.y;
        float imgHeight = b.getHeight();
        float imgWidth = b.getWidth();

        // The left and top of imageBounds are subtracted on both sides, and the result is
        // truncated to whole pixels.
        int height = (int) (viewHeight - 2 * blurView.imageBounds.top);
        int width = (int) (viewWidth - 2 * blurView.imageBounds.left);

        float ysc = height / imgHeight;

        float xsc = width / imgWidth;

        scaleX = xsc;
        scaleY = ysc;

        float left = (source.left * xsc + blurView.imageBounds.left);
        float right = (source.right * xsc + blurView.imageBounds.right);
        float top = (source.top * ysc + blurView.imageBounds.top);
        float bottom = (source.bottom * ysc + blurView.imageBounds.bottom);

        destRect.set(left, top, right, bottom);

        return destRect;
    }

    /**
     * Rendering runs in RenderPipTask, whose onPostExecute calls applyFrames on the UI thread.
     */
    @Override
    public void onFrameSelected(int frameResId) {
        // clear existing collage then apply the selected
        this.frameResId = frameResId;
        RenderPipTask renderTask = new RenderPipTask();
        renderTask.execute();
    }

    @Override
    public void onBackPressed() {

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_view_save:
                // capturing is true only while the view draws into the capture bitmap.
                blurView.capturing = true;
                Bitmap image = captureView();
                blurView.capturing = false;

                try {
                    // Saving is asynchronous; the crop, the write and the result toast all happen
                    // in SaveImageTask.
                    saveBitmap(image);

                } catch (FileNotFoundException e) {
                    // show error dialog
                    Toast.makeText(this, getString(R.string.unable_to_save_collage), Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_blur);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.saving_image));
        progressDialog.setCancelable(false);

        // initialize
        frameResId = 0;

        blurView = findViewById(R.id.sticker);

        initTextures();

        // create a ViewTreeObserver listener listen for global layout events
        ViewTreeObserver observer = blurView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new PipLayoutListener(this));

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd();
        }
    }

    @Override
    protected void onDestroy() {

        //release blurred bitmap
        if (null != blurredBitmap) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }

        //release source bitmap
        if (null != sourceBitmap) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        System.gc();

        super.onDestroy();
    }

    private class RenderPipTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // The view's items and bitmap are changed in onPostExecute, on the UI thread that
            // draws them.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed before rebuilding; the loader may come from onPreExecute here or from
            // BlurImageTask.
            if (loadingHelper != null) {
                loadingHelper.dismiss();
                loadingHelper = null;
            }

            super.onPostExecute(result);
            // This runs on the UI thread, which also draws the view, so clearing and adding items
            // cannot interleave with a draw.
            applyFrames(getSideCount(frameResId));
            blurView.invalidate();
        }

        @Override
        protected void onPreExecute() {

            // Created only when none exists, so a loader already shown by BlurImageTask is reused
            // rather than stacked.
            if (loadingHelper == null) {
                loadingHelper = new LoadingHelper(PIPBlurActivity.this);
            }
            super.onPreExecute();
        }

    }

    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        /**
         * Field initializers run when the task is constructed on the UI thread. The path is
         * external storage, plus the image_path string, plus a timestamped name.
         */
        String path = Environment.getExternalStorageDirectory().toString()
                + PIPBlurActivity.this.getString(R.string.image_path) + generateFileName();
        File file = new File(path);
        boolean isSavedSuccessfully;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A recycled bitmap is skipped, which leaves isSavedSuccessfully false, so the failure
            // toast appears.
            if (!bitmap.isRecycled()) {
                bitmap = cropToContent(bitmap);
                // Creates the image directory if needed; try-with-resources closes the stream even
                // when compress throws.
                file.getParentFile().mkdirs();

                try (FileOutputStream stream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    stream.flush();
                    isSavedSuccessfully = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSavedSuccessfully = false;
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            progressDialog.dismiss();
            if (isSavedSuccessfully) {
                if (AdHelper.isAdAvailable(getApplication())) {
                    AdHelper.showAd();
                } else {
                    Toast.makeText(PIPBlurActivity.this, R.string.image_saved_can_be_viewed_any_time,
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(PIPBlurActivity.this, R.string.unable_to_save_collage, Toast.LENGTH_LONG).show();
            }

            // release bitmap
            if (null != bitmap) {
                // The bitmap, cropped or not, is recycled here, so it must not be used after the
                // task finishes.
                bitmap.recycle();
                bitmap = null;
            }

            super.onPostExecute(result);
        }

    }

    /**
     * blurredBitmap must hold the image to blur before execute. It is replaced first by the
     * blurred copy, then by one scaled to cover the view.
     */
    class BlurImageTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            // Replaces any existing loader; the RenderPipTask started in onPostExecute dismisses
            // it.
            loadingHelper = new LoadingHelper(PIPBlurActivity.this);

        }

        @Override
        protected Void doInBackground(Void... params) {
            blurredBitmap = FastBlur.blur(blurredBitmap, 15);
            // The view's current width and height are read from this background thread, and CROP
            // mode scales the image to cover them.
            blurredBitmap = BitmapScaler.scale(blurredBitmap, blurView.getWidth(), blurView.getHeight(),
                    BitmapScaler.ScaleMode.CROP);
            return null;
        }

        protected void onPostExecute(Void result) {

            blurView.setBlurImage(blurredBitmap);

            // Re-rendering the current frame rebuilds the items over the new blur image and
            // dismisses the loader.
            onFrameSelected(frameResId);

        }

    }
}

/*
 * Shows the saved images from the app's external image folder in a grid, or a warning text when
 * there are none. onResume rescans the folder each time. It keeps only files PngFilenameFilter
 * accepts, sorts them with FileDateComparator and labels each with its modification time. The
 * adapter is created on the first non-empty scan and given the new list on later ones, and
 * onDestroy clears its cache.
 */
package com.km.blurbackground;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dexati.adclient.AdHelper;
import com.km.blurbackground.adapter.ImageListAdapter;
import com.km.blurbackground.model.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ViewCreationScreen extends Activity {

    private GridView gridView;
    ArrayList<ImageItem> savedImages = new ArrayList<ImageItem>();

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
    private ImageListAdapter adapter;


    private void loadImages() {

        // The list is rebuilt on every call. A missing or unlistable directory leaves it empty.
        savedImages = new ArrayList<ImageItem>();

        String path = Environment.getExternalStorageDirectory() + getString(R.string.image_path);

        File directory = new File(path);
        if (directory.exists()) {
            // listFiles returns null if the path is not a directory or cannot be read; the list
            // then stays empty.
            File[] files = directory.listFiles(new PngFilenameFilter(this));
            if (files == null) {
                return;
            }

            Arrays.sort(files, new FileDateComparator(this));

            for (int i = 0; i < files.length; ++i) {
                // get the time
                Long time = files[i].lastModified();

                String formattedDate = dateFormat.format(new Date(time));

                // add the item to the list
                savedImages.add(new ImageItem(formattedDate, files[i].getAbsolutePath()));
            }
        }
    }

    @Override
    public void onBackPressed() {


        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutgrid);

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd();
        }
    }

    @Override
    protected void onDestroy() {

        if (adapter != null) {
            adapter.clearCache();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadImages();

        gridView = findViewById(R.id.gridView);
        TextView text = findViewById(R.id.textWarn);

        if (savedImages.size() > 0) {
            text.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            // Item clicks are wired only once, together with the adapter; later resumes just swap
            // in the new list.
            if (adapter == null) {
                adapter = new ImageListAdapter(this, R.layout.row_grid, savedImages);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new ImageItemClickListener(this));
            } else {
                adapter.setItems(savedImages);
            }

        } else {
            // An empty scan hides the grid but keeps any existing adapter for the next resume.
            gridView.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
        }

    }
}

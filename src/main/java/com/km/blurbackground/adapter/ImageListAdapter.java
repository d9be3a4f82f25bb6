/*
 * Fills a list or grid with saved images, one row per ImageItem showing its name and a thumbnail
 * that Universal Image Loader loads from the file path. Rows are recycled through a ViewHolder
 * stored in each view's tag. Every row is given a height of a third of the screen width.
 */
package com.km.blurbackground.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.blurbackground.MainActivity;
import com.km.blurbackground.R;
import com.km.blurbackground.model.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter<ImageItem> {
    static class ViewHolder {
        TextView title;
        ImageView thumbnail;
    }

    private Context context;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private int layoutResId;
    private ArrayList<ImageItem> items;

    public ImageListAdapter(Context context, int id, ArrayList<ImageItem> list) {
        super(context, id, list);
        layoutResId = id;
        this.context = context;
        items = list;
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so only the first adapter created sets it up;
        // later ones reuse that configuration.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        // A loading drawable shows while a thumbnail decodes, and the gallery icon replaces empty
        // paths and failed loads.
        displayOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.ic_loader_01).showImageForEmptyUri(android.R.drawable.ic_menu_gallery).showImageOnFail(android.R.drawable.ic_menu_gallery).build();
    }

    /**
     * Acts on the shared loader, so cached images and running loads are dropped for every screen
     * that uses it, not only this list.
     */
    public void clearCache() {
        if(imageLoader != null) {
            imageLoader.clearMemoryCache();
        	imageLoader.clearDiskCache();
        	imageLoader.stop();
        }
    }

    public void setItems(ArrayList<ImageItem> items){
    	this.items = items;
    	notifyDataSetChanged();
    }
    
    /**
     * Counts the list last passed to setItems, or the constructor's list if setItems was never
     * called.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int id, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        ImageItem imageitem;
        if(view == null) {
            view = ((Activity)context).getLayoutInflater().inflate(layoutResId, viewgroup, false);
            viewholder = new ViewHolder();
            viewholder.title = view.findViewById(R.id.text);
            viewholder.thumbnail = view.findViewById(R.id.image);
            view.setTag(viewholder);
        }
        else{
        	viewholder = (ViewHolder)view.getTag();
        }
        imageitem = items.get(id);
        viewholder.title.setText(imageitem.getName());
        imageLoader.displayImage((new StringBuilder()).append("file://").append(imageitem.getPath()).toString(), viewholder.thumbnail, displayOptions);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.screenWidth / 3));
        return view;
    }
}

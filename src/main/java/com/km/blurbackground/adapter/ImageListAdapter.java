package com.km.blurbackground.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.km.blurbackground.MainActivity;
import com.km.blurbackground.R;
import com.km.blurbackground.model.ImageItem;

import java.util.ArrayList;

/**
 * Grid of image thumbnails with names; the context passed in must be an Activity, because getView
 * casts it to inflate rows.
 */
public class ImageListAdapter extends ArrayAdapter<ImageItem> {
    static class ViewHolder {
        TextView title;
        ImageView thumbnail;
    }

    private Context context;
    private c_2 displayOptions;
    private d_2 imageLoader;
    private int layoutResId;
    private ArrayList<ImageItem> items;

    public ImageListAdapter(Context context, int id, ArrayList<ImageItem> list) {
        super(context, id, list);
        items = ((ArrayList<ImageItem>) (new ArrayList<ImageItem>()));
        layoutResId = id;
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so changes to that list show after
        // notifyDataSetChanged.
        items = list;
        imageLoader = d_2.a();
        displayOptions = (new c_2.a()).b(R.drawable.ic_loader_01).d(android.R.drawable.ic_menu_gallery).c(android.R.drawable.ic_menu_gallery).c();
    }

    public void clearCache() {
        // Does nothing if no loader is held.
        if(imageLoader != null) {
            imageLoader.b();
        	imageLoader.d();
        	imageLoader.c();
        }
    }

    /**
     * Only getCount and getView read this field; ArrayAdapter's own methods still work on the
     * constructor's list, so the two diverge after this call.
     */
    public void setItems(ArrayList<ImageItem> items){
    	this.items = items;
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int id, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        ImageItem imageitem;
        // Rows are recycled: tag lookups are set only on inflation and reused afterwards.
        if(view == null) {
            view = ((Activity)context).getLayoutInflater().inflate(layoutResId, viewgroup, false);
            viewholder = new ViewHolder();
            viewholder.title = (TextView)view.findViewById(R.id.text);
            viewholder.thumbnail = (ImageView)view.findViewById(R.id.image);
            view.setTag(viewholder);
        }
        else{
        	viewholder = (ViewHolder)view.getTag();
        }
        imageitem = items.get(id);
        viewholder.title.setText(imageitem.getName());
        imageLoader.a((new StringBuilder()).append("file://").append(imageitem.getPath()).toString(), viewholder.thumbnail, displayOptions);
        // Full-width rows, one third of the screen width tall, e.g. 1080 gives 360.
        view.setLayoutParams(new AbsListView.LayoutParams(-1, MainActivity.screenWidth / 3));
        return view;
    }
}

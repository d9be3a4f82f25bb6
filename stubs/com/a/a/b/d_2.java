/*
 * Stand-in for the image loader under the names the app calls: it hands on to Universal Image
 * Loader's ImageLoader, set up with its default configuration on first display.
 */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class d_2 {

    private static final d_2 instance = new d_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    public static d_2 a() {
        return instance;
    }

    /**
     * Displays the image at uri in view.
     */
    public void a(String uri, ImageView view, c_2 options) {
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext()));
        }
        loader.displayImage(uri, view, options.options);
    }

    /**
     * Clears the memory cache.
     */
    public void b() {
        if (loader.isInited()) {
            loader.clearMemoryCache();
        }
    }

    /**
     * Stops all loading.
     */
    public void c() {
        if (loader.isInited()) {
            loader.stop();
        }
    }

    /**
     * Clears the disk cache.
     */
    public void d() {
        if (loader.isInited()) {
            loader.clearDiskCache();
        }
    }
}

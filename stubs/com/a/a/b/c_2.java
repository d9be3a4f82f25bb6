/*
 * Stand-in for the image loader's display options under the names the app calls: it hands on to
 * Universal Image Loader's DisplayImageOptions.
 */
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /**
     * The options builder.
     */
    public static class a {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /**
         * The image shown while loading.
         */
        public a b(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /**
         * The image shown for an empty uri.
         */
        public a d(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        /**
         * The image shown when loading fails.
         */
        public a c(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public c_2 c() {
            return new c_2(builder.build());
        }
    }
}

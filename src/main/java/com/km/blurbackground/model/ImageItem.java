package com.km.blurbackground.model;

/**
 * A saved creation: the text shown under its thumbnail and its file path.
 */
public class ImageItem {

    private String name;
    private String path;

    public ImageItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

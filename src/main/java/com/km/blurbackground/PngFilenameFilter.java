/*
 * Accepts file names ending in ".png" in any letter case, such as "SHOT.PNG"; the directory is not
 * checked.
 */
package com.km.blurbackground;

import java.io.File;
import java.io.FilenameFilter;

class PngFilenameFilter implements FilenameFilter {
    final ViewCreationScreen screen;

    PngFilenameFilter(ViewCreationScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".png");
    }
}

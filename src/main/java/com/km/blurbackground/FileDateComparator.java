/*
 * Sorts files by modification time, most recent first.
 */
package com.km.blurbackground;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by their modification time.
 */
class FileDateComparator implements Comparator<File> {
    final ViewCreationScreen screen;

    FileDateComparator(ViewCreationScreen screen) {
        this.screen = screen;
    }

    @Override
    public int compare(File first, File second) {
        // Swapping the arguments reverses natural order: a file changed at 2000 ms sorts ahead of
        // one changed at 1000 ms.
        return Long.compare(second.lastModified(), first.lastModified());
    }
}

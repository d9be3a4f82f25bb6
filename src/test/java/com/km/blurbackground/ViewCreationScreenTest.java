/*
 * Tests the My creations screen against files prepared in the creations folder before it opens.
 * Image files must be listed newest first, with other files skipped. A row opens
 * ImageDisplayScreen, where a confirmed delete removes the file and closes the screen, and
 * resuming the list reloads it. An empty folder, or a plain file in its place, must show the
 * warning.
 */
package com.km.blurbackground;

import static com.km.blurbackground.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewCreationScreenTest {

    private static ActivityController<ViewCreationScreen> openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_creations).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ViewCreationScreen.class, intent).setup();
    }

    /**
     * Copies a fresh striped photo under the given name and sets the modification time that the
     * list order is checked against.
     */
    private static File saveCreation(String name, long modified) throws Exception {
        File file = new File(creationsFolder(), name);
        Files.copy(writePhoto(320, 240).toPath(), file.toPath());
        // setLastModified returns false when the time cannot be set, which would make the order
        // check meaningless.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    @Test
    public void gridListsCreationsNewestFirstAndDeletesOne() throws Exception {
        creationsFolder().mkdirs();
        File older = saveCreation("older.png", 1_600_000_000_000L);
        File newer = saveCreation("newer.png", 1_700_000_000_000L);
        // An empty text file must not be counted among the two creations.
        new FileOutputStream(new File(creationsFolder(), "notes.txt")).close();

        ActivityController<ViewCreationScreen> controller = openFromMain();
        ViewCreationScreen screen = controller.get();
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(View.GONE, screen.findViewById(R.id.textWarn).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getPath(), screen.savedImages.get(0).getPath());
        assertEquals(older.getPath(), screen.savedImages.get(1).getPath());

        // Row 0 is the newest creation, so its label and the image opened below both belong to
        // newer.png.
        View row = grid.getChildAt(0);
        assertEquals(screen.savedImages.get(0).getName(), ((TextView) row.findViewById(R.id.text)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.image);
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() != 64);

        grid.performItemClick(row, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        ImageDisplayScreen display = Robolectric.buildActivity(ImageDisplayScreen.class, open).setup().get();
        assertEquals(newer.getPath(), display.imagePath);
        assertNotNull(((ImageView) display.findViewById(R.id.image_display)).getDrawable());

        display.findViewById(R.id.button_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm button posted before the file, the toast and the
        // finishing state are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(display.getString(R.string.creation_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(display.isFinishing());

        // A pause and resume of the list screen must re-read the folder, dropping the deleted file
        // from the adapter.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyFolderShowsWarning() {
        // A missing folder lists as null, which is handled like an empty one.
        File[] files = creationsFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        ViewCreationScreen screen = openFromMain().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.gridView).getVisibility());
    }

    @Test
    public void unlistableFolderShowsWarning() throws Exception {
        // A file where the folder should be exists but cannot be listed.
        new FileOutputStream(creationsFolder()).close();
        ViewCreationScreen screen = openFromMain().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textWarn).getVisibility());
    }
}

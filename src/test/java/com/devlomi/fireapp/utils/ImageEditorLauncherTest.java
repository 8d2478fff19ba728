/*
 * Checks that ImageEditorLauncher.openStickerEditor starts an ACTION_EDIT activity for the file's
 * Uri with "stickers" as the sticker folder extra.
 */
package com.devlomi.fireapp.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.droidninja.imageeditengine.ImageEditor;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorLauncherTest {

    @Test
    public void openStickerEditorStartsEditIntentForFile() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File file = new File(activity.getFilesDir(), "photo.jpg");

        // The file is never created; the launcher only builds the intent from its path.
        ImageEditorLauncher.openStickerEditor(activity, file.getPath());

        // getNextStartedActivity returns the intent the launcher passed to startActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals("stickers", intent.getStringExtra(ImageEditor.EXTRA_STICKER_FOLDER_NAME));
    }
}

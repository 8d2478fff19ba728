// Stand-in for the image-edit engine (com.droidninja.imageeditengine), which no Maven repository here serves.
// Only the members ImageEditorLauncher calls: open() hands the file to the system's image editor
// (ACTION_EDIT) with the sticker assets folder name as an extra.
package com.droidninja.imageeditengine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class ImageEditor {
    public static final String EXTRA_STICKER_FOLDER_NAME = "sticker_folder_name";

    private ImageEditor() {
    }

    public static class Builder {
        private final Activity context;
        private final String imagePath;
        private String stickerFolderName;

        public Builder(Activity context, String imagePath) {
            this.context = context;
            this.imagePath = imagePath;
        }

        public Builder setStickerAssets(String folderName) {
            stickerFolderName = folderName;
            return this;
        }

        public void open() {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(EXTRA_STICKER_FOLDER_NAME, stickerFolderName);
            context.startActivity(intent);
        }
    }
}

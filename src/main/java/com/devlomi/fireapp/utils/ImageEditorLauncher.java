/*
 * Opens the image editor from the given activity on the file at filePath, with its sticker assets
 * set to "stickers".
 */
package com.devlomi.fireapp.utils;

import android.app.Activity;

import com.droidninja.imageeditengine.ImageEditor;

public class ImageEditorLauncher {

    public static void openStickerEditor(Activity activity, String filePath) {
        ImageEditor.Builder imageEdit = new ImageEditor.Builder(activity, filePath);
        imageEdit.setStickerAssets("stickers");
        imageEdit.open();
    }
}

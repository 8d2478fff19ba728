package com.devlomi.fireapp.utils;

import android.app.Activity;

import com.droidninja.imageeditengine.e;

public class ImageEditorLauncher {

    /**
     * Hands the activity and file path straight to the editor, passing "stickers" before the final
     * call.
     */
    public static void openStickerEditor(Activity activity, String filePath) {
        e imageEdit = new e(activity, filePath);
        imageEdit.b("stickers");
        imageEdit.a();
    }
}

package com.devlomi.fireapp.utils;

import java.io.File;

public class FileUtils {

    /** Deletes the file at path; a null path is ignored. */
    public static void deleteFile(String path) {
        // The result of delete is ignored, so a missing file raises no error.
        if (path != null) new File(path).delete();
    }
}

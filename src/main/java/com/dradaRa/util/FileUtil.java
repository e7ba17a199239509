package com.dradaRa.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * The app's folder on external storage, where the log config file also lives.
     */
    public static String getAppDataDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.dradaRa";
    }

    /**
     * Deletes the file, or the folder with all it holds. False when nothing is at the path or a
     * part could not be deleted.
     */
    public static boolean DeleteFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return deleteTree(file);
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteTree(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }
}

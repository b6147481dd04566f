/*
 * A static helper for a named subfolder of the app's own external files folder.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Returns the folder "name" in the app's external files folder, creating it when missing.
     *
     * @return the folder, or null when shared storage is not available or the folder cannot be
     *         made
     */
    public static File getExternalFolder(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            return null;
        }
        File folder = new File(base, name);
        // An existing folder is returned without calling mkdirs; if the path is a plain file,
        // isDirectory is false, mkdirs fails and the result is null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            LogObjects.MAIN_LOG.warn("cannot create folder : " + folder);
            return null;
        }
        return folder;
    }
}

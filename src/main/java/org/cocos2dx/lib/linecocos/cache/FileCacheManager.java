/*
 * Makes sure the filecache folder exists under the app's cache directory. Building the manager
 * fails when the folder cannot be made.
 */
package org.cocos2dx.lib.linecocos.cache;

import android.content.Context;

import java.io.File;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * The app's file cache: a folder "filecache" in the app's cache folder, prepared when the manager
 * is made. Android may clear it whenever storage runs low.
 */
public class FileCacheManager {
    private static final String CACHE_FOLDER_NAME = "filecache";

    /**
     * @throws IllegalStateException when the cache folder cannot be created
     */
    public FileCacheManager(Context context) {
        File cacheFolder = new File(context.getCacheDir(), CACHE_FOLDER_NAME);
        // An existing folder is kept as it is, and mkdirs also builds any missing parents. A plain
        // file at that path fails both tests, so it ends in the exception.
        if (!cacheFolder.isDirectory() && !cacheFolder.mkdirs()) {
            LogObjects.CACHE_LOG.warn("cannot create cache folder : " + cacheFolder);
            throw new IllegalStateException("cannot create cache folder : " + cacheFolder);
        }
    }
}

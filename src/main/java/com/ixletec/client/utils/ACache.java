/*
 * get builds an instance over the named folder, creating it if needed; put, getAsString and remove
 * each map the key to one file through newFile.
 */
package com.ixletec.client.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * String values per key, each kept in its own file under the app's cache dir, in a folder named
 * after the cache. Every instance of one name sees the same values.
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    public void put(String key, String value) {
        try {
            // Each put replaces the whole file; an I/O error is only printed and not passed on to
            // the caller.
            FileUtils.writeText(newFile(key), value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the key has no value.
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return FileUtils.readText(file);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure also yields null, so null does not prove the key was never put.
            return null;
        }
    }

    public boolean remove(String key) {
        return newFile(key).delete();
    }

    private File newFile(String key) {
        // The file name is the key's hashCode in decimal, e.g. key "a" is stored in file "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}

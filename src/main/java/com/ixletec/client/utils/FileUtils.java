/*
 * writeFile and readFile keep a map as JSON text in the named file under the app's files dir;
 * writeText and readText do the UTF-8 file work and are package-private so ACache and CacheUtils
 * can share them.
 */
package com.ixletec.client.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a dictionary map as a JSON object in a private file named after it; reading keeps the
 * saved order.
 */
public class FileUtils {

    public static void writeFile(Context context, String name, Map<String, String> map) {
        try {
            // Saved key order is the given map's iteration order, which readFile then reproduces.
            writeText(new File(context.getFilesDir(), name), new JSONObject(map).toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty map when nothing was saved under the name.
     */
    public static Map<String, String> readFile(Context context, String name) {
        Map<String, String> map = new LinkedHashMap<>();
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(readText(file));
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns non-string JSON values into their text form, so every value
                // comes back as a String.
                map.put(key, object.getString(key));
            }
        } catch (IOException | JSONException e) {
            // On a read or parse error the map holds the pairs added before the failure.
            e.printStackTrace();
        }
        return map;
    }

    static void writeText(File file, String text) throws IOException {
        // FileOutputStream without append truncates, so the file holds only the new text.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two 1024-byte reads still decodes correctly.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

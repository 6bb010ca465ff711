/*
 * writeFile turns the list into a JSON array string and writes it to the named file in the app's
 * files dir through FileUtils; readFileArray reads that file back into a new list in the same
 * order.
 */
package com.ixletec.client.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Saves a list of strings as a JSON array in a private file named after it.
 */
public class CacheUtils {

    public static void writeFile(Context context, String name, ArrayList<String> list) {
        try {
            // The file is overwritten each time, so only the last list written is kept.
            FileUtils.writeText(new File(context.getFilesDir(), name), new JSONArray(list).toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list when nothing was saved under the name.
     */
    public static ArrayList<String> readFileArray(Context context, String name) {
        ArrayList<String> list = new ArrayList<>();
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(FileUtils.readText(file));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (IOException | JSONException e) {
            // Read and parse errors are only printed; the list returned holds whatever was added
            // before the failure.
            e.printStackTrace();
        }
        return list;
    }
}

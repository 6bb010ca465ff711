/*
 * Makes the boaifei folder at the external storage root, only when storage is mounted; an existing
 * folder is left as it is.
 */
package com.ixletec.client.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Tools {

    /**
     * Creates the folder on external storage that UpdataManager downloads the APK into.
     */
    public static void createSdCardFile(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + "boaifei");
            if (!file.exists()) {
                file.mkdir();
            }
        }
    }
}

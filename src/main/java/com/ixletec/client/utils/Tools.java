/*
 * getVersionName looks up this app's own package and returns its versionName, or the
 * version_unknown string resource when the package manager cannot find it.
 */
package com.ixletec.client.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixletec.client.R;

public class Tools {

    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = context.getString(R.string.version_unknown);
        }
        return version;
    }
}

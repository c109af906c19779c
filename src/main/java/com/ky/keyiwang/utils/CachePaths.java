/*
 * Builds paths under the app's external files directory, which getExternalFilesDir creates on
 * demand.
 */
package com.ky.keyiwang.utils;

import com.ky.keyiwang.app.MyApplication;

public class CachePaths {

    public static String getFacePhotoPath() {
        String day_path = "/keyi/facephoto/" + System.currentTimeMillis();
        // The timestamped name becomes a created directory and ".jpg" is appended to its path, so
        // each call gives a new file path beside it, e.g. .../facephoto/1700000000000.jpg.
        String day_path_file = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(day_path).getAbsolutePath() + ".jpg";
        LogUtil2.log("Constants", "getFacePhotoPath = " + day_path_file);
        return day_path_file;
    }
    public static String getCacheDir() {
        String day_path = "/keyi/";
        String day_path_file = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(day_path).getAbsolutePath();
        LogUtil2.log("Constants", "cacheDir = " + day_path_file);
        return day_path_file;
    }

}

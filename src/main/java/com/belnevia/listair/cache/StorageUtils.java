/*
 * Chooses a base storage directory and creates the Listair, export and import folders under it.
 * The primary external storage is used when it is mounted or not removable. Otherwise a root from
 * the environment variables is tried, and the app's cache directory is used if that root cannot be
 * both read and written.
 */
package com.belnevia.listair.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static String getExternalStorageRoot() {
        // EXTERNAL_ALT_STORAGE wins, then EXTERNAL_STORAGE2. Only when both are unset is
        // EXTERNAL_STORAGE or the primary directory used, with an existing ext_sd subfolder
        // preferred.
        String strSDCardPath = System.getenv("EXTERNAL_ALT_STORAGE");
        if (strSDCardPath == null) {
            strSDCardPath = System.getenv("EXTERNAL_STORAGE2");
            if (strSDCardPath == null) {
                strSDCardPath = System.getenv("EXTERNAL_STORAGE");
                if (strSDCardPath == null) {
                    strSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                File test = new File(strSDCardPath + "/ext_sd");
                if (test.exists()) {
                    strSDCardPath = test.getPath();
                }
            }
        }
        return strSDCardPath;
    }

    public static void createAppDirs(Context context) {
        String basePath = getBaseDir(context);
        if (basePath != null) {
            String listairPath = basePath + "/Listair";
            String exportPath = listairPath + "/export";
            String importPath = listairPath + "/import";
            // Each folder is created only if it does not exist yet, and mkdirs also creates any
            // missing parents.
            ensureDir(listairPath);
            ensureDir(exportPath);
            ensureDir(importPath);
        }
    }

    private static void ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String getBaseDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        String cachePath = getExternalStorageRoot();
        File base = new File(cachePath);
        if (!base.canWrite() || !base.canRead()) {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }
}

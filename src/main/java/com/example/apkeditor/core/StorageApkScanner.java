/*
 * Finds .apk, .xapk and .apks files under several shared-storage roots and the app's external
 * files directory, reading package name, version and label for each through PackageManager.
 * scanDevice gathers the roots, walks each with scanDirRecursive into one shared result list,
 * removes the duplicates the overlapping roots produce, and sorts newest first. Every matching
 * file yields exactly one ScannedApk, with placeholder values when its manifest can't be read.
 */
package com.example.apkeditor.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Scans Android shared storage for APK, XAPK and APKS files.
 */
public class StorageApkScanner {

    public static class ScannedApk {
        public File file;
        public String appName;
        public String packageName;
        public String versionName;
        public int versionCode;
        public long sizeBytes;
        public long lastModified;
        /**
         * Set only when reading the archive threw; versionName and versionCode are then left
         * unset.
         */
        public boolean isCorrupted = false;
        public String fileName;
    }

    /**
     * Scans primary shared storage directories recursively for APK files.
     */
    public static List<ScannedApk> scanDevice(Context context) {
        List<ScannedApk> results = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        
        List<File> searchPaths = new ArrayList<>();
        // The adds share one try, so if one throws the roots after it are skipped while earlier
        // ones stay. The storage root already contains Download, so that subtree is walked more
        // than once.
        try {
            searchPaths.add(Environment.getExternalStorageDirectory());
            searchPaths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            searchPaths.add(new File(Environment.getExternalStorageDirectory(), "Download"));
            searchPaths.add(new File(Environment.getExternalStorageDirectory(), "APKEditorPro_Backups"));
            searchPaths.add(context.getExternalFilesDir(null));
        } catch (Exception ignored) {}

        for (File path : searchPaths) {
            // getExternalFilesDir may return null, and missing or non-directory roots are skipped.
            if (path != null && path.exists() && path.isDirectory()) {
                scanDirRecursive(path, results, pm, 0);
            }
        }

        // The search roots overlap, so keep each file only once
        Set<String> seenPaths = new HashSet<>();
        for (Iterator<ScannedApk> it = results.iterator(); it.hasNext(); ) {
            // HashSet.add returns false for a path already seen, so the first occurrence stays;
            // removing through the iterator avoids ConcurrentModificationException.
            if (!seenPaths.add(it.next().file.getAbsolutePath())) {
                it.remove();
            }
        }

        // Sort by modified descending
        Collections.sort(results, new Comparator<ScannedApk>() {
            @Override
            public int compare(ScannedApk a, ScannedApk b) {
                // b before a sorts newest first; Long.compare avoids overflow from subtracting
                // timestamps.
                return Long.compare(b.lastModified, a.lastModified);
            }
        });

        return results;
    }

    private static void scanDirRecursive(File dir, List<ScannedApk> results, PackageManager pm, int depth) {
        // Depths 0 to 3 are scanned: root/a/b/c is listed, root/a/b/c/d is not.
        if (depth > 3) return; // Recursion depth safety limit
        if (dir == null) return;
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable directories.
        if (files == null) return;

        for (File file : files) {
            if (file.isDirectory()) {
                // Ignore hidden folders and the Android folder
                if (!file.getName().startsWith(".") && !file.getName().equalsIgnoreCase("Android")) {
                    scanDirRecursive(file, results, pm, depth + 1);
                }
            } else if (file.isFile()) {
                // Lower-casing lets "App.APK" match too.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".apk") || name.endsWith(".xapk") || name.endsWith(".apks")) {
                    ScannedApk sApk = new ScannedApk();
                    sApk.file = file;
                    sApk.fileName = file.getName();
                    sApk.sizeBytes = file.length();
                    sApk.lastModified = file.lastModified();

                    try {
                        // Parse package info
                        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                        // A null result, when the manifest can't be read, takes the placeholder
                        // branch below.
                        if (info != null) {
                            sApk.packageName = info.packageName;
                            sApk.versionName = info.versionName != null ? info.versionName : "1.0";
                            sApk.versionCode = info.versionCode;
                            
                            // Fetch App Label
                            if (info.applicationInfo != null) {
                                // Point applicationInfo at the archive before loading its label
                                info.applicationInfo.sourceDir = file.getAbsolutePath();
                                info.applicationInfo.publicSourceDir = file.getAbsolutePath();
                                CharSequence label = info.applicationInfo.loadLabel(pm);
                                // Falls back to the file name when no label loads.
                                sApk.appName = label != null ? label.toString() : file.getName();
                            } else {
                                // Only a trailing ".apk" goes, case-sensitively: "Game.apk" becomes
                                // "Game" but "Game.APK" and "Game.apks" stay unchanged.
                                sApk.appName = file.getName().replaceAll("\\.apk$", "");
                            }
                        } else {
                            // Cannot parse manifest
                            sApk.appName = file.getName().replaceAll("\\.apk$", "");
                            sApk.packageName = "unknown.package";
                            sApk.versionName = "1.0";
                        }
                    } catch (Exception e) {
                        // Any exception marks the entry corrupted but still keeps it with the full
                        // file name.
                        sApk.isCorrupted = true;
                        sApk.appName = file.getName();
                        sApk.packageName = "unreadable.apk";
                    }
                    results.add(sApk);
                }
            }
        }
    }
}

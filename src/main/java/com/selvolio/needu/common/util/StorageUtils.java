/*
 * Picks directories for cache and app data, preferring external storage when it is mounted and the
 * write-storage permission is held. Each path falls back to internal storage when the external one
 * cannot be used or created. getDiskCacheDir and getSubCacheDir build on getAppCacheDir, which
 * goes through a chain of fallbacks. listStorageVolumes uses reflection on StorageManager to list
 * every mounted, writable storage volume.
 */
package com.selvolio.needu.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.selvolio.needu.common.model.StorageInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtils {
    private static final String writePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String imageCacheDirName = "uil-images";

    private StorageUtils() {
    }

    /**
     * The external cache is always preferred here, so the result depends on the mount state and
     * the permission at the time of the call.
     */
    public static File getDiskCacheDir(Context context) {
        return getAppCacheDir(context, true);
    }

    public static File getAppCacheDir(Context context, boolean preferExternal) {
        // The empty default makes a failed state query count as not mounted, which forces the
        // internal fallback.
        String state = "";

        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
        }

        File appCacheDir = null;
        if (preferExternal && "mounted".equals(state) && hasStoragePermission(context)) {
            appCacheDir = getAppExternalCacheDir(context);
        }

        // Fallbacks in order: external Android/data cache, then Context.getCacheDir, then a path
        // built from the package name when even getCacheDir returns null.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }

        return appCacheDir;
    }

    public static File getImageCacheDir(Context context) {
        return getSubCacheDir(context, "uil-images");
    }

    /**
     * mkdir makes only the last level, and when it fails the base cache directory is returned
     * instead. For example, "thumbs" gives <cache>/thumbs, or just <cache> when thumbs cannot be
     * created.
     */
    public static File getSubCacheDir(Context context, String subDir) {
        File baseCacheDir = getDiskCacheDir(context);
        File subCacheDir = new File(baseCacheDir, subDir);
        return !subCacheDir.exists() && !subCacheDir.mkdir() ? baseCacheDir : subCacheDir;
    }

    /**
     * dirName is placed at the root of external storage, not under the app's own folder. Without a
     * mount, without the permission, or when the directories cannot be made, the internal cache
     * directory is returned instead.
     */
    public static File getExternalDir(Context context, String dirName) {
        File dataDir = null;
        if ("mounted".equals(Environment.getExternalStorageState()) && hasStoragePermission(context)) {
            dataDir = new File(Environment.getExternalStorageDirectory(), dirName);
        }

        // && binds tighter than ||, so this reads: no directory chosen, or (it does not exist and
        // mkdirs failed).
        if (dataDir == null || !dataDir.exists() && !dataDir.mkdirs()) {
            dataDir = context.getCacheDir();
        }

        return dataDir;
    }

    /**
     * Same as getExternalDir, except that preferExternal set to false always gives the internal
     * cache directory.
     */
    public static File getExternalDirOrCache(Context context, String dirName, boolean preferExternal) {
        File dataDir = null;
        if (preferExternal && "mounted".equals(Environment.getExternalStorageState()) && hasStoragePermission(context)) {
            dataDir = new File(Environment.getExternalStorageDirectory(), dirName);
        }

        if (dataDir == null || !dataDir.exists() && !dataDir.mkdirs()) {
            dataDir = context.getCacheDir();
        }

        return dataDir;
    }


    private static File getAppExternalCacheDir(Context context) {
        // Builds Android/data/<package>/cache under the external root by hand rather than calling
        // Context.getExternalCacheDir.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }

            try {
                // The .nomedia marker is made only when the directory is newly created, and a
                // failure to make it is ignored, since the directory itself already exists.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }

        return appCacheDir;
    }

    private static boolean hasStoragePermission(Context context) {
        // checkCallingOrSelfPermission also counts a permission held by the calling process during
        // IPC, not just by this app.
        int perm = context.checkCallingOrSelfPermission(writePermission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls the non-public StorageManager methods getVolumeList, getPath, isRemovable and
     * getVolumeState by reflection. A volume is kept only when its path is an existing, writable
     * directory that StorageInfo reports as mounted. If a reflection step throws one of the caught
     * exceptions partway through, the loop stops and the volumes found so far are returned; an
     * empty list means none were found or the first lookup failed.
     */
    public static List<StorageInfo> listStorageVolumes(Context context) {
        ArrayList result = new ArrayList();

        StorageManager storageManager = (StorageManager) context.getSystemService("storage");

        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList", new Class[0]);

            getVolumeList.setAccessible(true);

            Object[] volumes = (Object[]) getVolumeList.invoke(storageManager, new Object[0]);

            if (null != volumes) {
                for (int mountPath = 0; mountPath < volumes.length; ++mountPath) {
                    Object storageVolume = volumes[mountPath];

                    Method getPath = storageVolume.getClass().getMethod("getPath", new Class[0]);

                    String path = (String) getPath.invoke(storageVolume, new Object[0]);

                    StorageInfo info = new StorageInfo(path);

                    File file = new File(info.getPath());

                    if (file.exists() && file.isDirectory() && file.canWrite()) {
                        Method isRemovable = storageVolume.getClass().getMethod("isRemovable", new Class[0]);

                        // A failed state lookup is only logged, and the loop still goes on to the
                        // isMounted check for this volume.
                        try {
                            String volumeState = (String) StorageManager.class.getMethod("getVolumeState", new Class[]{String.class}).
                                    invoke(storageManager, new Object[]{info.getPath()});

                            info.setState(volumeState);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (info.isMounted()) {
                            boolean isRemovableBln = (Boolean) isRemovable.invoke(storageVolume, new Object[0]);

                            // The same object is added and then marked, so the entry in the list
                            // carries the removable flag.
                            result.add(info);
                            info.setRemovable(isRemovableBln);
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Shrinks the backing array to the number of volumes kept, since the list is returned as
        // it is.
        result.trimToSize();

        return result;
    }
}

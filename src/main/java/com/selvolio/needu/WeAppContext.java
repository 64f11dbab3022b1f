/*
 * Sets up the process as the Application subclass: it installs MultiDex and calls
 * JLibrary.InitEntry while the base context is attached, then stores itself in a static field and
 * runs AppInitializer in onCreate. The memory callbacks release GlideHelper memory and onTerminate
 * destroys TempDataStore, but only in the main process. isMainProcess identifies the main process
 * by this pid and the package name, and falls back to the name read from /proc.
 */
package com.selvolio.needu;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.selvolio.needu.common.image.GlideHelper;
import com.selvolio.needu.common.util.TempDataStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class WeAppContext extends Application{
    public static WeAppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init, so WeAppContext.instance is already non-null while AppInitializer runs.
        instance = this;
        AppInitializer.getInstance().init(this);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        try {
            // MultiDex is installed at attach time, before classes from secondary dex files are
            // needed. Both Exception and Error are caught so that a failure in either call is
            // printed instead of stopping startup.
            MultiDex.install(base);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (isMainProcess(this)){
            // At TRIM_MEMORY_RUNNING_MODERATE and above, memory is cleared outright before
            // trimMemory also receives the level. Lower levels only reach trimMemory.
            if (level >= TRIM_MEMORY_RUNNING_MODERATE) {
                GlideHelper.get(this).clearMemory();
            }
            GlideHelper.get(this).trimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (isMainProcess(this)){
            GlideHelper.get(this).clearMemory();
        }
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (isMainProcess(this)){
            TempDataStore.destroy();
        }
    }


    public static boolean isMainProcess(Context context) {
        boolean result = false;
        String pkgName = context.getPackageName();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            int pid = android.os.Process.myPid();
            // The main process is the one whose pid is ours and whose name equals the package
            // name. If getRunningAppProcesses throws or returns null, the exception is swallowed
            // and result stays false.
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == pid && pkgName.equals(procInfo.processName)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        if (!result) {
            // 通过 /proc/<pid>/cmdline 读取的进程名再判断一次
            return TextUtils.equals(pkgName, getProcessName());
        }
        return result;
    }

    public static String getProcessName() {
        try {
            // cmdline holds the process name followed by NUL bytes, and trim removes them because
            // it strips every char up to space. If the file is empty, readLine returns null and
            // the trim throws, so null is returned and isMainProcess gets false.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Keeps one process-wide, insertion-ordered list of Destroyable screens that any code can search,
 * close or clear by class; the last element counts as the top. Screens add themselves with push.
 * The finish methods both unlink an entry and call its destroy, while removeActivity only unlinks,
 * for a screen that is already closing. The list is a static LinkedList with no synchronization,
 * and entries stay referenced until they are removed.
 */
package com.melvevan.libs.ui;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {

    /**
     * Hook the stack calls to close an entry; WeActivity implements it by finishing the activity.
     */
    public interface Destroyable {
        void destroy();
    }

    private static List<Destroyable> stack = new LinkedList<>();

    public static void push(Destroyable activity) {
        stack.add(activity);
    }

    public static Destroyable top() {
        Destroyable top = null;
        // Any exception from the lookup is swallowed and null is returned, so callers get null
        // both for an empty stack and on failure.
        try {
            if (!stack.isEmpty()) {
                top = stack.get(stack.size() - 1);
            }
        } catch (Exception e) {
        }
        return top;
    }

    public static boolean isTop(Class<?> clazz) {
        if (stack.isEmpty()) {
            return false;
        }
        // Compares exact runtime classes, so a subclass of clazz on top gives false.
        return clazz.equals(stack.get(stack.size() - 1).getClass());
    }

    public static void finishActivity(Destroyable destroyable) {
        if (destroyable != null) {
            // The entry is unlinked before destroy runs, so the stack no longer lists it during
            // the callback.
            stack.remove(destroyable);
            destroyable.destroy();
        }
    }

    public static void removeActivity(Destroyable destroyable){
        if (destroyable != null && !stack.isEmpty()) {
            stack.remove(destroyable);
        }
    }

    public static void finishActivities(Class<?> clazz) {
        // Removing through the iterator lets entries be dropped mid-walk without
        // ConcurrentModificationException; every instance of exactly clazz is closed, oldest
        // first.
        Iterator<Destroyable> it = stack.iterator();
        while (it.hasNext()) {
            Destroyable destroyable = it.next();
            if (destroyable.getClass().equals(clazz)) {
                it.remove();
                destroyable.destroy();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAll() {
        // Null entries are skipped, and the list is emptied in one step after every entry has been
        // destroyed.
        for (Destroyable destroyable : stack) {
            if (destroyable != null) {
                destroyable.destroy();
            }
        }
        stack.clear();
    }

    /**
     * 退出除cls外的所有Activity
     */
    public static void finishOthers(Class<?> cls) {
        Iterator<Destroyable> it = stack.iterator();
        while (it.hasNext()) {
            Destroyable destroyable = it.next();
            // Matches by class name, not Class object: every entry whose class name differs from
            // cls is unlinked and destroyed, and entries of cls survive.
            if (destroyable != null && !destroyable.getClass().getName().equals(cls.getName())) {
                it.remove();
                destroyable.destroy();
            }
        }
    }

    /**
     * 退出应用程序
     */
    public static void restartApp(Context context) {
        try {
            // Asks ActivityManager to restart this package, then ends the VM with status 0; any
            // exception on the way is printed and the method returns normally.
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Destroyable findActivity(Class<?> clazz) {
        if (stack.isEmpty()) {
            return null;
        }
        // Returns the oldest entry whose exact class is clazz, or null if there is none.
        for (Destroyable destroyable : stack) {
            if (destroyable.getClass().equals(clazz)) {
                return destroyable;
            }
        }
        return null;
    }

    public static boolean hasActivity(Class<?> clazz) {
        if (stack.isEmpty()) {
            return false;
        }
        // Same exact-class search as findActivity, reporting only whether a match exists.
        for (Destroyable destroyable : stack) {
            if (destroyable.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }
}

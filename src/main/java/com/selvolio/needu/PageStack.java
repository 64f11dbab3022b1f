/*
 * Keeps a process-wide static list of open pages in push order, with the last element treated as
 * the top, and closes pages through their finishThisPage callback. Lookups match by exact runtime
 * class, by class name, by name suffix or by identity, so a subclass never matches its parent
 * class. Each closing method that works on the list takes the page off it before calling
 * finishThisPage. The remaining static helpers start activities: the splash page, the package's
 * launch page on restart, and Browser variants that differ in their intent extras and in whether a
 * result is requested.
 */
package com.selvolio.needu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selvolio.needu.module.common.ui.Browser;
import com.selvolio.needu.module.common.ui.SplashMain;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面管理者，push,peek
 */

public class PageStack {

    public interface Page{
        void finishThisPage();
    }

    /**
     * Backing list for the stack, where the last element is the top. push does not check for
     * duplicates, so the same page can appear twice, and List.remove drops only the first equal
     * entry.
     */
    private static List<Page> pages  = new LinkedList<Page>();

    public static void push(Page page){
        pages.add(page);
    }


    /**
     * 取出堆栈顶元素
     * @return
     */
    public static Page peek(){
        try {
            if (pages.isEmpty()){
                return null;
            }
            // With three pages, size is 3, so index 2 (the most recent push) is returned.
            return pages.get(pages.size()-1);
        } catch (Exception e) {
        }
        return null;
    }

    public static int count(){
        return pages.size();
    }

    public static boolean isTop(Class<?> cls){
        if (pages.isEmpty()){
            return false;
        }

        // This is an exact class comparison, so a subclass of cls on top gives false. cls must be
        // non-null or the equals call throws.
        if (cls.equals(pages.get(pages.size()-1).getClass())){
            return true;
        }
        return false;
    }

    public static void finish(Page page){
        if (page != null){
            // The page is removed before finishThisPage runs, so it is already off the list during
            // its own finish. A page that was never on the list is still finished.
            pages.remove(page);
            page.finishThisPage();
        }
    }

    /**
     * Unlike finish, this only detaches the page and never calls finishThisPage.
     */
    public static void remove(Page page) {
        if (page == null) return;
        if (!pages.isEmpty()) {
            pages.remove(page);
        }
    }

    public static void finishByClass(Class<?> cls){
        Iterator<Page> iterator = pages.iterator();
        while(iterator.hasNext()){
            Page page = iterator.next();
            if (page.getClass().equals(cls)){
                // Removing through the iterator allows deletion while looping. Every page whose
                // exact class equals cls is closed, not just the first one.
                iterator.remove();
                page.finishThisPage();
            }
        }
    }

    /**
     * Finishes every page of the same class as the given page, the page itself included.
     */
    public static void finishByClass(Page page){
        if (page != null) {
            finishByClass(page.getClass());
        }
    }

    /**
     * 关闭所有页面
     */
    public static void finishAll(){
        Page item;
        for (Iterator<Page> i = pages.iterator(); i.hasNext();) {
            item = i.next();
            if (item != null) {
                i.remove();
                item.finishThisPage();
            }
        }
        // The loop skips null entries, so clear also drops those, which leaves the list empty.
        pages.clear();
    }

    public static void finishExcept(final Class<?> cls1,final Class<?> cls2) {
        Page item;
        for (Iterator<Page> i = pages.iterator(); i.hasNext();) {
            item = i.next();
            // Classes are compared by name, so every page of cls1 or cls2 stays, and null entries
            // are left in place.
            if (item != null
                    && !item.getClass().getName().equals(cls1.getName())
                    && !item.getClass().getName().equals(cls2.getName())
                ) {
                i.remove();
                item.finishThisPage();
            }
        }
    }

    public static void finishExceptClass(final Class<?> cls) {
        Page item;
        for (Iterator<Page> i = pages.iterator(); i.hasNext();) {
            item = i.next();
            // Every page whose class name differs from cls is closed; all pages of cls remain.
            if (item != null
                    && !item.getClass().getName().equals(cls.getName())
                ) {
                i.remove();
                item.finishThisPage();
            }
        }
    }

    /**
     * Closes the given page: a page on the stack goes through finish(Page), any other activity is
     * simply finished. The names below are the ways the pages ask for it.
     */
    public static void finishActivity(Activity activity) {
        // A null activity is ignored. The instanceof test, not membership in the list, decides the
        // route, so a Page that is not listed still goes through finish.
        if (activity == null) return;
        if (activity instanceof Page) {
            finish((Page) activity);
        } else {
            activity.finish();
        }
    }

    public static void finishPage(Activity activity) {
        finishActivity(activity);
    }

    public static void finishCurrent(Activity activity) {
        finishActivity(activity);
    }

    public static void finishAndReturn(Activity activity) {
        finishActivity(activity);
    }

    public static void finishCurrentRoom(Activity activity) {
        finishActivity(activity);
    }

    public static void goBack(Activity activity) {
        finishActivity(activity);
    }

    public static void back(Activity activity) {
        finishActivity(activity);
    }

    public static void pop(Activity activity) {
        finishActivity(activity);
    }

    /** Closes the page, which uncovers the main page beneath it. */
    public static void returnToMain(Activity activity) {
        finishActivity(activity);
    }

    public static void closeToHome(Activity activity) {
        finishActivity(activity);
    }

    public static void backToHome(Activity activity) {
        finishActivity(activity);
    }

    /** Opens the splash page again and closes every other page. */
    public static void backToSplash(Activity activity) {
        // The splash start is requested first, then every listed page not named SplashMain is
        // finished, including the calling activity if it is a listed page. A caller that is not a
        // Page stays open.
        Intent intent = new Intent(activity, SplashMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        finishExceptClass(SplashMain.class);
    }

    /** Closes the pages above the newest page of the given class. */
    public static void backTo(Class<?> cls) {
        int index = -1;
        // The scan runs top-down so the newest match wins. For pages [A, B, C, D] with cls B,
        // index is 1; the while loop removes and finishes D, then C, and stops at size 2 with B on
        // top. With no match, index stays -1 and nothing closes.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).getClass().equals(cls)) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        while (pages.size() > index + 1) {
            Page page = pages.remove(pages.size() - 1);
            if (page != null) {
                page.finishThisPage();
            }
        }
    }

    /** Rebuilds the page so it shows changed settings. */
    public static void refreshActivity(Activity activity) {
        if (activity != null) {
            // recreate destroys the activity and builds it again; a null activity is ignored.
            activity.recreate();
        }
    }

    public static boolean exists(Class<?> cls) {
        // Uses the same name-based check as containsClass.
        return containsClass(cls);
    }

    /**
     * 重启整个APP
     * @param context
     */
    public static void restartApp(Context context) {
        try {
            // getLaunchIntentForPackage returns the package's launcher entry or null. NEW_TASK
            // lets a non-Activity context start it, and CLEAR_TASK removes the activities of the
            // existing task.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // When intent is null, nothing is started but the process still exits below.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
            // Ends the process. If starting the launch page throws, the exit is skipped.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first match in push order, which is the bottom-most page of exact class cls, or
     * null. backTo, by contrast, prefers the newest match.
     */
    public static Page findByClass(Class<?> cls){
        if (pages.isEmpty()){
            return null;
        }
        Iterator<Page> iterator = pages.iterator();
        while(iterator.hasNext()){
            Page page = iterator.next();
            if (page.getClass().equals(cls)){
                return page;
            }
        }
        return null;
    }

    public static boolean containsClass(Class<?> cls) {
        if (pages.isEmpty()) return false;
        for (Page page : pages) {
            // Compares fully qualified names rather than Class objects, unlike isTop and
            // findByClass.
            if (TextUtils.equals(page.getClass().getName(), cls.getName())) return true;
        }
        return false;
    }

    public static boolean contains(Page page) {
        if (pages.isEmpty()) return false;
        for (Page basePage : pages) {
            // Uses identity comparison, whereas finish and remove rely on equals.
            if (basePage == page) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有页面的类名以suffix结尾
     */
    public static boolean hasPageEndingWith(String suffix) {
        if (pages.isEmpty()) return false;
        for (Page page : pages) {
            // Tests the fully qualified name, so the suffix "Activity" matches any page whose
            // class name ends that way, whatever its package.
            if (page.getClass().getName().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 打开浏览器
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        // Same as openBrowserWithFlag with isDirectClose false.
        openBrowserWithFlag(context, url, false);
    }

    public static void openBrowserWithFlag(Context context, String url, boolean isDirectClose) {
        Intent intent = new Intent(context, Browser.class);
        intent.putExtra("url", url);
        intent.putExtra("isDirectClose", isDirectClose);
        context.startActivity(intent);
    }

    /**
     * Puts only the url extra, and the result returns to the caller under requestCode.
     */
    public static void openBrowserForResult(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, Browser.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each game variant puts the url and the ext string array plus one boolean key: isPkGame here,
     * isPkGameMuc, isPkGameGroup or isPkGameChallenge in the others.
     */
    public static void openGameBrowser(Context context, String url, String[] pram, boolean fromPKRoom, int modelBg) {
        Intent intent = new Intent(context, Browser.class);
        intent.putExtra("url", url);
        intent.putExtra("ext", pram);
        intent.putExtra("isPkGame", fromPKRoom);
        context.startActivity(intent);
    }

    public static void openGameMucBrowser(Context context, String url, String[] pram, boolean fromPkMatching, int modelBg) {
        Intent intent = new Intent(context, Browser.class);
        intent.putExtra("url", url);
        intent.putExtra("ext", pram);
        intent.putExtra("isPkGameMuc", fromPkMatching);
        context.startActivity(intent);
    }

    public static void openGroupGameBrowser(Context context, String url, String[] pram, boolean fromPKRoom, int modelBg) {
        Intent intent = new Intent(context, Browser.class);
        intent.putExtra("url", url);
        intent.putExtra("ext", pram);
        intent.putExtra("isPkGameGroup", fromPKRoom);
        context.startActivity(intent);
    }
    /**
     * Like the other game variants, but started for a result under requestCode.
     */
    public static void openChallengeBrowserForResult(Activity activity, String url, String[] pram, boolean fromPkChallenge, int requestCode) {
        Intent intent = new Intent(activity, Browser.class);
        intent.putExtra("url", url);
        intent.putExtra("ext", pram);
        intent.putExtra("isPkGameChallenge", fromPkChallenge);
        activity.startActivityForResult(intent, requestCode);
    }
}

package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.needu.module.common.ui.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the app's screens in the tests: open, wait for the next screen, tap, read. */
public final class Screens {
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final List<ServiceController<?>> services = new ArrayList<>();

    private Screens() { }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the next activity the app starts, and checks that it is the one expected. */
    public static Intent next(Class<? extends Activity> expected) throws Exception {
        Intent[] started = new Intent[1];
        TestServer.idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, 30);
        assertNotNull("nothing started instead of " + expected.getSimpleName() + "; " + toast(), started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the activity with the extras given as key, value pairs (String, int, long or boolean values). */
    public static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(app(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            Object v = extras[i + 1];
            String k = (String) extras[i];
            if (v instanceof Integer) intent.putExtra(k, (Integer) v);
            else if (v instanceof Long) intent.putExtra(k, (Long) v);
            else if (v instanceof Boolean) intent.putExtra(k, (Boolean) v);
            else intent.putExtra(k, String.valueOf(v));
        }
        return open(type, intent);
    }

    /** The app opened from the launcher, with what it asks for allowed (the privacy consent on the first start). */
    public static void startApp() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        open(StartActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) click(consent, R.id.dialog_rightbtn);
    }

    /**
     * Creates and starts the service of that class that the app has started (other services it
     * started are passed over); from then on binding to it connects.
     */
    public static <T extends Service> T startService(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        TestServer.idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedService()) != null
                && type.getName().equals(started[0].getComponent().getClassName()), 30);
        assertNotNull("the app started no " + type.getSimpleName() + "; " + toast(), started[0]);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ServiceController<T> controller = Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), type), controller.get().onBind(started[0]));
        services.add(controller);
        return controller.get();
    }

    /** Creates the service of that class, as a bind with BIND_AUTO_CREATE would; from then on binding to it connects. */
    public static <T extends Service> T bindableService(Class<T> type) {
        return bindableService(type, new Intent(app(), type));
    }

    /** The same, bound with the extras the app's bind intent carries. */
    public static <T extends Service> T bindableService(Class<T> type, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(type, intent).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), type), controller.get().onBind(intent));
        services.add(controller);
        return controller.get();
    }

    /** Destroys the services started here that stopped themselves, as Android does once none is bound. */
    public static void destroyStopped() {
        for (int i = services.size() - 1; i >= 0; i--) {
            if (shadowOf(services.get(i).get()).isStoppedBySelf()) services.remove(i).destroy();
        }
    }

    /** Closes every screen opened so far, the newest first, then the services started. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
        for (ServiceController<?> s : services) s.destroy();
        services.clear();
        while (shadowOf(app()).getNextStartedActivity() != null) { }
    }

    public static void click(Activity activity, int id) throws Exception {
        click(activity.getWindow().getDecorView(), id);
    }

    public static void click(Dialog dialog, int id) throws Exception {
        assertNotNull("no dialog", dialog);
        click(dialog.getWindow().getDecorView(), id);
    }

    public static void click(View root, int id) throws Exception {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        TestServer.idleUntil(() -> false, 1);
    }

    /** Taps the text (or the clickable row that holds it). */
    public static void clickText(View view, String text) throws Exception {
        View found = find(view, text);
        assertNotNull("no button " + text, found);
        (found.isClickable() || !(found.getParent() instanceof View) ? found : (View) found.getParent()).performClick();
        TestServer.idleUntil(() -> false, 1);
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts that show on the activity's window. */
    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb, true);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb, boolean onScreen) {
        if (onScreen ? !view.isShown() : view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb, onScreen);
        }
    }

    /**
     * The texts of the rows the screen's lists (RecyclerView, ListView, GridView) hold, each row made by the list's own adapter (a list
     * that the layout leaves no height gets no rows laid out).
     */
    @SuppressWarnings("unchecked")
    public static String listed(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                collect(row.itemView, sb, false);
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) collect(adapter.getView(i, null, (ViewGroup) view), sb, false);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(listed(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Taps the text in a row of the screen's lists (RecyclerView, ListView), the row made by the list's
     * own adapter as listed() makes it: the text's own clickable view, else the row, else the list's item click.
     */
    public static void clickListed(View view, String text) throws Exception {
        assertTrue("no row " + text + " in " + listed(view), tapRow(view, text));
        TestServer.idleUntil(() -> false, 1);
    }

    @SuppressWarnings("unchecked")
    private static boolean tapRow(View view, String text) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                View hit = find(row.itemView, text);
                if (hit == null) continue;
                while (!hit.hasOnClickListeners() && hit != row.itemView) hit = (View) hit.getParent();
                return hit.performClick();
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                View hit = find(row, text);
                if (hit == null) continue;
                while (!hit.hasOnClickListeners() && hit != row) hit = (View) hit.getParent();
                return hit.hasOnClickListeners() ? hit.performClick() : list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tapRow(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Waits until the activity shows the text, on screen or in a row of its lists. */
    public static boolean shows(Activity activity, String text, int seconds) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        return TestServer.idleUntil(() -> text(root).contains(text) || listed(root).contains(text), seconds);
    }

    public static String toast() {
        return "last toast: " + toastText();
    }

    /** The text of the latest toast (the app's toasts show their text in their own view). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) return ((TextView) toast.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }
}

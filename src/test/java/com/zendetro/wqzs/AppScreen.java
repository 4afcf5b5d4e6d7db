package com.zendetro.wqzs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would: starts the server stand-in, launches the manifest's launcher, waits for
 * replies, and reads the screen as a person sees it.
 */
public final class AppScreen {

    private AppScreen() {
    }

    /** Starts the stand-in (once per JVM), installs the media store stand-in and starts the activity that the manifest names as launcher. */
    public static Activity launch() throws Exception {
        stubserver.StubServer.start();
        // FileProvider keeps the roots of the first app it saw; each test's app has its own data folder.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        stubdevice.MediaStoreStandIn.install();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    /**
     * Signs in on the login screen as a person does: agrees to the privacy policy if it is asked for,
     * ticks the agreement box, types the account and password and presses the login button.
     */
    public static void signIn(Activity login, String account, String password) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialogPolicy_tv_agree) != null) {
                dialog.findViewById(R.id.dialogPolicy_tv_agree).performClick();
            }
        }
        ((android.widget.CheckBox) login.findViewById(R.id.loginActivity_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.loginActivity_tv_account)).setText(account);
        ((EditText) login.findViewById(R.id.loginActivity_et_password)).setText(password);
        login.findViewById(R.id.loginActivity_btn_login).performClick();
    }

    /** Signs in from the start and returns the main screen (null if sign-in failed). */
    public static Activity signedIn(String account, String password) throws Exception {
        // the last user logged out, which turns the saved auto-login off
        new com.zendetro.a.database.LoginSettings(RuntimeEnvironment.getApplication()).setPreUserAutoLogin(false);
        Activity login = launch();
        signIn(login, account, password);
        return next(login);
    }

    /** Taps the home grid's tile of that title and returns the screen it starts (null if none). */
    public static Activity openTile(Activity main, String title) throws InterruptedException {
        android.support.v7.widget.RecyclerView grid = main.findViewById(R.id.workstationMainFragment_recyclerView);
        waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView name = tile.findViewById(R.id.itemFunction_tv_title);
            if (title.contentEquals(name.getText())) {
                tile.findViewById(R.id.itemFunction_main).performClick();
                return next(main);
            }
        }
        throw new AssertionError("no tile " + title + " in\n" + read(main));
    }

    /** Runs the main looper until the condition holds (replies come from server threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 1500);
    }

    /** Runs the main looper for about 10 s, so that replies arrive before a check that nothing changed. */
    public static void idle() throws InterruptedException {
        waitFor(() -> false, 500);
    }

    private static void waitFor(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the activity that the app starts next, and starts it as Android would (null if none). */
    public static Activity next(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Intent intent = started[0];
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the clickable view that shows this text (or holds a view that shows it; a list row through its list). */
    public static void tapText(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text, read(a));
    }

    public static void tap(View root, String text, String screen) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + screen);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown text view under v with this text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** Runs the main looper for a moment (replies come from server threads). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Lets the location client's repeated fixes come (they repeat each second) and the replies arrive. */
    public static void fixes(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    public static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** Picks a date then an hour in the dialogs the time field opens. */
    public static void pickTime(Activity form, int id, int year, int month, int day, int hour) {
        form.findViewById(id).findViewById(R.id.customTimePickView_tv_text).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Visible texts and hints of the screen, in screen order, then those of a dialog on top of it. */
    public static String read(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                sb.append(tv instanceof EditText ? "[" + tv.getText() + "]" : tv.getText()).append('\n');
            } else if (tv.getHint() != null) {
                sb.append("[").append(tv.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}

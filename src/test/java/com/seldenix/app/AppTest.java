/*
 * Shared base for the Robolectric tests. A static initializer starts a BackendStub and an
 * IpServiceStub, each created with 0 and then asked for its real port(). It raises their device
 * and IP caps and publishes both ports through system properties, so the app talks to the backend
 * and sends plain HTTP through the IP service as proxy. Subclasses sign in with signIn, drive
 * screens, and poll with waitFor, which advances the paused main looper between checks. toast,
 * waitDialog, clickDialog and loading read Robolectric shadows, while texts and find walk view
 * trees recursively.
 */
package com.seldenix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.seldenix.app.activity.HomeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.seldenix.app.presenter.LoginPresenter;
import com.seldenix.app.presenter.RegisterPresenter;
import com.seldenix.art.mvp.Message;

import stubs.backend.BackendStub;
import stubs.backend.IpServiceStub;

/** Starts the backend and IP-service stand-ins on this machine and helps tests wait and read. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static and started once, so values changed with set persist into later tests; tests that
     * change a key restore it in a finally block.
     */
    protected static BackendStub backend;
    static int users;

    static {
        try {
            // Any failure in this block is rethrown as ExceptionInInitializerError, so every test
            // of the class fails instead of running with no backend.
            backend = new BackendStub(0).start();
            IpServiceStub ip = new IpServiceStub(0).start();
            // Very high device and IP caps let the many registrations made across tests succeed;
            // RegisterTest lowers them briefly to provoke the refusal replies.
            backend.set("devicemax", 100000);
            backend.set("ipmax", 100000);
            System.setProperty("backend.port", String.valueOf(backend.port()));
            // These are the JVM's standard proxy properties: plain HTTP made through the default
            // proxy selector goes to loopback on the IP service's port.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(ip.port()));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void grantStorage() {
        // Runs before every test, so code that writes to external storage finds the permission
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Registers a new account through the app's presenters and logs it in; returns its name. */
    protected static String signIn(String referrer) throws Exception {
        // Counter plus a time slice keeps names apart within one run; e.g. the third call at
        // nanoTime/1000 % 10000 = 4821 gives "u34821".
        String user = "u" + (++users) + (System.nanoTime() / 1000 % 10000);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // One-element array so the lambda can record the last reported code; -1 means nothing has
        // arrived yet, and both presenters report through it.
        int[] what = {-1};
        Message m = Message.obtain(msg -> what[0] = msg.what, RegisterPresenter.class);
        m.getData().putString("zhanghao", user);
        m.getData().putString("password", "123456");
        m.getData().putString("recommended", referrer);
        m.getData().putString("ip", "127.0.0.1");
        new RegisterPresenter(app, app).register(m);
        // Only code 5 ends this wait; any other reply keeps it polling until the 15 s timeout
        // throws.
        waitFor(() -> what[0] == 5);
        Message l = Message.obtain(msg -> what[0] = msg.what, LoginPresenter.class);
        // Reuses the registration bundle, so login sends the same account, password, referrer and
        // ip.
        l.setData(m.getData());
        new LoginPresenter(app, app).login(l);
        waitFor(() -> what[0] == 1);
        // Pops one entry from the started-activity queue, so a test's own nextStarted() calls do
        // not see it.
        nextStarted();
        return user;
    }

    /** Idles the main looper until the condition holds, for at most 15 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the main looper's clock by 50 ms before each check, so posts delayed by up
            // to that much also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            // The deadline is checked after the condition, so a condition that holds right at 15 s
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The real sleep gives background threads, such as network replies, time to progress
            // between looper turns.
            Thread.sleep(20);
        }
    }

    /** The text of the latest ToastUtils toast, or null. */
    protected static String toast() {
        // Returns null when no toast was shown or the toast has no view, so waitToast keeps
        // polling.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
        // Expects a TextView with android.R.id.message in the toast view; without one, tv is null
        // and getText throws.
        TextView tv = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return tv.getText().toString();
    }

    protected static String waitToast() throws Exception {
        // A toast left over from an earlier action also counts, which is why RegisterTest calls
        // ShadowToast.reset before each click.
        waitFor(() -> toast() != null);
        return toast();
    }

    /** All texts of the latest dialog once it shows, joined with '|'. */
    protected static String waitDialog() throws Exception {
        // The dialog found here may be one shown earlier; dialog() retries until the wanted text
        // appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        StringBuilder sb = new StringBuilder();
        // Texts come in depth-first order; e.g. a title "A" above a button "OK" gives "A|OK|".
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** Clicks the latest dialog's action with that label. */
    protected static void clickDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        // If no view has exactly that text, find returns null and performClick throws
        // NullPointerException.
        find(d.getWindow().getDecorView(), label).performClick();
        // Idling runs whatever the click posted to the main thread before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void texts(View v, StringBuilder sb) {
        // Only the TextView's own visibility is tested, so a visible text inside a hidden parent
        // is still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // When the label itself is not clickable, its direct parent is returned, only one
            // level up; the root TextView, whose parent is not a View, is returned as is.
            return v.isClickable() || !(v.getParent() instanceof View) ? v : (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                // The first match in depth-first order wins, so duplicate labels resolve to the
                // earliest one.
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The root view of the main screen's tab of that fragment class. */
    protected static View tab(HomeActivity home, Class<?> c) {
        // Scans every fragment the activity holds and returns the first instance of c; throws
        // AssertionError naming the class when none matches.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        throw new AssertionError(c.getSimpleName());
    }

    protected static String text(View root, int id) {
        // Casts without checking, so a missing id or a view that is not a TextView throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a loading tip is still on screen. */
    protected static boolean loading() {
        // Looks at every shown dialog, not just the latest, because another dialog may be showing
        // above the tip.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof QMUITipDialog && d.isShowing()) return true;
        return false;
    }

    /** Waits until the latest dialog holds that text. */
    protected static void dialog(String part) throws Exception {
        // Each retry waits for a showing dialog and then reads all its texts again, so text filled
        // in later is still found; if the inner waitFor times out, the exception ends this wait at
        // once.
        waitFor(() -> waitDialog().contains(part));
    }

    /** The next activity the app started, as an Intent, or null. */
    protected static Intent nextStarted() {
        // Pops from Robolectric's queue of started activities, so each call returns the next
        // intent or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the activity an Intent names, as Android would. */
    protected static <T extends Activity> T launch(Class<T> cls) {
        // Takes only a class and runs the activity through setup() with a default intent, so
        // extras the app put on the started intent are not passed.
        return Robolectric.buildActivity(cls).setup().get();
    }
}

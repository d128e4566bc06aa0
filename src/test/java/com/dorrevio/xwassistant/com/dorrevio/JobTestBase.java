package com.dorrevio.xwassistant.com.dorrevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.AppActivity;
import com.dorrevio.xwassistant.com.dorrevio.activity.LoginActivity;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Runs the app as its users do: Robolectric hosts the activities, and the stand-in backend of stubs/ answers
 * on a free port of 127.0.0.1, to which the app's server setting points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static final String TEL = "13800000001";
    protected static final String PASSWORD = "123456";

    protected StandInServer server;
    private HttpServer failing;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        server.start();
        System.setProperty("xwassistant.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
        System.clearProperty("xwassistant.server");
        // Util keeps its hint popup in a static field, which outlives the test's windows: a popup left showing
        // would keep the next test's from appearing.
        Field popup = Util.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        popup.set(null, null);
    }

    /** From here on every request fails as on a server error: the app's server setting points at one that answers 500. */
    protected void serverFails() throws IOException {
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        System.setProperty("xwassistant.server", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    /** Runs the main looper until the condition holds, as the replies come in; fails after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the app's hint that a request failed, with no other dialog (the loading one) left showing; closes it. */
    protected static void waitForFailureHint() {
        Dialog[] hint = new Dialog[1];
        waitUntil("the failure hint alone", () -> {
            hint[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && (hint[0] != null || d.findViewById(android.R.id.message) == null)) {
                    return false;
                } else if (d.isShowing()) {
                    hint[0] = d;
                }
            }
            return hint[0] != null;
        });
        TextView message = hint[0].findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_failed), message.getText().toString());
        hint[0].dismiss();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForStarted(Activity from, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitUntil(expected.getSimpleName() + " started",
                () -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Starts the activity the intent names, as the system would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Logs in through the launcher screen with the seeded doctor and returns the main screen. */
    protected AppActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNum, TEL);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login_but);
        return open(AppActivity.class, waitForStarted(login, AppActivity.class));
    }

    /** Scrolls the pull-to-refresh list to its last row, drags it up past its end and lets go, as a finger does. */
    protected static void pullUp(Activity activity) {
        PullToRefreshListView ptr = activity.findViewById(R.id.list_item);
        ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 2); // the footer can't be selected
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
        float[] ys = {y, y - 30, y - 60, y - 600};
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[3], 0));
    }
}

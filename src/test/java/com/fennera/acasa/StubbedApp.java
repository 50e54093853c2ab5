/*
 * Sets up every Robolectric test of the app against its own hotel server, then offers helpers that
 * wait on the UI and walk through the app's first screens. Before each test, a HotelServer built
 * from the stubs folder starts on a free loopback port, unless the hotel.url property names one,
 * and AppConfig is pointed at it with the session fields cleared. The server is stopped after the
 * test. Every wait goes through waitFor, which pumps the main looper so that replies coming from
 * other threads reach the activities. logIn, checkIn and roomService build on one another, so a
 * test can start at any of these stages.
 */
package com.fennera.acasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.fennera.acasa.activity.CheckinActivity;
import com.fennera.acasa.activity.LoginActivity;
import com.fennera.acasa.activity.WelcomeScreenActivity;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.extras.Utils;
import com.fennera.acasa.helper.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.HotelServer;

/**
 * Runs each test against a fresh stub hotel server on 127.0.0.1, with helpers to wait for the
 * app's network work and to walk from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public abstract class StubbedApp {
    /**
     * Null when hotel.url is set. Otherwise each test gets a new instance, so requests and orders
     * the server keeps in memory never carry over between tests.
     */
    protected HotelServer hotel;

    @Before
    public void startHotel() throws Exception {
        // -Dhotel.url points the app at a stub started by hand (README); else each test has its own.
        String given = System.getProperty("hotel.url");
        // Port 0 lets the system choose a free port, and url() reports the port it chose. The
        // folder is resolved against the working directory.
        hotel = given == null ? new HotelServer(new File("stubs"), 0) : null;
        AppConfig.LOGIN = given == null ? hotel.url() : given;
        // AppConfig fields are static and outlive a test, so a user or check-in left by an earlier
        // test is cleared here.
        AppConfig.CHECKIN = null;
        AppConfig.USERID = null;
    }

    @After
    public void stopHotel() {
        if (hotel != null) {
            hotel.stop();
        }
    }

    /** Runs the main looper, frames included, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. fail throws an AssertionError, which also ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // idleFor moves the looper's clock forward 20 ms and runs the tasks and frames due by
            // then. The real sleep gives background threads time to post their results. A
            // condition that is already true returns without running the looper at all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Waits until the activity starts another one, and starts that one as Android would. */
    public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        // The lambda can only capture effectively final locals, so the started intent is kept in a
        // one-element array.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the first activity started is not the expected one.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // The activity is built from the captured intent, so any extras it carries reach the new
        // activity.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** The row at position, once the list has laid it out. */
    public static View row(final RecyclerView list, final int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the row at position, as a finger would, long enough after any tap before. */
    public static void tap(RecyclerView list, int position) throws Exception {
        View row = row(list, position);
        // This advances the looper's clock, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        // getLeft and getTop are relative to the list, which is the frame its dispatchTouchEvent
        // expects. For example, a row with top 100 and height 60 is tapped at y = 130.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up come 10 ms apart with no movement, so the list treats them as a click rather
        // than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void waitForToast(final String text) throws Exception {
        // Only the most recent toast is compared. While no toast exists its text is null, and
        // equals returns false.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list with that id, once it shows count rows. */
    public static RecyclerView shownList(Activity activity, int id, int count) throws Exception {
        waitFor(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(id);
            // The count must match exactly, so a list with more rows keeps this waiting until the
            // timeout.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return (RecyclerView) activity.findViewById(id);
    }

    public static String text(View parent, int id) {
        // Throws NullPointerException if no view has that id, and ClassCastException if the view
        // is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static int cartRows(Context context) {
        DBHelper db = new DBHelper(context);
        // A new DBHelper is made on every call. Only the cursor is closed.
        Cursor cursor = db.getAllCotacts(db.getReadableDatabase());
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Waits until the cart icon of the toolbar's menu item shows count. */
    public static void assertBadge(Activity activity, int item, int count) throws Exception {
        waitFor(() -> {
            MenuItem cart = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item);
            // The item is null until the menu is inflated, and the cast fails if its icon is not a
            // LayerDrawable.
            Drawable badge = cart == null ? null : ((LayerDrawable) cart.getIcon()).findDrawableByLayerId(R.id.ic_badge);
            return badge instanceof Utils.BadgeDrawable && ((Utils.BadgeDrawable) badge).count == count;
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in from the launcher as the stub's guest. */
    protected CheckinActivity logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // These must match a user's PhoneNo and Password in the hotel data, or in the server named
        // by hotel.url.
        type(login, R.id.phone, "5550001");
        type(login, R.id.password, "secret");
        // The click returns right away, and next waits for the login reply to start
        // CheckinActivity.
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, CheckinActivity.class);
    }

    /** Logs in and checks in with the stub's check-in id. */
    protected WelcomeScreenActivity checkIn() throws Exception {
        CheckinActivity checkin = logIn();
        // Must be a CheckinID in the hotel data.
        type(checkin, R.id.et_checkin, "A12");
        checkin.findViewById(R.id.checkIn).performClick();
        return next(checkin, WelcomeScreenActivity.class);
    }

    /** Checks in and opens the hotel's first service category, Room Service. */
    protected WelcomeScreenActivity roomService() throws Exception {
        WelcomeScreenActivity welcome = checkIn();
        // The counts, 2 categories and then 7 rows in the first one, come from hotel.json. If the
        // data changes, these waits time out.
        tap(shownList(welcome, R.id.rv_services, 2), 0);
        shownList(welcome, R.id.rv_list, 7);
        return welcome;
    }
}

/*
 * Robolectric tests of the check-in screen: entering an id against the stubbed `hotel` backend,
 * the automatic check-in with a stored id on the next start, logging out, the profile fragment and
 * the offline snackbar. Each test starts from `checkIn()` or `logIn()` inherited from `StubbedApp`
 * and follows each started activity with `next()`. State carried between steps lives in
 * `AppConfig`'s static fields, the `SQLiteHandler` database, the `SessionManager` login flag and
 * `hotel.data`, which a test edits in place to change what the stub answers next. Background work
 * is awaited with `waitFor`/`waitForToast` and never assumed finished right after a click.
 */
package com.fennera.acasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennera.acasa.activity.BillActivity;
import com.fennera.acasa.activity.CheckinActivity;
import com.fennera.acasa.activity.LoginActivity;
import com.fennera.acasa.activity.WelcomeScreenActivity;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.fragment.ProfileFragment;
import com.fennera.acasa.helper.SQLiteHandler;
import com.fennera.acasa.helper.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


public class CheckinTest extends StubbedApp {

    @Test
    public void goodIdOpensTheHotelsWelcomePage() throws Exception {
        // A good id passes the hotel details on to the welcome page as intent extras.
        WelcomeScreenActivity welcome = checkIn();
        Intent intent = welcome.getIntent();
        assertEquals("H1", intent.getStringExtra("hotelCode"));
        assertEquals("A12", intent.getStringExtra("checkIN"));
        assertEquals("logo", intent.getStringExtra("logoName"));
        assertEquals("Hotel Fennera", intent.getStringExtra("hotelName"));
        // The same id and hotel code are also kept in static `AppConfig` fields, so later screens
        // can read them without the intent.
        assertEquals("A12", AppConfig.CHECKIN);
        assertEquals("H1", AppConfig.HOTEL_CODE);
    }

    @Test
    public void wrongIdSaysSoAndIsForgotten() throws Exception {
        CheckinActivity checkin = logIn();
        // A bad id must show a toast, start nothing, and store nothing that a later start could
        // read back as a stored id.
        type(checkin, R.id.et_checkin, "Z99");
        checkin.findViewById(R.id.checkIn).performClick();
        waitForToast("Check your id");
        assertNull(shadowOf(checkin).getNextStartedActivity());
        SQLiteHandler db = new SQLiteHandler(checkin);
        // An empty `getImage` cursor means no check-in was saved.
        assertFalse(db.getImage(db.getReadableDatabase()).moveToFirst());
        assertEquals(View.VISIBLE, checkin.findViewById(R.id.et_checkin).getVisibility());
    }

    @Test
    public void storedIdChecksInByItselfOnTheNextStart() throws Exception {
        checkIn();
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckinActivity checkin = next(launcher, CheckinActivity.class);
        // With a stored id the form stays hidden and the id is sent by itself, so no typing or
        // click is needed to reach the welcome page.
        assertEquals(View.INVISIBLE, checkin.findViewById(R.id.et_checkin).getVisibility());
        assertEquals("A12", next(checkin, WelcomeScreenActivity.class).getIntent().getStringExtra("checkIN"));
    }

    @Test
    public void inactiveCheckInIsRefusedAndTheFormWorksAgain() throws Exception {
        checkIn();
        // `put` returns the same object, so `a12` is a live reference into `hotel.data`; flipping
        // its Status again later changes the next answer without rebuilding the data.
        JSONObject a12 = hotel.data.getJSONArray("checkins").getJSONObject(0).put("Status", "False");
        CheckinActivity checkin = next(Robolectric.buildActivity(LoginActivity.class).setup().get(), CheckinActivity.class);
        // The automatic attempt with the stored id is refused first, and the form only becomes
        // visible again after that refusal.
        waitFor(() -> checkin.findViewById(R.id.et_checkin).getVisibility() == View.VISIBLE);
        // Clears the toast from the refused automatic attempt, so the toast awaited below can only
        // come from the manual click.
        ShadowToast.reset();
        type(checkin, R.id.et_checkin, "A12");
        checkin.findViewById(R.id.checkIn).performClick();
        waitForToast("Check your id");
        // After a refusal the progress dialog must be dismissed, or the form could not be used
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        a12.put("Status", "True");
        // The typed text stays in the field, so this second click retries A12, now active.
        checkin.findViewById(R.id.checkIn).performClick();
        next(checkin, WelcomeScreenActivity.class);
    }

    @Test
    public void withoutLoginTheStoredIdIsNotSent() throws Exception {
        checkIn();
        // The check-in stays stored while only the login flag is cleared.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(false);
        CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class).setup().get();
        next(checkin, LoginActivity.class);
        // A check-in task would run before this one on the same serial executor.
        CountDownLatch before = new CountDownLatch(1);
        // The countdown is queued behind any task already on the serial executor; once it runs,
        // such a task has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(before::countDown);
        assertTrue(before.await(10, TimeUnit.SECONDS));
        // Idling the main looper delivers any pending post-execute step, so a late start of the
        // welcome page would show up in the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(checkin).getNextStartedActivity());
    }

    @Test
    public void logOutByButtonAndByMenuForgetsTheUser() throws Exception {
        CheckinActivity checkin = logIn();
        checkin.findViewById(R.id.bLogOut).performClick();
        assertLoggedOut(checkin);

        checkin = logIn();
        // A non-null value makes the menu path prove that it clears the check-in; otherwise the
        // null check on `AppConfig.CHECKIN` would pass without doing anything.
        AppConfig.CHECKIN = "A12";
        shadowOf(checkin).clickMenuItem(R.id.action_logout);
        assertLoggedOut(checkin);
    }

    /**
     * Checks every place the app keeps a user: the started login screen, the finishing activity,
     * the session flag, the user table and both static ids.
     */
    private void assertLoggedOut(CheckinActivity checkin) throws Exception {
        next(checkin, LoginActivity.class);
        assertTrue(checkin.isFinishing());
        assertFalse(new SessionManager(checkin).isLoggedIn());
        assertTrue(new SQLiteHandler(checkin).getUserDetails().isEmpty());
        assertNull(AppConfig.CHECKIN);
        assertNull(AppConfig.USERID);
    }

    @Test
    public void profileShowsTheStoredUserAndFabBringsTheFormBack() throws Exception {
        final CheckinActivity checkin = logIn();
        shadowOf(checkin).clickMenuItem(R.id.profile);
        // The fragment is added asynchronously, so the test waits for it before reading its views.
        waitFor(() -> checkin.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        assertEquals("Ada Rossi", ((TextView) checkin.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("ada@example.com", ((TextView) checkin.findViewById(R.id.profile_email)).getText().toString());
        // The check-in form is hidden while the profile is shown.
        assertEquals(View.INVISIBLE, checkin.findViewById(R.id.et_checkin).getVisibility());

        // The floating button reverses the profile view: container hidden, form shown, button
        // itself hidden.
        checkin.findViewById(R.id.fab1).performClick();
        assertEquals(View.INVISIBLE, checkin.findViewById(R.id.container).getVisibility());
        assertEquals(View.VISIBLE, checkin.findViewById(R.id.et_checkin).getVisibility());
        assertEquals(View.INVISIBLE, checkin.findViewById(R.id.fab1).getVisibility());
    }

    @Test
    public void lostConnectionShowsTheRedSnackbar() throws Exception {
        CheckinActivity checkin = logIn();
        // No snackbar exists while the network is up.
        assertNull(checkin.findViewById(android.support.design.R.id.snackbar_text));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the broadcast lets the app's connectivity
        // receiver see it.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertRedSnackbar(checkin);

        // A bill screen created while still offline shows the snackbar at start and also a toast.
        BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        assertRedSnackbar(bill);
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The snackbar is added after the broadcast or creation, so the test waits for its text view
     * first.
     */
    private static void assertRedSnackbar(final Activity activity) throws Exception {
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Sorry! Not connected to internet", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
    }
}

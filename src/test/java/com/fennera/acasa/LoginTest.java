/*
 * Robolectric tests of login against the stubbed `hotel`: a good and a wrong password, skipping
 * the form when already logged in, resetting a forgotten password through
 * `ChangePasswordActivity`, and that screen's back button. A login is checked where the app keeps
 * it: the `SessionManager` flag, the static `AppConfig.USERID` and the user row in
 * `SQLiteHandler`. Screens are followed with `next()` from `StubbedApp`, which returns the
 * activity that the previous one started.
 */
package com.fennera.acasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fennera.acasa.activity.ChangePasswordActivity;
import com.fennera.acasa.activity.CheckinActivity;
import com.fennera.acasa.activity.LoginActivity;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.helper.SQLiteHandler;
import com.fennera.acasa.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class LoginTest extends StubbedApp {

    @Test
    public void goodPasswordLogsInAndStoresTheUser() throws Exception {
        logIn();
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        // The user id is kept statically; the e-menu later receives it as its "uid" extra.
        assertEquals("1", AppConfig.USERID);
        assertEquals("Ada Rossi", new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().get("name"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, "5550001");
        type(login, R.id.password, "guess");
        login.findViewById(R.id.btnLogin).performClick();
        // The toast shows the message that the stub returns, and no screen opens.
        waitForToast("Wrong phone number or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void loggedInAlreadyGoesStraightToCheckIn() throws Exception {
        logIn();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the session flag still set, setup alone starts the check-in screen and finishes the
        // login screen.
        assertEquals(CheckinActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAndLogsInNext() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, "5550001");
        // The phone number typed on the login form is carried to the reset screen as "phoneNo".
        login.findViewById(R.id.btnLinkToForgot).performClick();
        ChangePasswordActivity reset = next(login, ChangePasswordActivity.class);
        assertEquals("5550001", reset.getIntent().getStringExtra("phoneNo"));
        type(reset, R.id.newPassword, "fresh");
        // Only the new password is typed; the phone comes from the intent.
        reset.findViewById(R.id.btnReset).performClick();
        LoginActivity back = next(reset, LoginActivity.class);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        type(back, R.id.phone, "5550001");
        type(back, R.id.password, "fresh");
        // Logging in with the new password proves that the reset changed what the stub checks.
        back.findViewById(R.id.btnLogin).performClick();
        next(back, CheckinActivity.class);
    }

    @Test
    public void backButtonOfPasswordResetReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLinkToForgot).performClick();
        ChangePasswordActivity reset = next(login, ChangePasswordActivity.class);
        // The back button returns to login and finishes the reset screen.
        reset.findViewById(R.id.backForget).performClick();
        next(reset, LoginActivity.class);
        assertTrue(reset.isFinishing());
    }
}

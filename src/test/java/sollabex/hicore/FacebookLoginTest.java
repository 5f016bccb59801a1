/*
 * Drives the Facebook dialog of the beta activity through sign-in, sign-out, a returning player, a
 * failed sign-in and the handling of the login page's URL. Each test checks the activity's
 * session, what was saved in preferences, the dialog's widgets and the HappyFacebook log.
 */
package sollabex.hicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sollabex.hicore.HappyIslandDevice.dialog;
import static sollabex.hicore.HappyIslandDevice.settle;

import android.os.Looper;
import android.view.View;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import sollabex.hibeta.R;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    /**
     * Loaded by name through HappyIslandDevice.start, and reused by the other test classes.
     */
    static final String BETA = "sollabex.hibeta.HappyIslandBetaActivity";

    /**
     * settle waits for every load already queued on the worker and then runs the UI thread's
     * posts, so the player's data is in place when this returns.
     */
    static HappyIslandActivity login() throws Exception {
        HappyIslandActivity hia = HappyIslandDevice.start(BETA).get();
        dialog().mLoginButton.performClick();
        settle(hia);
        return hia;
    }

    /** Runs the UI thread's posts until the condition holds, as a worker thread reports back. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so posts
        // from another thread run, and the assert fails if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Matches on a message prefix, so a trailing exception text or detail doesn't matter.
     */
    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("HappyFacebook").stream().anyMatch(item -> item.msg.startsWith(message));
    }

    static boolean loggedIn(HappyIslandActivity hia) {
        // A fresh Facebook object checks what was saved in preferences, not the session the
        // activity holds in memory.
        return SessionStore.restore(new Facebook(), hia);
    }

    @Test
    public void loginFromThePleaseConnectDialog() throws Exception {
        HappyIslandActivity hia = HappyIslandDevice.start(BETA).get();
        HappyFacebookDialog dialog = dialog();
        assertEquals("Please connect to Facebook to play Happy Island.", dialog.mStatusText.getText().toString());
        // A first start, with no saved session, has no OK button.
        assertNull(dialog.mOkButton);

        dialog.mLoginButton.performClick();
        settle(hia);
        assertTrue(hia.mFacebook.isSessionValid());
        // the stand-in's token carries the session key that the login page's URL gave
        assertEquals(hia.mFacebook.getAccessToken().split("\\|")[1], hia.mSessionKey);
        assertTrue(loggedIn(hia));
        assertEquals(R.drawable.logout_button, shadowOf(dialog.mLoginButton.getDrawable()).getCreatedFromResId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutReplacesTheDialog() throws Exception {
        HappyIslandActivity hia = login();
        final HappyFacebookDialog old = dialog();
        old.mLoginButton.performClick();
        // Logout ends the session on another thread, so the test polls for the new dialog instead
        // of calling settle.
        waitFor(() -> dialog() != old);
        assertFalse(hia.mFacebook.isSessionValid());
        assertFalse(loggedIn(hia));
        assertEquals(View.INVISIBLE, old.mLoginButton.getVisibility());
        assertFalse(old.isShowing());
        assertTrue(dialog().isShowing());
        assertEquals("Please connect to Facebook to play Happy Island.", dialog().mStatusText.getText().toString());
    }

    @Test
    public void aReturningPlayerIsConnectedAndWelcomed() throws Exception {
        login();
        // The second start restores the session saved by the first login, and the welcome uses the
        // saved name.
        HappyIslandActivity hia = HappyIslandDevice.start(BETA).get();
        HappyFacebookDialog dialog = dialog();
        assertTrue(hia.mFacebook.isSessionValid());
        assertEquals("You are already connected to Facebook", dialog.mStatusText.getText().toString());
        assertEquals("Welcome Robin Crusoe", dialog.mWelcomeText.getText().toString());
        assertEquals("I'm not Robin Crusoe", dialog.mButtonImNot.getText().toString());
        assertTrue(dialog.mOkButton.isShown());
        assertNull(dialog.mLoginButton);
    }

    @Test
    public void aLoginWithNoAccountIsLogged() throws Exception {
        // Points the Graph data folder at a path with no me.json, so sign-in finds no account. The
        // finally clears the property so later tests read the default folder.
        System.setProperty("facebook.graph", "target/no-account");
        try {
            HappyIslandActivity hia = HappyIslandDevice.start(BETA).get();
            dialog().mLoginButton.performClick();
            assertFalse(hia.mFacebook.isSessionValid());
            assertFalse(loggedIn(hia));
            assertTrue(dialog().isShowing());
            assertTrue(logged("LoginDialogListener::onFacebookError()  no account to sign in"));
            assertTrue(logged("SessionListener::onAuthFail()"));
        } finally {
            System.clearProperty("facebook.graph");
        }
    }

    @Test
    public void onPageStartedKeepsTheKeyWithoutAGoodSession() throws Exception {
        HappyIslandActivity hia = HappyIslandDevice.start(BETA).get();
        hia.mSessionKey = "k1";
        // A URL without a session parameter, one whose session value isn't valid JSON, and null;
        // none may replace the key.
        for (String url : new String[] {"fbconnect://success?other=1", "fbconnect://success?session=%7Bbad", null}) {
            hia.mHappyFacebookDialogListener.onPageStarted(url);
            assertEquals("k1", hia.mSessionKey);
        }
    }
}

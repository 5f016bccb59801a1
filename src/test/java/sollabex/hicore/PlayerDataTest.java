/*
 * Checks the player's data that logins and the dialog's buttons load or forget. It also checks
 * that a sign-in with an empty session key is refused by the Sollabex server and leaves no ticket.
 */
package sollabex.hicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sollabex.hicore.FacebookLoginTest.BETA;
import static sollabex.hicore.FacebookLoginTest.logged;
import static sollabex.hicore.FacebookLoginTest.login;
import static sollabex.hicore.HappyIslandDevice.dialog;
import static sollabex.hicore.HappyIslandDevice.settle;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {

    @Test
    public void aLoginLoadsThePlayersData() throws Exception {
        HappyIslandActivity hia = login();
        assertEquals("Robin Crusoe", hia.mFacebookUserName);
        assertEquals("100001", hia.mFacebookUserId);
        assertEquals(3, hia.mFacebookFriends.length());
        assertEquals("Friday Palm", hia.mFacebookFriends.getJSONObject(0).getString("name"));
        // The ticket is random, so only its presence is checked.
        assertNotNull(hia.mSollabexTicket);
        assertEquals("Turtle Bay", hia.mUserData.getString("island"));
    }

    @Test
    public void okReloadsWithoutAuthenticating() throws Exception {
        login();
        HappyIslandActivity hia = HappyIslandDevice.start(BETA).get();
        dialog().mOkButton.performClick();
        settle(hia);
        assertEquals(3, hia.mFacebookFriends.length());
        assertEquals("Turtle Bay", hia.mUserData.getString("island"));
        // OK reloads friends and saved game but never authenticates, so no ticket is set.
        assertNull(hia.mSollabexTicket);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void imNotForgetsThePlayer() throws Exception {
        login();
        HappyIslandActivity hia = HappyIslandDevice.start(BETA).get();
        final HappyFacebookDialog old = dialog();
        old.mButtonImNot.performClick();
        FacebookLoginTest.waitFor(() -> dialog() != old);
        // The stored name is overwritten with an empty string, not removed, so the null default
        // never shows.
        assertEquals("", hia.getSharedPreferences("happy-user", Context.MODE_PRIVATE).getString("name", null));
        assertEquals("", hia.mFacebookUserName);
        assertFalse(hia.mFacebook.isSessionValid());
        assertNull(dialog().mWelcomeText);
        assertEquals("Please connect to Facebook to play Happy Island.", dialog().mStatusText.getText().toString());
    }

    @Test
    public void anEmptySessionKeyIsRefused() throws Exception {
        HappyIslandActivity hia = HappyIslandDevice.start(BETA).get();
        hia.mFacebookUserId = "100001";
        hia.mSessionKey = "";
        // The empty key is sent as session_key= and refused with 403. The load then throws an
        // IOException, which async logs, and the ticket stays null.
        hia.AsyncSollabexAuthenticate();
        settle(hia);
        assertNull(hia.mSollabexTicket);
        assertTrue(logged("HappyIslandActivity::AsyncSollabexAuthenticate() failed java.io.IOException"));
    }
}

/*
 * Stand-in for the device (not rebuilt here), and the game's start:
 *   mvn -q test -Dtest=HappyIslandDevice [-Dactivity=sollabex.hile.HappyIslandLEActivity]
 * It runs the activity under Robolectric with the log on stdout, starts the Sollabex server
 * stand-in, plays the GL host's part that Robolectric lacks (the surface is created and sized to
 * the view, and frames are drawn through the activity's renderer), prints the dialog that shows,
 * logs in with its login button and prints the player's data, then pauses and destroys the
 * activity. The tests start the game through it too.
 */
package sollabex.hicore;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.SollabexServer;

@RunWith(RobolectricTestRunner.class)
public class HappyIslandDevice {

    static ActivityController<? extends HappyIslandActivity> start(String activity) throws Exception {
        ActivityController<? extends HappyIslandActivity> controller =
            Robolectric.buildActivity(Class.forName(activity).asSubclass(HappyIslandActivity.class)).setup();
        SollabexServer.start(controller.get().mSollabexServer);
        return controller;
    }

    /** The GL thread's part: the surface is created and sized to the view, then frames drawn. */
    static void drawFrames(HappyIslandView view, int frames) {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
        }
    }

    /** Waits for the player's data loads, then runs what they posted to the UI thread. */
    static void settle(HappyIslandActivity hia) throws Exception {
        hia.mWorker.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static HappyFacebookDialog dialog() {
        return (HappyFacebookDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<? extends HappyIslandActivity> controller =
            start(System.getProperty("activity", "sollabex.hibeta.HappyIslandBetaActivity"));
        HappyIslandActivity hia = controller.get();
        drawFrames(hia.mHappyIslandView, 3);

        HappyFacebookDialog dialog = dialog();
        for (TextView text : new TextView[] {dialog.mTitle, dialog.mWelcomeText, dialog.mStatusText, dialog.mOkButton, dialog.mButtonImNot}) {
            if (text != null) {
                System.out.println("dialog: " + text.getText());
            }
        }
        if (dialog.mLoginButton != null) {
            System.out.println("dialog: the login button");
            dialog.mLoginButton.performClick();
            settle(hia);
            System.out.println("player: " + hia.mFacebookUserName + " (" + hia.mFacebookUserId + ")");
            System.out.println("friends: " + hia.mFacebookFriends);
            System.out.println("Sollabex ticket: " + hia.mSollabexTicket);
            System.out.println("saved game: " + hia.mUserData);
            System.out.println("dialog showing: " + dialog.isShowing());
        }
        controller.pause().stop().destroy();
    }
}

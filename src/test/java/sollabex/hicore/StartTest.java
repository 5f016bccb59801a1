/*
 * Starts each game activity and checks that the game view fills the content and the dialog shows
 * over it. It also checks that the dialog's width follows the screen's orientation.
 */
package sollabex.hicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void eachActivityShowsTheGameViewUnderTheDialog() throws Exception {
        for (String activity : new String[] {"sollabex.hibeta.HappyIslandBetaActivity", "sollabex.hile.HappyIslandLEActivity"}) {
            HappyIslandActivity hia = HappyIslandDevice.start(activity).get();
            // The game view must be the content's first child.
            ViewGroup content = hia.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof HappyIslandView);
            HappyFacebookDialog dialog = HappyIslandDevice.dialog();
            // The latest dialog Robolectric saw must be the one the activity keeps.
            assertSame(hia.mFacebookDialog, dialog);
            assertTrue(dialog.isShowing());
            assertEquals("Happy Island", dialog.mTitle.getText().toString());
        }
    }

    @Test
    public void theDialogIsSizedByOrientation() throws Exception {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        HappyIslandDevice.start("sollabex.hibeta.HappyIslandBetaActivity");
        // Converts dp to pixels with rounding, e.g. at density 1.5, 280 * 1.5 + 0.5 = 420.5 gives
        // 420.
        assertEquals((int) (280 * density + 0.5f), HappyIslandDevice.dialog().mContent.getLayoutParams().width);
        // Adds landscape to the current qualifiers, so the next start gets the 460 dp width.
        RuntimeEnvironment.setQualifiers("+land");
        HappyIslandDevice.start("sollabex.hibeta.HappyIslandBetaActivity");
        assertEquals((int) (460 * density + 0.5f), HappyIslandDevice.dialog().mContent.getLayoutParams().width);
    }
}

/*
 * Checks that touches, frames and pause and resume reach the game engine. Under Robolectric, each
 * engine call is logged under the tag HappyEngine, and the tests compare those lines in order.
 */
package sollabex.hicore;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    ActivityController<? extends HappyIslandActivity> mController;
    HappyIslandView mView;

    @Before
    public void start() throws Exception {
        mController = HappyIslandDevice.start(FacebookLoginTest.BETA);
        mView = mController.get().mHappyIslandView;
        // Dropped after start so only lines from the test's own actions are compared.
        ShadowLog.clear();
    }

    static List<String> engineCalls() {
        return ShadowLog.getLogsForTag("HappyEngine").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** An event with pointers at the given raw positions (x, y pairs), seen by a view at (100, 200). */
    void touch(int action, float... xys) {
        // Each x, y pair is one pointer; an odd last value is ignored.
        int count = xys.length / 2;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xys[2 * i];
            coords[i].y = xys[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Shifts only the view-local position, so 110, 220 becomes 10, 20 for getX and getY while
        // the raw position stays 110, 220.
        event.offsetLocation(-100, -200);
        mView.onTouchEvent(event);
    }

    @Test
    public void oneFingerReachesTheEngine() {
        touch(MotionEvent.ACTION_DOWN, 110, 220);
        touch(MotionEvent.ACTION_MOVE, 115, 230);
        touch(MotionEvent.ACTION_UP, 115, 230);
        touch(MotionEvent.ACTION_CANCEL, 115, 230);
        // A single finger uses view-local positions: 110 - 100 = 10 and 220 - 200 = 20.
        assertEquals(Arrays.asList("nativeBeginSingleTouch 10.0 20.0", "nativeMoveSingleTouch 15.0 30.0",
            "nativeEndTouch", "nativeCancelTouch"), engineCalls());
    }

    @Test
    public void twoFingersReachTheEngineWithRawPositions() {
        touch(MotionEvent.ACTION_DOWN, 110, 220);
        touch(MotionEvent.ACTION_POINTER_2_DOWN, 110, 220, 150, 260);
        touch(MotionEvent.ACTION_MOVE, 120, 230, 160, 270);
        touch(MotionEvent.ACTION_POINTER_2_UP, 120, 230, 160, 270);
        touch(MotionEvent.ACTION_MOVE, 125, 235);
        // A second finger cancels the single touch and starts a multi-touch with raw positions.
        // When it lifts, the touch ends, and the next move cancels again and goes on as one finger
        // at 125 - 100 = 25, 235 - 200 = 35.
        assertEquals(Arrays.asList("nativeBeginSingleTouch 10.0 20.0",
            "nativeCancelTouch", "nativeBeginMultiTouch [110.0, 220.0, 150.0, 260.0]",
            "nativeMoveMultiTouch [120.0, 230.0, 160.0, 270.0]",
            "nativeEndTouch",
            "nativeCancelTouch", "nativeMoveSingleTouch 25.0 35.0"), engineCalls());
    }

    @Test
    public void theRendererPassesTheSizeAndFrames() {
        // Two frames give one resize to the view's size, then one frame update per frame.
        HappyIslandDevice.drawFrames(mView, 2);
        assertEquals(Arrays.asList("nativeResize " + mView.getWidth() + " " + mView.getHeight(),
            "nativeUpdateRenderFrame", "nativeUpdateRenderFrame"), engineCalls());
    }

    @Test
    public void pauseAndResumeReachTheEngine() {
        mController.pause();
        mController.resume();
        assertEquals(Arrays.asList("nativePause", "nativeResume"), engineCalls());
    }
}

/*
 * Stand-in for the native game engine (not rebuilt here): takes the native calls of
 * sollabex.hicore.HappyIslandView under Robolectric and logs each with its arguments under the
 * tag "HappyEngine".
 */
package stubs;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.Arrays;

@Implements(className = "sollabex.hicore.HappyIslandView", isInAndroidSdk = false)
public class ShadowHappyIslandView extends ShadowGLSurfaceView {

    @Implementation
    protected static void nativeBeginSingleTouch(float x, float y) {
        Log.i("HappyEngine", "nativeBeginSingleTouch " + x + " " + y);
    }

    @Implementation
    protected static void nativeMoveSingleTouch(float x, float y) {
        Log.i("HappyEngine", "nativeMoveSingleTouch " + x + " " + y);
    }

    @Implementation
    protected static void nativeBeginMultiTouch(float[] xys, int count) {
        Log.i("HappyEngine", "nativeBeginMultiTouch " + Arrays.toString(Arrays.copyOf(xys, 2 * count)));
    }

    @Implementation
    protected static void nativeMoveMultiTouch(float[] xys, int count) {
        Log.i("HappyEngine", "nativeMoveMultiTouch " + Arrays.toString(Arrays.copyOf(xys, 2 * count)));
    }

    @Implementation
    protected static void nativeEndTouch() {
        Log.i("HappyEngine", "nativeEndTouch");
    }

    @Implementation
    protected static void nativeCancelTouch() {
        Log.i("HappyEngine", "nativeCancelTouch");
    }

    @Implementation
    protected static void nativePause() {
        Log.i("HappyEngine", "nativePause");
    }

    @Implementation
    protected static void nativeResume() {
        Log.i("HappyEngine", "nativeResume");
    }
}

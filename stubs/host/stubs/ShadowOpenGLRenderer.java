/*
 * Stand-in for the native game engine (see ShadowHappyIslandView): takes the native calls of
 * sollabex.hicore.OpenGLRenderer and logs each under the tag "HappyEngine".
 */
package stubs;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "sollabex.hicore.OpenGLRenderer", isInAndroidSdk = false)
public class ShadowOpenGLRenderer {

    @Implementation
    protected static void nativeResize(int w, int h) {
        Log.i("HappyEngine", "nativeResize " + w + " " + h);
    }

    @Implementation
    protected static void nativeUpdateRenderFrame() {
        Log.i("HappyEngine", "nativeUpdateRenderFrame");
    }
}

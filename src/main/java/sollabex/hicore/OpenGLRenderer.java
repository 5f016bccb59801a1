/*
 * A GLSurfaceView renderer that passes resizing and per-frame drawing to static native methods;
 * the other callbacks only log.
 */
package sollabex.hicore;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class OpenGLRenderer implements GLSurfaceView.Renderer {

	@Override
	protected void finalize() throws Throwable 
	{
		super.finalize();		
		Log.i("OpenGLRenderer", "finalize");
	}
	
	public void onSurfaceCreated (GL10 gl, EGLConfig config)	{
		Log.i("OpenGLRenderer", "onSurfaceCreated");
	}
	
	public void onShutdown(GL10 gl) {		
		Log.i("OpenGLRenderer", "onShutdown");
	}
	
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	Log.i("OpenGLRenderer", "onSurfaceChanged");
    	// Native code receives the new surface size before the next onDrawFrame call.
    	nativeResize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Called on the GL thread for every frame; all drawing is done natively.
        nativeUpdateRenderFrame();                
    }       
    
	private static native void nativeResize(int w, int h);
	private static native void nativeUpdateRenderFrame();	
}

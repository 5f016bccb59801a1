/*
 * A GL surface view that forwards pause, resume and touch input to native functions. onTouchEvent
 * treats an event with two or more pointers as multi-touch and sends the screen coordinates of the
 * first two pointers in a reused float array. An event with one pointer goes through single-touch
 * calls with coordinates local to the view. mPreviousNumPointerCount remembers the pointer count
 * of the last handled event. When the count crosses between one and several pointers, the native
 * side is told to cancel first, so it never holds single-touch and multi-touch state at the same
 * time.
 */
package sollabex.hicore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

//----------------------------------------------------------------------------
// View
//----------------------------------------------------------------------------
class HappyIslandView extends GLSurfaceView {
    
    /**
     * Focusable, so the view can take input focus.
     */
    HappyIslandView(Context context) {
        super(context);
        setFocusable(true);
    }
    
    @Override
    public void onPause() {
       // The GL thread is paused through super first, and only then is native code notified;
       // resume follows the same order.
       super.onPause();
       nativePause();
    }
    
    @Override
    public void onResume() {
       super.onResume();
       nativeResume();
    }
    
    private static final int INVALID_POINTER_ID = -1;

    // The ‘active pointer’ is the one currently moving our object.
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * These accumulate the sum of single-touch move deltas.
     */
    private float mPosX;
    private float mPosY;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Pointer count of the last handled event; set back to 0 after a failed multi-touch event.
     */
    private int mPreviousNumPointerCount = 0;

    private static native void nativeBeginSingleTouch(float x, float y);
    private static native void nativeMoveSingleTouch(float x, float y);

    /**
     * xys holds interleaved pairs x0, y0, x1, y1, and count is the number of pairs.
     */
    private static native void nativeBeginMultiTouch(float[] xys, int count);
    private static native void nativeMoveMultiTouch(float[] xys, int count);
    /**
     * Reused so that no array is allocated per event. It has room for four pointers, but
     * onTouchEvent fills only the first two pairs.
     */
    private        float[] mFloatArrayMultiTouch = new float[2 * 4];

    private static native void nativeEndTouch();
    private static native void nativeCancelTouch();
    
    private static native void nativePause();
    private static native void nativeResume();
    
    // to extract the true X, Y coordinates for Android multitouch
    private static float
    getRawX(MotionEvent event, int pointerIndex) {

        // The offset is pointer 0's raw X minus its local X. For example, getX()=100 and
        // getRawX()=120 give 20, so getX(i)=200 returns 220.
        float offset = event.getRawX() - event.getX();
        return event.getX(pointerIndex) + offset;
    }
     
    private static float
    getRawY(MotionEvent event, int pointerIndex) {

        // Same offset method as getRawX, applied to the Y axis.
        float offset = event.getRawY() - event.getY();
        return event.getY(pointerIndex) + offset;
    }

    @Override 
    public boolean onTouchEvent(MotionEvent event) {

        // getAction keeps the pointer index bits, which is why the pointer down and pointer up
        // checks also list the _2_ constants.
        final int action         = event.getAction();
        final int pointer_count  = event.getPointerCount();
        boolean retVal           = true;

        // A third or later pointer is ignored; only indexes 0 and 1 are read.
        if  (pointer_count >= 2) {
            if  (1 == mPreviousNumPointerCount) {
                // make sure no single touch data exists
                // on the native side any more.
                nativeCancelTouch();
            }
            try {
                try {
                    mFloatArrayMultiTouch[0] = getRawX(event, 0);
                    mFloatArrayMultiTouch[1] = getRawY(event, 0);
                    mFloatArrayMultiTouch[2] = getRawX(event, 1);
                    mFloatArrayMultiTouch[3] = getRawY(event, 1);
                    
                    // Each action value matches at most one of these checks.
                    if (action == MotionEvent.ACTION_POINTER_DOWN ||
                            action == MotionEvent.ACTION_POINTER_2_DOWN) {
                        nativeBeginMultiTouch(mFloatArrayMultiTouch, 2);
                    }

                    if (action == MotionEvent.ACTION_MOVE) {
                        nativeMoveMultiTouch(mFloatArrayMultiTouch, 2);
                    }

                    if (action == MotionEvent.ACTION_POINTER_UP ||
                            action == MotionEvent.ACTION_POINTER_2_UP) {
                        nativeEndTouch();
                    }
                    

                    if (action == MotionEvent.ACTION_CANCEL) {
                        nativeCancelTouch();
                    }
                    // Updated only when the event was forwarded without an exception.
                    mPreviousNumPointerCount = pointer_count;
                } catch (Exception e) {
                    // A failed event drops the multi touch state on both sides.
                    e.printStackTrace();
                    nativeCancelTouch();
                    mPreviousNumPointerCount = 0;
                }
            } catch (Throwable e) {
                // errors during multi touch handling are ignored
            }
            // Multi-touch events report false to the caller, while single-touch events report
            // true.
            retVal = false;
        } else { // single touch support
            // After a failed multi-touch event the count is 0, so no second cancel is sent here.
            if  (mPreviousNumPointerCount > 1) {
                // make sure no multi touch data still exists
                // on the native side any more.
                nativeCancelTouch();
            }
            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();
    
                mLastTouchX = x;
                mLastTouchY = y;
    
                nativeBeginSingleTouch(mLastTouchX, mLastTouchY);
                break;
            }
    
            case MotionEvent.ACTION_MOVE: {
                final float x = event.getX();
                final float y = event.getY();
    
                // With the last X at 100 and the new X at 130, dx is 30, so mPosX grows by 30.
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;
    
                mPosX += dx;
                mPosY += dy;
    
                mLastTouchX = x;
                mLastTouchY = y;
    
                nativeMoveSingleTouch(mLastTouchX, mLastTouchY);
                break;
            }
    
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                nativeEndTouch();
                break;
            }
    
            case MotionEvent.ACTION_CANCEL:{
                mActivePointerId = INVALID_POINTER_ID;
                nativeCancelTouch();
                break;
                }
            }
            // Set after every single-touch event, including actions the switch does not handle.
            mPreviousNumPointerCount = pointer_count;
        }
        return retVal;
    }
}

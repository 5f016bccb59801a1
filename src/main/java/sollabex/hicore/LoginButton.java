/*
 * An image button that logs a Facebook session in or out. init stores the Facebook object,
 * permissions and a Handler, and shows the logout or login image depending on whether the session
 * is valid. A click either starts an async logout or opens the authorize dialog through a
 * LoginDialogListener subclass. SessionListener then swaps the image and saves or clears
 * SessionStore. init must run before any click, since it attaches the click listener and sets mFb.
 * When logout completes, the button is hidden and the activity's Facebook dialog is replaced with
 * a new one that is shown.
 */
package sollabex.hicore;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import sollabex.hibeta.R;

class LoginButton extends ImageButton {
    private Facebook mFb;
    private String[] mPermissions;
    private Handler mHandler;
    /**
     * Created with the button, so it exists before init; its callbacks update the image and the
     * stored session.
     */
    private SessionListener mSessionListener = new SessionListener();
	
	public LoginButton(Context context) {
		super(context);
	}
	
	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    /**
     * Login button initialization. Needs to be called before the it is usable.
     * 
     * @param fb
     * @param permissions additional permissions for log in
     */
    public void init(Facebook fb, String[] permissions) {
		Log.i("HappyFacebook", "LoginButton::init() ");
		
        mFb = fb;
        mPermissions = permissions;
        mHandler = new Handler();
		
        setBackgroundColor(Color.TRANSPARENT);
        setAdjustViewBounds(true);
		
        // Image follows the session at init time, e.g. a still valid session opens on the logout
        // image.
        setImageResource(mFb.isSessionValid() ? R.drawable.logout_button : R.drawable.login_button);
		
        drawableStateChanged();
		
        // set the button click listener
        setOnClickListener(new ButtonOnClickListener());
    }
    
    /**
     * The Login button click listener. It starts the Facebook log in process,
     * if not already logged in. Otherwise, does log out. 
     */
    class ButtonOnClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Each click re-checks the session itself, so the action follows the Facebook object
            // rather than the current image.
            if (mFb.isSessionValid()) {
                Log.i("HappyFacebook", "ButtonOnClickListener::onClick() logout");
				
                // Only logs; the image returns to login in onLogoutFinish, after the async logout
                // has completed.
                mSessionListener.onLogoutBegin();
                AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
                // The runner performs the logout off the UI thread, which is why
                // LogoutRequestListener posts its UI work with runOnUiThread.
                asyncRunner.logout(getContext(), new LogoutRequestListener());
            } else {
                Log.i("HappyFacebook", "ButtonOnClickListener::onClick() FB authorize");
                // Each override first runs LoginDialogListener's handling, such as starting the
                // data loads and hiding the dialog, and then notifies the session listener.
                mFb.authorize(getContext(), "YOUR_FACEBOOK_APP_ID", mPermissions, new LoginDialogListener() {
                    public void onComplete(Bundle values) { super.onComplete(values); mSessionListener.onAuthSucceed(); }
                    public void onFacebookError(FacebookError e) { super.onFacebookError(e); mSessionListener.onAuthFail(e.getMessage()); }
                    public void onError(DialogError e) { super.onError(e); mSessionListener.onAuthFail(e.getMessage()); }
                });
            }
        }
    }
    
    /*
     * Callback for logout
     */
    class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response) {
			Log.i("HappyFacebook", "LogoutRequestListener::onComplete()");
            // The activity is reached through its static mYSelf field, not through the button's
            // context.
            final HappyIslandActivity hia = HappyIslandActivity.mYSelf;
			try {
                hia.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						try {
							mSessionListener.onLogoutFinish();
							// Hides the button once logged out; nothing in this class makes it
							// visible again.
							setVisibility(View.INVISIBLE);
						} catch (Exception exception) {
							exception.printStackTrace();
                        }
                    }
                });
			} catch (Exception exception) {
				exception.printStackTrace();
			}
            // replace the Facebook dialog with a fresh one and show it
            hia.runOnUiThread(new Runnable() {
                @Override
                public void run() { 
                    final HappyIslandActivity hia = HappyIslandActivity.mYSelf;
					try {
						// If the dialog is null, this throws and is caught, and no new dialog is
						// created.
						hia.mFacebookDialog.dismiss();
                        hia.mFacebookDialog = null;
                        hia.mFacebookDialog = new HappyFacebookDialog(hia, hia.mHappyFacebookDialogListener);
                        hia.mFacebookDialog.show();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
                }
            });
            
        }
    }
    /*
     * internal class to handle login and logout events.
     */
    class SessionListener implements AuthListener, LogoutListener {
        public void onAuthSucceed() {
            setImageResource(R.drawable.logout_button);
            // Saves the session held by mFb; onLogoutFinish clears the same store.
            SessionStore.save(mFb, getContext());
        }

        /**
         * Only logs, so after a failure the image stays on login.
         */
        public void onAuthFail(String error) {
			Log.i("HappyFacebook", "SessionListener::onAuthFail()");
        }

        public void onLogoutBegin() {
			Log.i("HappyFacebook", "SessionListener::onLogoutBegin()");
        }

        public void onLogoutFinish() {
            SessionStore.clear(getContext());
			Log.i("HappyFacebook", "SessionListener::onLogoutFinish()");
            setImageResource(R.drawable.login_button);
        }
    }
}

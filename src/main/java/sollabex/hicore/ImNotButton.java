/*
 * A button that switches Facebook users. On click it wipes the stored user preferences, name, id
 * and session. It then logs out and replaces the activity's shared dialog with a new one. init
 * must run before any click, because it stores the Facebook object and the dialog and installs the
 * listener. When the session is valid, the new dialog is shown by LogoutRequestListener once the
 * asynchronous logout completes. Otherwise the old dialog is replaced right away.
 */
package sollabex.hicore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

class ImNotButton extends Button {
    public Facebook                mFb;
    public HappyFacebookDialog     mHappyFacebookDialog;

    public ImNotButton(Context context) {
        super(context);
    }

    public ImNotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImNotButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);            
    }

    /**
     * Called by HappyFacebookDialog after the button has been added to the dialog's body.
     */
    public void init(Facebook fb, HappyFacebookDialog hfd) {
    	Log.i("HappyFacebook", "ImNotButton::init() ");
        mFb = fb;
        mHappyFacebookDialog = hfd;
        this.setOnClickListener(new ButtonOnClickListener());
    }

    class ButtonOnClickListener implements OnClickListener {
        public void onClick(View view) {
        	HappyIslandActivity hia = HappyIslandActivity.mYSelf;

        	// remove the preferences for this user
        	HappyIslandActivity.HappyUserPreferences.clear(hia);
        	// Saving right after clearing stores the emptied preferences, not just the in-memory
        	// copy.
        	HappyIslandActivity.HappyUserPreferences.save(hia);

        	// forget user info
        	hia.mFacebookUserName = "";
        	hia.mFacebookUserId = "";

        	// close any existing facebook session
            SessionStore.clear(getContext());
            // Assumes the dialog created mWelcomeText and mButtonImNot. Both exist only when a user name
            // was known.
            mHappyFacebookDialog.mWelcomeText.setText("");
            mHappyFacebookDialog.mButtonImNot.setVisibility(View.INVISIBLE);

            if (mFb.isSessionValid()) {
            	Log.i("HappyFacebook", "ImNotButton::onClick() logout");
	        	AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
	            asyncRunner.logout(getContext(), new LogoutRequestListener());
	            // The token is cleared right after the logout request starts, without waiting for
	            // its reply, and the cleared session is then stored.
	            mFb.setAccessToken(null);
                mFb.setAccessExpires(0);
                SessionStore.save(mFb, getContext());
            } else {
            	Log.i("HappyFacebook", "ImNotButton::onClick() ");
	            // The logout is attempted even without a valid session; failures are only printed,
	            // and the local token is cleared anyway.
	            try {
		        	AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
		            asyncRunner.logout(getContext(), new LogoutRequestListener());
	            }
	            catch(Exception exception) {
	            	exception.printStackTrace();
	            }
	            mFb.setAccessToken(null);
	            mFb.setAccessExpires(0);
	            SessionStore.save(mFb, getContext());
            	
				// show a fresh login with facebook dialog
        		hia.runOnUiThread(new Runnable() {
					public void run() {
			        	HappyIslandActivity hia = HappyIslandActivity.mYSelf;
						try {
				            // The old dialog is dismissed before being replaced, so only one stays
				            // on screen; the new one reads the cleared user state.
				            hia.mFacebookDialog.dismiss();
				            hia.mFacebookDialog = null;
				            hia.mFacebookDialog = new HappyFacebookDialog(hia, hia.mHappyFacebookDialogListener);
				            hia.mFacebookDialog.show();
						}
						catch(Exception exception) {
							exception.printStackTrace();
						}
					}
				});
            }
        }
    }

    /**
     * AsyncFacebookRunner calls back off the UI thread, so the dialog swap is posted with
     * runOnUiThread.
     */
    class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response) {
        	Log.i("HappyFacebook", "LogoutRequestListener::onComplete()");
        	HappyIslandActivity hia = HappyIslandActivity.mYSelf;
			// jump to the login with facebook dialog
    		hia.runOnUiThread(new Runnable() {
				public void run() {
		        	HappyIslandActivity hia = HappyIslandActivity.mYSelf;
					try {
			            hia.mFacebookDialog.dismiss();
			            hia.mFacebookDialog = null;
			            hia.mFacebookDialog = new HappyFacebookDialog(hia, hia.mHappyFacebookDialogListener);
			            hia.mFacebookDialog.show();
					}
					catch(Exception exception) {
						exception.printStackTrace();
					}
				}
			});
        }
    }
  
}

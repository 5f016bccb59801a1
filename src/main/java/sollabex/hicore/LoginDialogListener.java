/*
 * Handles Facebook dialog callbacks for the login flow. onPageStarted pulls a session key from the
 * "session" parameter of each page URL and stores it on the activity. onComplete starts the
 * activity's four async loads, including the app's own authentication, and hides the activity's
 * Facebook dialog on the UI thread. Errors and cancel are only logged. LoginButton subclasses this
 * class to add its session handling after these steps.
 */
package sollabex.hicore;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

class LoginDialogListener implements Facebook.DialogListener {
	
	/**
	 * Runs for every page the dialog loads, so each URL with a session parameter overwrites the
	 * stored key.
	 */
	public void onPageStarted(String url) {
		Log.i("HappyFacebook", "LoginDialogListener::onPageStarted()");
		// the query part may carry the session, so it is left out of the log
		Log.d("LoginDialogListener", " url = " + (url == null ? null : url.split("\\?")[0]));
        try {
            HappyIslandActivity hia = HappyIslandActivity.mYSelf;
            
            // the session key is sent as JSON in the "session" query parameter
            // A null url, malformed JSON or missing session_key throws and is caught below.
            // mSessionKey then keeps its previous value.
            Uri uri = Uri.parse(url);
            String encodedjson = uri.getQueryParameter("session");
            String sessionKey = null;
            if (encodedjson != null) {
                JSONObject sessionInfoJSON = new JSONObject(encodedjson);
                sessionKey = sessionInfoJSON.getString("session_key");
                Log.w("HappyFacebookDialogListener", " session key received");
                hia.mSessionKey = sessionKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

				
	}

	public void onComplete(Bundle values) {
		
		Log.i("HappyFacebook", "LoginDialogListener::onComplete()");
        final HappyIslandActivity hia = HappyIslandActivity.mYSelf;
        // All four calls share one try, so if an earlier call throws, the later ones are skipped;
        // the dialog is still hidden by the separate try below.
        try {
            hia.AsyncGetFacebookUserInfo();
            hia.AsyncGetFacebookFriends();
            hia.AsyncSollabexAuthenticate();
            hia.AsyncLoadUserData(); 
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
        try {
            hia.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final HappyIslandActivity hia = HappyIslandActivity.mYSelf;
                    // hide keeps the same dialog object, whereas the logout path dismisses it and
                    // replaces it.
                    hia.mFacebookDialog.hide();
                }
            });
		} catch (Exception exception) {
			exception.printStackTrace();
		}
       
	}

    public void onFacebookError(FacebookError e) {
		Log.i("HappyFacebook", "LoginDialogListener::onFacebookError()  " + e.getMessage());
    }

    public void onError(DialogError e) {
		Log.i("HappyFacebook", "LoginDialogListener::onError()  " + e.getMessage());
    }

    public void onCancel() {
		Log.i("HappyFacebook", "LoginDialogListener::onCancel()");
    }

}

package sollabex.hicore;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

/**
 * Logs a request's errors; onComplete is left to the subclasses.
 */
abstract class BaseRequestListener implements RequestListener {

    public void onFacebookError(FacebookError e) {
        Log.i("HappyFacebook", "BaseRequestListener::onFacebookError()  " + e.getMessage());
    }
}

/*
 * Stand-in for the Facebook Android SDK's runner (see Facebook.java): logout ends the session on
 * a worker thread and reports to the listener from there.
 */
package com.facebook.android;

import android.content.Context;

public class AsyncFacebookRunner {

    public interface RequestListener {
        public void onComplete(String response);
        public void onFacebookError(FacebookError e);
    }

    private final Facebook mFb;

    public AsyncFacebookRunner(Facebook fb) {
        mFb = fb;
    }

    public void logout(Context context, final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                mFb.setAccessToken(null);
                mFb.setAccessExpires(0);
                listener.onComplete("true");
            }
        }.start();
    }
}

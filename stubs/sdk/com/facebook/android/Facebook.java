/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt here). It signs in one
 * account without a screen and answers Graph requests from JSON files under the folder named by
 * the system property facebook.graph (default stubs/data/graph): "me/friends" is me/friends.json.
 * With no me.json there is no account to sign in.
 */
package com.facebook.android;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public class Facebook {

    public interface DialogListener {
        public void onPageStarted(String url);
        public void onComplete(Bundle values);
        public void onFacebookError(FacebookError e);
        public void onError(DialogError e);
        public void onCancel();
    }

    private String mAccessToken = null;
    private long mAccessExpires = 0;

    public Facebook() {
    }

    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public void authorize(Context context, String appId, String[] permissions, DialogListener listener) {
        if (!graphFile("me").isFile()) {
            listener.onFacebookError(new FacebookError("no account to sign in"));
            return;
        }
        String sessionKey = UUID.randomUUID().toString();
        listener.onPageStarted(Uri.parse("fbconnect://success").buildUpon()
            .appendQueryParameter("session", "{\"session_key\":\"" + sessionKey + "\"}").build().toString());
        // An access token of this kind carries the session key between the app id and a secret.
        setAccessToken(appId + "|" + sessionKey + "|" + UUID.randomUUID());
        setAccessExpires(System.currentTimeMillis() + 3600 * 1000L);
        listener.onComplete(new Bundle());
    }

    public String request(String graphPath) throws IOException {
        return new String(Files.readAllBytes(graphFile(graphPath).toPath()), "UTF-8");
    }

    private static File graphFile(String graphPath) {
        return new File(System.getProperty("facebook.graph", "stubs/data/graph"), graphPath + ".json");
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }
}

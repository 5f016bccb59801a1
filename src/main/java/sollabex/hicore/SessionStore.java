/*
 * Keeps the Facebook access token and its expiry in a private SharedPreferences file. restore
 * copies them into the given Facebook object and returns whether that session is valid, and clear
 * deletes both.
 */
package sollabex.hicore;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session (token and expiry) in the app's SharedPreferences.
 */
class SessionStore {
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    private static final String KEY = "facebook-session";

    public static boolean save(Facebook session, Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
            .putString(TOKEN, session.getAccessToken())
            .putLong(EXPIRES, session.getAccessExpires())
            .commit();
    }

    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // When nothing was saved, the token is null and the expiry 0.
        session.setAccessToken(savedSession.getString(TOKEN, null));
        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
        return session.isSessionValid();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
    }
}

/*
 * Sets up the game. onCreate reads the Sollabex server address from the manifest meta-data,
 * restores the saved Facebook session and the cached player name and id, makes the GL game view
 * the content and shows a HappyFacebookDialog built with a LoginDialogListener. The Async methods
 * queue loads on one worker thread, so they run one at a time in the order they are called. Each
 * load writes its result into the activity's fields, and later loads read what earlier ones wrote.
 * A load that fails is logged and skipped, and its field keeps its old value.
 */
package sollabex.hicore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's activity: the GL game view with the Facebook dialog over it, and the player's data
 * loaded on one background worker, in the order the loads are called.
 */
public class HappyIslandActivity extends Activity {

    static final String[] PERMISSIONS = new String[] {"publish_stream", "read_stream", "offline_access"};

    static HappyIslandActivity mYSelf;

    Facebook            mFacebook;
    HappyIslandView     mHappyIslandView;
    LoginDialogListener mHappyFacebookDialogListener;
    HappyFacebookDialog mFacebookDialog;

    String     mSessionKey;
    String     mFacebookUserName;
    String     mFacebookUserId;
    JSONArray  mFacebookFriends;
    String     mSollabexTicket;
    JSONObject mUserData;
    String     mSollabexServer;

    /**
     * One thread, so the queued loads never overlap.
     */
    final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    static {
        // Runs once when the class loads, before onCreate can run.
        System.loadLibrary("happyisland");
    }

    /**
     * The player's Facebook name and id, kept in the app's SharedPreferences.
     */
    public static class HappyUserPreferences {
        static final String PREFERENCES = "happy-user";
        static String mFacebookUserName = "";
        static String mFacebookUserId = "";

        /**
         * A key that was never saved reads as an empty string.
         */
        static void load(Context context) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            mFacebookUserName = preferences.getString("name", "");
            mFacebookUserId = preferences.getString("id", "");
        }

        /**
         * Only the in-memory copies are cleared; the stored file keeps its values until save
         * writes the empty strings.
         */
        public static void clear(Context context) {
            mFacebookUserName = "";
            mFacebookUserId = "";
        }

        public static void save(Context context) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("name", mFacebookUserName)
                .putString("id", mFacebookUserId)
                .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("HappyFacebook", "HappyIslandActivity::onCreate()");
        mYSelf = this;

        try {
            // With no meta-data the NullPointerException is caught here, and a missing key gives
            // null. Either way mSollabexServer stays null, and each Sollabex request then fails
            // with a malformed URL, which async logs.
            mSollabexServer = getPackageManager().getApplicationInfo(getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("sollabex.server");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        mFacebook = new Facebook();
        SessionStore.restore(mFacebook, this);
        HappyUserPreferences.load(this);
        // A returning player's name and id are known before any network load runs.
        mFacebookUserName = HappyUserPreferences.mFacebookUserName;
        mFacebookUserId = HappyUserPreferences.mFacebookUserId;

        mHappyIslandView = new HappyIslandView(this);
        mHappyIslandView.setRenderer(new OpenGLRenderer());
        setContentView(mHappyIslandView);

        mHappyFacebookDialogListener = new LoginDialogListener();
        mFacebookDialog = new HappyFacebookDialog(this, mHappyFacebookDialogListener);
        mFacebookDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHappyIslandView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHappyIslandView.onResume();
    }

    interface Load {
        void run() throws Exception;
    }

    /**
     * Any exception is logged as name() failed followed by the exception, then swallowed, so the
     * worker goes on to the next queued load.
     */
    private void async(final String name, final Load load) {
        mWorker.execute(new Runnable() {
            public void run() {
                Log.i("HappyFacebook", "HappyIslandActivity::" + name + "()");
                try {
                    load.run();
                } catch (Exception exception) {
                    Log.i("HappyFacebook", "HappyIslandActivity::" + name + "() failed " + exception);
                    exception.printStackTrace();
                }
            }
        });
    }

    public void AsyncGetFacebookUserInfo() {
        async("AsyncGetFacebookUserInfo", () -> {
            // If name is missing, getString throws and nothing changes. If only id is missing, the
            // activity already holds the new name, but nothing is saved.
            JSONObject me = new JSONObject(mFacebook.request("me"));
            mFacebookUserName = me.getString("name");
            mFacebookUserId = me.getString("id");
            HappyUserPreferences.mFacebookUserName = mFacebookUserName;
            HappyUserPreferences.mFacebookUserId = mFacebookUserId;
            HappyUserPreferences.save(this);
        });
    }

    public void AsyncGetFacebookFriends() {
        // The whole list is replaced by the response's data array.
        async("AsyncGetFacebookFriends", () ->
            mFacebookFriends = new JSONObject(mFacebook.request("me/friends")).getJSONArray("data"));
    }

    public void AsyncSollabexAuthenticate() {
        // A refusal makes getInputStream throw, so mSollabexTicket keeps its previous value.
        async("AsyncSollabexAuthenticate", () ->
            mSollabexTicket = new JSONObject(sollabexRequest("/authenticate?id=" + encode(mFacebookUserId)
                + "&session_key=" + encode(mSessionKey))).getString("ticket"));
    }

    public void AsyncLoadUserData() {
        async("AsyncLoadUserData", () ->
            mUserData = new JSONObject(sollabexRequest("/userdata?id=" + encode(mFacebookUserId))));
    }

    /**
     * A null value is sent as an empty parameter, e.g. session_key= with nothing after it. Form
     * encoding turns a space into +.
     */
    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * A GET on the Sollabex game server; a refusal (an HTTP error) throws.
     */
    private String sollabexRequest(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mSollabexServer + path).openConnection();
        // For a status of 400 or more, HttpURLConnection throws an IOException here instead of
        // returning the body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            // Runs whether the read succeeded or threw.
            connection.disconnect();
        }
    }
}

/*
 * A plain button that does nothing on click until init attaches its listener. A click has the
 * activity load the user's Facebook info, friends and user data. It then hides the activity's
 * Facebook dialog on the UI thread. The click path reaches the activity through
 * HappyIslandActivity.mYSelf rather than through the stored fields.
 */
package sollabex.hicore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.android.Facebook;

class OkButton extends Button {
    public Facebook mFb;
    public HappyFacebookDialog mHappyFacebookDialog;

	public OkButton(Context context) {
		super(context);
	}

	public OkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OkButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void init(Facebook fb, HappyFacebookDialog hfd) {
        Log.i("HappyFacebook", "OkButton::init() ");
        mFb = fb;
        mHappyFacebookDialog = hfd;
        setOnClickListener(new ButtonOnClickListener());
    }
	
	class ButtonOnClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            final HappyIslandActivity hia = HappyIslandActivity.mYSelf;
            try {
                // Unlike LoginDialogListener.onComplete, no AsyncSollabexAuthenticate call is
                // made here.
                hia.AsyncGetFacebookUserInfo();
                hia.AsyncGetFacebookFriends();
                hia.AsyncLoadUserData();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // A separate try, so the dialog is still hidden when one of the load calls throws;
            // runOnUiThread keeps the hide on the UI thread.
            try {
                hia.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final HappyIslandActivity hia = HappyIslandActivity.mYSelf;
                        hia.mFacebookDialog.hide();
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
	}
}

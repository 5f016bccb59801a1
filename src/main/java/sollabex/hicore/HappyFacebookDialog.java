package sollabex.hicore;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;

import sollabex.hibeta.R;

/*
 *  Happy Facebook platform dialog class:
 *  
 */
class HappyFacebookDialog extends Dialog {

    static final String   FB_ICON            = "icon.png";

    static final String   DISPLAY_STRING     = "touch";
    
    static final int      HAPPY_BROWN        = 0xff8b4513;
    static final int      HAPPY_YELLOW       = 0xffffff00;
    static final int      HAPPY_SPLASHFILL   = 0xfff5deb3;

    /**
     * Width and height in dp. onCreate multiplies them by the display density, so portrait at
     * density 1.5 becomes 420 by 630 pixels.
     */
    static final float[]  DIMENSIONS_LANDSCAPE = {460, 260};
    static final float[]  DIMENSIONS_PORTRAIT  = {280, 420};

    static final FrameLayout.LayoutParams FILL =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    static final int MARGIN  =  4;
    static final int PADDING =  2;

    /**
     * These views are public so other classes can reach them; ImNotButton clears mWelcomeText and
     * hides mButtonImNot. Any of them stays null when setUpContents does not create it.
     */
    public LinearLayout            mContent;
    public LinearLayout            mBody;
    public TextView                mTitle;
    public TextView                mWelcomeText;
    public TextView                mStatusText;
    public LoginButton             mLoginButton;
    public ImNotButton             mButtonImNot;
    public OkButton                mOkButton;

    /**
     * Kept from the constructor; the code shown here only stores it.
     */
    public Facebook.DialogListener mListener;

    public HappyFacebookDialog(Context context, Facebook.DialogListener listener) 
    {
        super(context);
        mListener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mContent.setBackgroundColor(HAPPY_SPLASHFILL);

        mBody = new LinearLayout(getContext());
        mBody.setOrientation(LinearLayout.VERTICAL);
        mBody.setGravity(Gravity.CENTER);
        mBody.setPadding(10, 10, 10, 10);
        mBody.setBackgroundColor(HAPPY_SPLASHFILL);

        // setUpTitle must run first: it calls requestWindowFeature, which Android rejects once
        // content is added, and it puts the title above mBody.
        setUpTitle();
        mContent.addView(mBody);
        setUpContents();

        // Portrait is chosen only when the width is strictly less than the height, so a square
        // display gets the landscape box.
        Display display  = getWindow().getWindowManager().getDefaultDisplay();
        float   density  = getContext().getResources().getDisplayMetrics().density;
        float[] dims = display.getWidth() < display.getHeight() ?
                       DIMENSIONS_PORTRAIT : DIMENSIONS_LANDSCAPE;
        // Adding 0.5 before truncating rounds to the nearest pixel: 260 dp at density 1.33 gives
        // 345.8, plus 0.5 is 346.3, which becomes 346.
        addContentView(mContent, new FrameLayout.LayoutParams(
                          (int)(dims[0] * density + 0.5f),
                          (int)(dims[1] * density + 0.5f)));
    }

    private void setUpTitle() {
    	// The platform title bar is removed; the TextView built below stands in for it as the
    	// first child of mContent.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        Drawable icon = getContext().getResources().getDrawable(R.drawable.app_icon_mobile);
        mTitle = new TextView(getContext());
        mTitle.setText("Happy Island");
        mTitle.setTextColor(HAPPY_YELLOW);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setBackgroundColor(HAPPY_BROWN);
        mTitle.setPadding(6 , 4, 4, 4);
        mTitle.setCompoundDrawablePadding(6);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        mContent.addView(mTitle);
    }

    private void setUpContents() 
    {
        // Every decision below reads this static instance, so mYSelf must point at a live activity
        // before the dialog is shown.
        HappyIslandActivity hia = HappyIslandActivity.mYSelf;

        // One params object is shared by every button added below; the two assignments repeat the
        // values already passed to the constructor.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width  = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A null or empty name means no user is known, and then no welcome line is shown.
        if (hia.mFacebookUserName != null && !hia.mFacebookUserName.equals("")) {
	        mWelcomeText = new TextView(getContext());
	        mWelcomeText.setText("Welcome " + hia.mFacebookUserName);
	        mWelcomeText.setTextColor(Color.BLACK);
	        mWelcomeText.setTypeface(Typeface.DEFAULT_BOLD);
	        mWelcomeText.setPadding(6 , 4, 4, 4);
	        mWelcomeText.setCompoundDrawablePadding(6);
	        mWelcomeText.setGravity(Gravity.CENTER_HORIZONTAL);
	        mBody.addView(mWelcomeText);
        }
            
        // With a valid session, the body offers the OK button. The login button is added as well
        // only when no user name is known.
        if (hia.mFacebook.isSessionValid()) {
            mStatusText = new TextView(getContext());
            mStatusText.setText("You are already connected to Facebook");
            mStatusText.setTextColor(Color.BLACK);
            mStatusText.setTypeface(Typeface.DEFAULT_BOLD);
            mStatusText.setPadding(6 , 4, 4, 4);
            mStatusText.setCompoundDrawablePadding(6);
            mStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
            mBody.addView(mStatusText);
        	
	        // The "Ok" button to part from
        	mOkButton = new OkButton(getContext());
	        mOkButton.setLayoutParams(lp);
	        mOkButton.setText("Ok, lets play Happy Island");
	        mBody.addView(mOkButton);
	        // init runs after addView and receives this dialog as well as the Facebook object.
	        mOkButton.init(hia.mFacebook, this);
	        
	        if (hia.mFacebookUserName == null || hia.mFacebookUserName.equals("")) {
		        // Login with Facebook button
		        mLoginButton = new LoginButton(getContext());
		        mLoginButton.setLayoutParams(lp);
		        mLoginButton.setPadding(30, 30, 30 , 30);
		        mBody.addView(mLoginButton);
		        // The login button asks for the permission set defined statically on the activity.
		        mLoginButton.init(hia.mFacebook, HappyIslandActivity.PERMISSIONS);
	        }
        } else {
            // Without a valid session, the body always shows the connect prompt and a login
            // button.
            mStatusText = new TextView(getContext());
            mStatusText.setText("Please connect to Facebook to play Happy Island.");
            mStatusText.setTextColor(Color.BLACK);
            mStatusText.setTypeface(Typeface.DEFAULT_BOLD);
            mStatusText.setPadding(6 , 4, 4, 4);
            mStatusText.setCompoundDrawablePadding(6);
            mStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
            mBody.addView(mStatusText);

	        // Login with Facebook button
	        mLoginButton = new LoginButton(getContext());
	        mLoginButton.setLayoutParams(lp);
	        mLoginButton.setPadding(30, 30, 30 , 30);
	        mBody.addView(mLoginButton);
	        mLoginButton.init(hia.mFacebook, HappyIslandActivity.PERMISSIONS);
        }

        // This uses the same condition as mWelcomeText, so mWelcomeText always exists when this
        // button does. ImNotButton relies on that when it clears the text.
        if (hia.mFacebookUserName != null && !hia.mFacebookUserName.equals("")) {
	        // The "I'm not" button for switching users
	        mButtonImNot = new ImNotButton(getContext());
	        mButtonImNot.setLayoutParams(lp);
	        mButtonImNot.setText("I'm not " + hia.mFacebookUserName);
	        mBody.addView(mButtonImNot);
	        mButtonImNot.init(hia.mFacebook, this);
        }
    }
}

/*
 * Android launcher activity for the game, built on the shared GameActivity base. A static
 * initializer loads the native libraries, and each start-up callback records its time for the
 * start-up trace before calling the base class. onCreate sets up crash reporting and Firebase,
 * builds the GL view, and stores billing and Facebook managers in static fields that the later
 * lifecycle callbacks forward to. The activity also builds help dialogs for two dialog ids, and a
 * gift card prompt that sends the typed key to the render thread while a replaceable progress
 * dialog stays up.
 */
package com.jalvonia.fishblast;

import app.store.BillingManager;
import app.store.SignatureHasher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.valberia.facebook.FacebookManager;
import com.valberia.helper.EzAppUtils;
import com.valberia.helper.FacebookUtils;
import com.valberia.helper.FirebaseHelper;
import com.valberia.render.GameActivity;
import com.valberia.render.GameGLSurfaceView;
import com.google.firebase.perf.metrics.AppStartTrace;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class GameApp extends GameActivity {
	/**
	 * Properties
	 */
    public static GameApp instance;
    
    // progress dialogs
    private ProgressDialog progressDialog = null;
    
    /**
     * Methods
     */
    
    // load the C++ lib first
    static {
        // The shared C++ runtime is loaded first so it is already in place when the game library
        // loads; both load once per class, before any instance exists.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("kudogames");
    }
    
    public GameApp(){
    	super();
    	
    	// Dialog code below reaches the activity through this static field, so it always points at
    	// the most recently constructed instance.
    	instance = this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Recorded before super.onCreate so the trace marks the start of creation rather than its
    	// end.
    	AppStartTrace.setLauncherActivityOnCreateTime("com.jalvonia.fishblast.GameApp");
    	super.onCreate(savedInstanceState);

		// Set up Crash Reporting
		Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

		// Set up Firebase
		new FirebaseHelper(this);

    	super.setPackageName(getApplication().getPackageName() );

		Log.d("ezjoy","KeyHash:" + SignatureHasher.getSignatureHash());

		// The layout must be set before findViewById, and the text field is attached to the view
		// before the view is handed to the base class.
		setContentView(R.layout.main);
	    GameGLSurfaceView gameView = findViewById(R.id.game_view);
	    gameView.setTextField(findViewById(R.id.textField));
	    setGLView(gameView);

	    // onResume, onPause, onActivityResult and onDestroy call through these static fields
	    // without null checks, so they rely on onCreate having set them.
	    BillingManager.instance = new BillingManager(this);
	    FacebookManager.instance = new FacebookManager(this);
	    FacebookUtils.registerCallbackResults();

		// Initialize AppLovin SDK
		AppLovinSdk.initializeSdk(this);
	}
	
	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.jalvonia.fishblast.GameApp");
		super.onStart();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 2 gives the billing-not-supported dialog and id 1 the cannot-connect dialog; any
        // other id returns null.
        switch (id) {
            // billing not supported
            case 2:
                dialog = createHelpDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            // cannot connect
            case 1:
                dialog = createHelpDialog(R.string.cannot_connect_title,
                        R.string.cannot_connect_message);
                break;
        }
        return dialog;
    }

    @Override
    public void onResume() {
    	AppStartTrace.setLauncherActivityOnResumeTime("com.jalvonia.fishblast.GameApp");
        super.onResume();
        // Started here and stopped in onPause, so tracking runs only while the activity is in the
        // foreground.
        FacebookManager.instance.startTracking();
		EzAppUtils.getGaldeliaInstance().a();
    }

    @Override
    public void onPause() {
    	super.onPause();
        FacebookManager.instance.stopTracking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Every result goes to both managers whatever its requestCode.
    	BillingManager.instance.onActivityResult(requestCode, resultCode, data);
    	FacebookManager.instance.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	BillingManager.instance.onDestroy(this);
    }

    public String getExtraUrl(){
    	// No extra URL is supplied by this activity.
    	return null;
    }

	public void onReady() {
	}

	/**
	 * Create a warning dialog with a 'Learn more' button that opens the help url.
	 * @param titleId Dialog title id.
	 * @param messageId Dialog message id.
	 * @return The warning dialog.
	 */
	private Dialog createHelpDialog(int titleId, int messageId) {
		// For example, "help/%lang%-%region%" under an en_US locale becomes "help/en-us" before it
		// is parsed.
		final Uri uri = Uri.parse(localizeUrl(getString(R.string.help_url)));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId)
		        .setIcon(android.R.drawable.stat_sys_warning)
		        .setMessage(messageId)
		        .setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener()
				{
					public void onClick (DialogInterface dialog, int which)
					{
						// The "Learn more" button opens the localized help URI in whichever app
						// handles ACTION_VIEW.
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
		return builder.create();
	}
	
    /**
     * Display a dialog box for entering a gift card ID
     */
	public void showGiftCardDialog() {
		// Get input_text.xml view
		LayoutInflater li = (LayoutInflater) GameActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = li.inflate(R.layout.input_text, null);
    
	    final EditText input = view.findViewById(R.id.input);
	    input.setHint("Input your gift card ID here");
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.instance)
	    .setTitle("Gift Card System")
	    .setView(view)
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	           
	        	// The text is read here on the UI thread and captured as a final string, since the
	        	// key is used later on the render thread.
	        	final String s = input.getText().toString();
				GameApp.instance.runOnRenderThread(new Runnable() {
					public void run() {
						EzAppUtils.onGiftCardKey(s);
					}
				});
				// The connecting dialog is shown right away, before the render thread has handled
				// the key.
				GameApp.this.showConnectingDialog();
	        }
	    })
	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
	    builder.show();	    
	}
	
	public void cancelConnecting(){
		dismissConnectingDialog();
	}
	
    private void showConnectingDialog(){
		// Any earlier dialog is dismissed first, so the field only ever holds one live dialog.
		dismissConnectingDialog();

		progressDialog = new ProgressDialog(GameActivity.instance);
		progressDialog.setTitle("Connecting to gift center...");
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(true);

		// OK only cancels the dialog; the field keeps its reference until dismissConnectingDialog
		// runs.
		progressDialog.setButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		    }
		});
		
		progressDialog.show(); 
    }
    
    private void dismissConnectingDialog(){
		if(progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a second dismiss call do nothing.
			progressDialog = null;
		}
    }

	// Replaces %lang% and %region% with actual device values.
	private String localizeUrl(String url)
	{
		// The locale is only read when a placeholder is present; an empty country leaves
		// "%region%" as an empty string.
		if (url.contains("%lang%") || url.contains("%region%"))
		{
			Locale locale = Locale.getDefault();
			url = url.replace("%lang%", locale.getLanguage().toLowerCase())
				     .replace("%region%", locale.getCountry().toLowerCase());
		}
		return url;
	}
}

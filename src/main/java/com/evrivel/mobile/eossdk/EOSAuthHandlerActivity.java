package com.evrivel.mobile.eossdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

// Handles the callback from the browser after the user logs in to an external
// authentication/signin provider, passes the returned URL to the EOS SDK and
// brings the app back to the front.
public class EOSAuthHandlerActivity extends Activity 
{
	
	public native void auth(String url);
	
	/**
	 * Must run before auth is called; the native method resolves in this library.
	 */
	static
    {
        System.loadLibrary("EOSSDK");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		intent.getAction();
		Uri urlData = intent.getData();
		
		// This will resume auth
		auth(urlData.toString());
		
		// Bring the app's launch activity back to the front
		Intent focusIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// CLEAR_TOP with SINGLE_TOP reuses the existing launch activity, closing any above it,
		// instead of stacking a new copy.
		focusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
			Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(focusIntent);
		//Now we are done
		finish();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
}

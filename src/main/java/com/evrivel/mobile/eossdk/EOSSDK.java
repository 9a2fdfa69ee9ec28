package com.evrivel.mobile.eossdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

public class EOSSDK {
	
	private static final String LOG_TAG = "EOSSDK";
	
	/**
	 * Must be set through init before any keychain or LaunchURL call.
	 */
	static Context ApplicationContext = null;

	/**
	 * These codes are LaunchURL's return values as listed in its doc comment; callers match on the
	 * numbers, so keep them fixed.
	 */
	private static final int ERR_NO_ERROR = 0;
	
	private static final int ERR_NONVALID_URL = 1;
	private static final int ERR_RESOLVEACTIVITY_NULL = 2;
	private static final int ERR_ACTIVITYNOTFOUND_EXCEPTION = 3;
	private static final int ERR_GENERIC_EXCEPTION = 4;
	
	public static void init(Context applicationContext) 
	{		
		ApplicationContext = applicationContext;
	}
	
	////------- keychain utlities
	
	static final String KEYCHAIN_PREFS_FILENAME = "EOS_KeychainPreferences";
	
	/**
	 *  @purpose Reads a string value associated to the keyname from an internal store
	 * 			.. the store is an EncryptedSharedPreferences file whose master key
	 * 			   is kept in the android.security.KeyStore
	 *			
	 *  @parameters 
	 *      keyName: a string that contains the key name
	 *  
	 *  @return
	 *     return the retrieved string associated to the keyname provided,
	 *     or an empty string if it is missing or reading failed
	 *   
	 */
	public static String Keychain_ReadValue(String keyName)
	{		
		String keyValue = "";
		try
		{
			// The file name, master key spec and both schemes must match those in
			// Keychain_WriteValue, or stored entries cannot be read back.
			SharedPreferences sharedPref = EncryptedSharedPreferences.create(
					KEYCHAIN_PREFS_FILENAME,
					MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
					ApplicationContext,
					EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
			
			
			// A missing key, a stored empty string and a failure all return "".
			keyValue = sharedPref.getString(keyName, "");
		}
	   	catch (Exception e) 
	   	{
	   	    Log.d(LOG_TAG, "[JAVA} Keychain_ReadValue: Failed with exception " + e.getMessage());
	   	    keyValue = "";
	    }
		return keyValue;
	}
	
	/**
	 *	@purpose 
	 *      Writes a string value associated to the keyname to an internal store
	 *      (an EncryptedSharedPreferences file whose master key is kept in the
	 *      android.security.KeyStore)
	 *
	 *	@parameters 
	 *		keyName: a string that contains the key name
	 *		
	 *      keyValue: a string that contains the key value
	 *		            to be stored, then retrieved later
	 *	
	 *	@return
	 *		Write was successful
	 *
	 */
	public static boolean Keychain_WriteValue(String keyName, String keyValue)
	{
		
		boolean success = false;
		try
		{
			SharedPreferences sharedPref = EncryptedSharedPreferences.create(
					KEYCHAIN_PREFS_FILENAME,
					MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
					ApplicationContext,
					EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
			
			
			// commit writes synchronously and reports whether the write reached storage, which
			// apply would not.
			success = sharedPref.edit().putString(keyName, keyValue).commit();
		}
	   	catch (Exception e)
	   	{
	   	    Log.d(LOG_TAG, "[JAVA} Keychain_WriteValue: Failed with exception " + e.getMessage());
	   	    success = false;
	    }
		return success;
	}
	
	/**
	 * @return <code>0</code> success.			
	 *         <code>1</code> invalid URL.			
	 *         <code>2</code> resolveActivity is null, browser not found.  			
	 *         <code>3</code> activityNotFound.		
	 *         <code>4</code> generic exception.
	 */
	public static int LaunchURL(String URL)	
	{
		if (!URL.startsWith("https://"))
		{
			return ERR_NONVALID_URL;
		}

		try
		{
			// Open the URL in an external browser
			Intent BrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));

			BrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY);
			BrowserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Started from the application context, so it needs its own task
			BrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

			// A null resolution means no app handles the URL, reported as code 2 rather than as an
			// exception.
			if (BrowserIntent.resolveActivity(ApplicationContext.getPackageManager()) != null)
			{
				ApplicationContext.startActivity(BrowserIntent);
				return ERR_NO_ERROR;
			}
			else
			{
				return ERR_RESOLVEACTIVITY_NULL;
			}		
		}
		catch (ActivityNotFoundException ex)				// sanitycheck
		{
			return ERR_ACTIVITYNOTFOUND_EXCEPTION;
		}
		catch (Exception ex)
		{
			return ERR_GENERIC_EXCEPTION;
		}
	}
}

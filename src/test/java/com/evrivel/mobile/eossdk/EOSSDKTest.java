/*
 * Checks EOSSDK under Robolectric in three areas: LaunchURL's result codes as a browsing activity
 * appears and the context goes away, the keychain round trip, and EOSAuthHandlerActivity handing a
 * redirect on through a system property and reopening the launcher activity. EOSSDK.init sets the
 * context that the first two tests depend on. Passing null to it afterwards checks each call's
 * result without a context.
 */
package com.evrivel.mobile.eossdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class EOSSDKTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	// Registers an activity that receives intents matching the filter, as an installed app would.
	private ComponentName register(String activity, IntentFilter filter)
	{
		ComponentName component = new ComponentName(app.getPackageName(), activity);
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(component);
		packages.addIntentFilterForActivity(component, filter);
		return component;
	}

	@Test
	public void launchURLOpensHttpsPagesInTheBrowser()
	{
		EOSSDK.init(app);
		// No activity handles https yet, so LaunchURL gives 2 here, and 0 once Browser is
		// registered.
		assertEquals(2, EOSSDK.LaunchURL("https://login.example/"));
		IntentFilter browsing = new IntentFilter(Intent.ACTION_VIEW);
		browsing.addCategory(Intent.CATEGORY_DEFAULT);
		browsing.addDataScheme("https");
		register("Browser", browsing);
		assertEquals(0, EOSSDK.LaunchURL("https://login.example/"));
		assertEquals("https://login.example/", shadowOf(app).getNextStartedActivity().getDataString());
		// Browser's filter names only https, so an http URL gets 1, not the 2 seen when no browser
		// existed.
		assertEquals(1, EOSSDK.LaunchURL("http://login.example/"));
		EOSSDK.init(null);
		// After init(null) the same https URL gives 4, even though Browser is still registered.
		assertEquals(4, EOSSDK.LaunchURL("https://login.example/"));
	}

	@Test
	public void keychainReadsBackWhatItWrote()
	{
		EOSSDK.init(app);
		assertTrue(EOSSDK.Keychain_WriteValue("user", "alice"));
		assertTrue(EOSSDK.Keychain_WriteValue("token", "t0k3n"));
		assertEquals("alice", EOSSDK.Keychain_ReadValue("user"));
		assertEquals("t0k3n", EOSSDK.Keychain_ReadValue("token"));
		// A key that was never written reads back as an empty string, not null.
		assertEquals("", EOSSDK.Keychain_ReadValue("never written"));
		EOSSDK.init(null);
		// With no context, writes return false and reads give an empty string, even for user,
		// which was written above.
		assertFalse(EOSSDK.Keychain_WriteValue("user", "bob"));
		assertEquals("", EOSSDK.Keychain_ReadValue("user"));
	}

	@Test
	public void authHandsTheRedirectOnAndBringsTheAppBack()
	{
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName main = register("Main", launcher);
		String redirect = "eosapp://auth?code=42";
		EOSAuthHandlerActivity activity = Robolectric.buildActivity(EOSAuthHandlerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create().get();
		// Creating the activity is enough to store the whole redirect URI in this property.
		assertEquals(redirect, System.getProperty("eossdk.auth"));
		Intent focus = shadowOf(app).getNextStartedActivity();
		assertEquals(main, focus.getComponent());
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		// The mask lets the intent carry other flags, as long as both of these are set.
		assertEquals(flags, focus.getFlags() & flags);
		assertTrue(activity.isFinishing());
	}
}

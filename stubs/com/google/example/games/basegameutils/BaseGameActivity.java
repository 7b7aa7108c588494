// Stand-in for Play Games' sign-in base activity: signing in succeeds at once, with no account.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	private final GoogleApiClient apiClient = new GoogleApiClient();

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void beginUserInitiatedSignIn() {
		onSignInSucceeded();
	}

	/**
	 * The real signOut disconnects the client; this one has an empty body.
	 */
	public void signOut() {
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}

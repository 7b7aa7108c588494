// Stand-in for the StartApp ad SDK's splash settings: no splash is shown; it logs each call.
package com.startapp.android.publish.splash;

import android.util.Log;

import com.startapp.android.publish.StartAppAd;

public class SplashConfig {

	/**
	 * This enum has only DEEP_BLUE, while the real SDK's Theme enum offers several more themes.
	 */
	public enum Theme { DEEP_BLUE }

	public SplashConfig setTheme(Theme theme) {
		Log.i(StartAppAd.TAG, "setTheme " + theme);
		return this;
	}

	public SplashConfig setAppName(String appName) {
		Log.i(StartAppAd.TAG, "setAppName " + appName);
		return this;
	}

	public SplashConfig setLogo(int drawableId) {
		Log.i(StartAppAd.TAG, "setLogo " + drawableId);
		return this;
	}
}

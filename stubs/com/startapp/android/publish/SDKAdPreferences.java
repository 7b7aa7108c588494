// Stand-in for the StartApp ad SDK's targeting preferences: no ad is targeted; it logs each call.
package com.startapp.android.publish;

import android.util.Log;

public class SDKAdPreferences {

	public SDKAdPreferences setAge(int age) {
		Log.i(StartAppAd.TAG, "setAge " + age);
		return this;
	}
}

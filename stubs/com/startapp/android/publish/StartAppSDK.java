// Stand-in for the StartApp ad SDK's set-up: it logs the call and contacts no server.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, SDKAdPreferences preferences) {
		Log.i(StartAppAd.TAG, "init " + developerId + " " + appId);
	}
}

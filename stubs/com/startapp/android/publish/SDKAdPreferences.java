// Stand-in for the StartApp ad SDK's targeting preferences: no ad is targeted.
package com.startapp.android.publish;

public class SDKAdPreferences {

	public SDKAdPreferences setAge(int age) {
		return this;
	}
}

// Stand-in for Google Play services' client: the handle BaseGameActivity hands to the leaderboards.
package com.google.android.gms.common.api;

/**
 * Unlike the real abstract client in Play services, it has no connect or disconnect methods.
 */
public class GoogleApiClient {
}

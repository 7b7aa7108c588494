/*
 * ShakeDetector calls this callback when it detects a shake.
 */
package minolix.apps.magicwand;

public interface ShakeListener {

	public void onShake();

}

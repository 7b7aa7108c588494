/*
 * Forwards each shake that a ShakeListener receives to the MainActivity it was built with.
 */
package minolix.apps.magicwand;

final class ShakeHandler implements ShakeListener {
	final MainActivity activity;

	ShakeHandler(final MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each detected shake casts a spell through LanzaSpell on the MainActivity.
	 */
	public final void onShake() {
		activity.LanzaSpell();
	}
}

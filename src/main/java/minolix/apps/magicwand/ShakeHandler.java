package minolix.apps.magicwand;

final class ShakeHandler implements ShakeListener {
	final /* synthetic */ MainActivity this$0;

	ShakeHandler(final MainActivity this$0) {
		super();
		this.this$0 = this$0;
	}

	/**
	 * Each detected shake casts a spell through LanzaSpell on the MainActivity.
	 */
	public final void onShake() {
		this$0.LanzaSpell();
	}
}

package minolix.apps.magicwand;

final class MainActivity$12 extends Thread {
	final /* synthetic */ MainActivity this$0;
	
	MainActivity$12(final MainActivity this$0) {
		super();
		this.this$0 = this$0;
	}
	
	/**
	 * Uptime 0 is already past, so spellFlashRunnable runs as soon as handler reaches it.
	 */
	public final void run() {
		this$0.handler.postAtTime(this$0.spellFlashRunnable, 0L);
	}
}

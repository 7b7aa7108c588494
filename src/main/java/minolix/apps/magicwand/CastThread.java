package minolix.apps.magicwand;

final class CastThread extends Thread {
	final /* synthetic */ MainActivity this$0;
	
	CastThread(final MainActivity this$0) {
		super();
		this.this$0 = this$0;
	}
	
	/**
	 * Uptime 0 is already past, so showSpellRunnable runs as soon as handler reaches it.
	 */
	public final void run() {
		this$0.handler.postAtTime(this$0.showSpellRunnable, 0L);
	}
}

/*
 * Posts MainActivity's showSpellRunnable to its handler from a separate thread, so the spell
 * display runs on the handler's thread.
 */
package minolix.apps.magicwand;

final class CastThread extends Thread {
	final MainActivity activity;
	
	CastThread(final MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Uptime 0 is already past, so showSpellRunnable runs as soon as handler reaches it.
	 */
	public final void run() {
		activity.handler.postAtTime(activity.showSpellRunnable, 0L);
	}
}

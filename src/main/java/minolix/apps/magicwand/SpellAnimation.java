/*
 * Adds up the frame durations to learn when one pass ends, starts the drawable, and posts
 * onFinished on a Handler for that moment. The Handler binds to the looper of the constructing
 * thread. stop halts the drawable and cancels an onFinished that is still pending.
 */
package minolix.apps.magicwand;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * Runs a frame animation and calls onFinished once, when its frames have played through once.
 */
public abstract class SpellAnimation {

	private final AnimationDrawable animation;
	private final Handler handler = new Handler();
	private final Runnable finished = new Runnable() {
		public void run() {
			onFinished();
		}
	};

	SpellAnimation(AnimationDrawable animation) {
		this.animation = animation;
	}

	public final void start() {
		int duration = 0;
		for (int i = 0; i < animation.getNumberOfFrames(); i++)
			duration += animation.getDuration(i);
		animation.start();
		handler.postDelayed(finished, duration);
	}

	public final void stop() {
		animation.stop();
		handler.removeCallbacks(finished);
	}

	abstract void onFinished();
}

/*
 * Holds a spell's id, name, point range and info as SpellDatabase returns them, and plays a cast
 * through the shared AppState fields: the sound through the sound pool, a pulse pattern through
 * the vibrator, and the torch through the camera's flash mode. efectosHechizo lights the torch and
 * sets AppState.cameraInUse. FlashOff acts only while that flag is set, so it pairs with a cast
 * that lit the torch. setFlashMode reads, changes and writes back the camera's whole parameter
 * set.
 */
package minolix.apps.magicwand;

import android.hardware.Camera;

import java.util.Arrays;

/**
 * One spells row, and the sound, vibration and torch that casting it gives.
 */
public final class Spell {

	// EFFECT_A to EFFECT_W are the length in ms of each vibration pulse of a cast; the n of
	// efectosHechizo is how many pulses it gives, 0 for none.
	public static final int EFFECT_A = 50, EFFECT_B = 75, EFFECT_C = 100, EFFECT_D = 125,
			EFFECT_E = 150, EFFECT_F = 175, EFFECT_G = 200, EFFECT_H = 225, EFFECT_I = 250,
			EFFECT_J = 275, EFFECT_K = 300, EFFECT_L = 325, EFFECT_M = 350, EFFECT_N = 375,
			EFFECT_P = 400, EFFECT_Q = 425, EFFECT_R = 450, EFFECT_S = 475, EFFECT_T = 500,
			EFFECT_U = 525, EFFECT_V = 550, EFFECT_W = 575;

	/**
	 * Loads the raw sound into AppState.soundPool; the pool's load listener plays it. A strike
	 * still posted when MainActivity is gone finds no pool and stays silent.
	 */
	public static void EfectoSonido(int rawId) {
		if (AppState.soundPool != null)
			AppState.soundPool.load(AppState.appContext, rawId, 1);
	}

	/**
	 * The settings gate each effect: soundEnabled the sound, vibrationEnabled the vibration,
	 * flashEnabled the torch, which also needs a flash (hasFlash) and an open camera.
	 */
	public final void efectosHechizo(int sound, int effect, int n, boolean flash) {
		if (AppState.soundEnabled)
			EfectoSonido(sound);
		if (AppState.vibrationEnabled && n > 0 && AppState.vibrator != null) {
			// No delay, then n pulses with pauses of the same length between them.
			long[] pattern = new long[2 * n];
			// For n = 2 and effect 100 the pattern is {0, 100, 100, 100}: index 0 stays 0, so the
			// vibration starts at once, then it runs on 100 ms, off 100 ms, on 100 ms.
			Arrays.fill(pattern, 1, pattern.length, effect);
			// A repeat index of -1 plays the pattern once, with no loop.
			AppState.vibrator.vibrate(pattern, -1);
		}
		// Boolean.TRUE.equals treats a null hasFlash as no flash, so the torch stays off until the
		// flash check has run.
		if (flash && AppState.flashEnabled && Boolean.TRUE.equals(AppState.hasFlash)
				&& AppState.camera != null) {
			setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			// cameraInUse records that this cast lit the torch and started the preview, so
			// FlashOff knows to undo both.
			AppState.camera.startPreview();
			AppState.cameraInUse = true;
		}
	}

	/**
	 * One strike of Sectumsempra: a cutting sound and one pulse.
	 */
	public final void sectumsempra() {
		// The pulse lasts EFFECT_K, 300 ms, and the cast never lights the torch.
		efectosHechizo(R.raw.diffindo, EFFECT_K, 1, false);
	}

	/**
	 * Turns off the torch that a cast lit.
	 */
	public final void FlashOff() {
		// Without a lit torch this does nothing, so a second call in a row is harmless.
		if (AppState.cameraInUse) {
			setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			AppState.camera.stopPreview();
			AppState.cameraInUse = false;
		}
	}

	private static void setFlashMode(String mode) {
		// The current parameters are read first, so only the flash mode changes; the result also
		// stays in AppState.cameraParameters.
		AppState.cameraParameters = AppState.camera.getParameters();
		AppState.cameraParameters.setFlashMode(mode);
		AppState.camera.setParameters(AppState.cameraParameters);
	}

	public final int get_id() {
		return id;
	}

	public final void set_id(int id) {
		this.id = id;
	}

	public final String get_nombre() {
		return name;
	}

	public final void set_nombre(String name) {
		this.name = name;
	}

	public final int get_puntMin() {
		return minPoints;
	}

	public final void set_puntMin(int minPoints) {
		this.minPoints = minPoints;
	}

	public final int get_puntMax() {
		return maxPoints;
	}

	public final void set_puntMax(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	public final String get_info() {
		return info;
	}

	public final void set_info(String info) {
		this.info = info;
	}

	private int id;
	private String name;
	private int minPoints;
	private int maxPoints;
	private String info;
}

/*
 * Static fields hold settings and shared objects for the whole app, with no synchronization. Any
 * class reads or writes them directly. Help sets voiceMode and reads mailBody, SpellDatabase reads
 * language, and GooglePlayActivity reads user.
 */
package minolix.apps.magicwand;

import android.content.Context;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.Locale;

public final class AppState
{
	public static Vibrator vibrator;
	/**
	 * This is a boxed Boolean, so it stays null until code assigns it, unlike the primitive flags
	 * below.
	 */
	public static Boolean hasFlash;
	public static boolean muted = false;
	public static boolean soundEnabled = true; 
	public static boolean cameraInUse = false;
	public static Locale locale;		
	public static int sectumsempraStrike = 1;
	public static int oculusReparoStep = 1;
	public static int resumeCount = 0;
	public static String language = "en";
	public static String mailBody = "";
	public static boolean vibrationEnabled = true;
	public static boolean flashEnabled = true;
	public static boolean voiceMode = false;
	public static User user;
	public static SoundPool soundPool;
	public static Context appContext;
	public static Camera camera;
	public static Camera.Parameters cameraParameters;
}

package minolix.apps.magicwand;

import android.content.Context;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.Locale;

/**
 * Mutable statics shared by all screens, with no synchronization. The user field is null until
 * assigned, and GooglePlayActivity reads its points on sign-in.
 */
public final class AppState
{
	public static Vibrator vibrator;
	public static Boolean hasFlash;
	public static boolean muted = false;
	public static boolean soundEnabled = true; 
	public static boolean cameraInUse = false;
	public static Locale locale;		
	public static int spellIndex = 1;
	public static int spellLevel = 1;
	public static int currentScore = 0;
	public static String language = "en";
	public static String mailBody = "";
	public static boolean vibrationEnabled = true;
	public static boolean flashEnabled = true;
	public static boolean voiceHelpRequested = false;
	public static User user;
	public static SoundPool soundPool;
	public static Context appContext;
	public static Camera camera;
	public static Camera.Parameters cameraParameters;
}

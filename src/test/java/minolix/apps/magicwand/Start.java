/*
 * main runs play through JUnitCore, so Robolectric's runner supplies Android; it prints failure
 * traces and exits with 1 when a run fails. play keeps a stack of activity controllers whose head
 * is the visible screen. Each command acts on that screen, then follow pushes the screens the app
 * started and pops finished ones, and report prints texts, menu icons, new toasts, sounds,
 * vibration and torch. preparePhone, shake, letTimePass and hear are static, so MainActivityTest
 * uses the same phone.
 */
package minolix.apps.magicwand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as a phone would, under Robolectric, and plays it from commands read on standard
 * input; after each command it prints what a player would notice. Not a test: run it by main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// Tells Robolectric not to use its pre-instrumented Android jars for this run.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Head is the top screen: a started screen is pushed, a finished one popped.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private Application app;
	private SensorManager sensors;
	private ConnectivityManager connectivity;
	private NetworkInfo network;
	private SoundPool pool;
	/**
	 * Counts the loads of pool already reported complete; it goes back to 0 when
	 * AppState.soundPool changes.
	 */
	private int loadsSeen;
	/**
	 * The last toast printed, so that each toast prints only once.
	 */
	private Toast toastSeen;

	@Test
	public void play() throws Exception {
		app = RuntimeEnvironment.getApplication();
		preparePhone(app);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that net on can restore the first network after net off set none.
		network = connectivity.getActiveNetworkInfo();

		screens.push(Robolectric.buildActivity(MainActivity.class).setup());
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Reading stops at the end of input or at a quit line.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			if (line.trim().isEmpty())
				continue;
			System.out.println("> " + line.trim());
			// A limit of 2 keeps the rest of the line, spaces included, as one argument, e.g. say
			// wingardium leviosa hears all three words.
			String[] words = line.trim().split("\\s+", 2);
			String arg = words.length > 1 ? words[1] : "";
			Activity top = screens.peek().get();
			switch (words[0]) {
			case "click":
				// getIdentifier gives 0 for an unknown name, and the null check below reports it.
				View view = top.findViewById(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
				if (view == null)
					System.out.println("no view " + arg + " on this screen");
				else
					view.performClick();
				break;
			case "menu":
				shadowOf(top).clickMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
				break;
			case "shake":
				shake(sensors);
				break;
			case "say":
				hear(arg);
				break;
			case "wait":
				// The argument is in seconds, e.g. wait 1.5 lets 1500 ms pass; a non-number throws
				// and ends the run with a failure.
				letTimePass(Math.round(Double.parseDouble(arg) * 1000));
				break;
			case "net":
				shadowOf(connectivity).setActiveNetworkInfo(arg.equals("on") ? network : null);
				break;
			case "back":
				top.onBackPressed();
				break;
			case "restart":
				// The top screen goes through pause, stop and destroy, the rest are destroyed, and
				// a fresh MainActivity starts while AppState keeps its static fields.
				screens.pop().pause().stop().destroy();
				while (!screens.isEmpty())
					screens.pop().destroy();
				screens.push(Robolectric.buildActivity(MainActivity.class).setup());
				break;
			case "shot":
				View decor = top.getWindow().getDecorView();
				// Laid out afresh, as the phone's screen always is.
				decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
				decor.layout(0, 0, decor.getWidth(), decor.getHeight());
				Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(bitmap));
				// The argument is the path of the PNG written.
				try (FileOutputStream out = new FileOutputStream(arg)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				System.out.println("unknown command " + words[0]);
			}
			// follow returns false once the last screen has closed, which ends play.
			if (!follow())
				return;
			report();
		}
	}

	/** The phone's hardware beyond Robolectric's: an accelerometer, a camera flash and a speech recognizer. */
	static void preparePhone(Application app) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.serviceInfo = new ServiceInfo();
		recognizer.serviceInfo.packageName = "phone.recognizer";
		recognizer.serviceInfo.name = "Recognizer";
		shadowOf(app.getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
	}

	/** The phone held tilted at rest, and two quick jerks along x. */
	static void shake(SensorManager sensors) {
		// x alternates between 0 and 20, giving two peaks close together, which the detector
		// counts as one shake; each event carries the current nanoTime.
		for (float x : new float[] { 0, 20, 0, 20, 0 })
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { x, 6.9f, 6.9f }).setTimestamp(System.nanoTime()).build());
	}

	/** Time passes on the phone: the app's own threads post what they will, then the main looper runs that long. */
	static void letTimePass(long millis) throws InterruptedException {
		// Joins every live CastThread so its posts are queued before the looper advances;
		// otherwise the looper could run before the thread has posted.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof CastThread)
				thread.join();
		// Runs everything due on the main looper within that span of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The speech recognizer hands the words to the app as its top result. */
	static void hear(String words) {
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
		// Needs the app to have created a recognizer already, since the results go to the latest
		// one.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
	}

	/** Opens the app's own screens that were started, prints other intents, and closes finished screens. */
	private boolean follow() throws Exception {
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			// Intents with no component, or for another package such as a chooser, are only
			// printed.
			if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
				System.out.println("leaves the app: " + describe(next));
				continue;
			}
			// Pause the old top before setting up the new screen and stop it afterwards, the order
			// Android uses when one activity covers another.
			screens.peek().pause();
			ActivityController<? extends Activity> screen = Robolectric
					.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup();
			screens.peek().stop();
			screens.push(screen);
		}
		// Each finished top screen is torn down and the one beneath is restarted and resumed; with
		// none left, the run ends.
		while (screens.peek().get().isFinishing()) {
			screens.pop().pause().stop().destroy();
			if (screens.isEmpty()) {
				System.out.println("the app has closed");
				return false;
			}
			screens.peek().restart().resume();
		}
		return true;
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
		Bundle extras = intent.getExtras();
		// With no extras only the action prints; nested intents print in brackets and string
		// arrays element by element.
		for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
			Object value = extras.get(key);
			text.append(", ").append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
					: value instanceof String[] ? Arrays.toString((String[]) value) : String.valueOf(value));
		}
		return text.toString();
	}

	private void report() {
		Activity top = screens.peek().get();
		List<String> texts = new ArrayList<>();
		collectTexts(top.getWindow().getDecorView(), texts);
		System.out.println("screen " + top.getClass().getSimpleName() + ": " + String.join(" | ", texts));
		if (top instanceof MainActivity) {
			// A fresh menu shows each item's title and its icon's drawable name, which follow the
			// sound, vibration and flash settings.
			RoboMenu menu = new RoboMenu(top);
			top.onCreateOptionsMenu(menu);
			StringBuilder line = new StringBuilder("menu:");
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				line.append(' ').append(item.getTitle());
				if (item.getIcon() != null)
					line.append('=').append(app.getResources().getResourceEntryName(shadowOf(item.getIcon()).getCreatedFromResId()));
			}
			System.out.println(line);
		}
		if (ShadowToast.getLatestToast() != toastSeen) {
			toastSeen = ShadowToast.getLatestToast();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// The phone's part of SoundPool: each new load finishes, and its listener is told.
		if (AppState.soundPool != pool) {
			pool = AppState.soundPool;
			loadsSeen = 0;
		}
		if (pool != null) {
			ShadowSoundPool shadow = shadowOf(pool);
			// idToRes maps each sound id returned by load to its raw resource; its size is the
			// number of loads made so far.
			SparseIntArray loads = ReflectionHelpers.getField(shadow, "idToRes");
			SoundPool.OnLoadCompleteListener listener = ReflectionHelpers.getField(shadow, "listener");
			for (; loadsSeen < loads.size(); loadsSeen++)
				listener.onLoadComplete(pool, loads.keyAt(loadsSeen), 0);
			List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadow, "playedSounds");
			for (ShadowSoundPool.Playback playback : played)
				System.out.println("sound: " + app.getResources().getResourceEntryName(loads.get(playback.soundId)));
			// Cleared so that the next report prints only new playbacks.
			shadow.clearPlayed();
		}
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// With no camera open the torch counts as off.
		boolean torch = AppState.camera != null
				&& Camera.Parameters.FLASH_MODE_TORCH.equals(AppState.camera.getParameters().getFlashMode());
		System.out.println("vibrating: " + (shadowOf(vibrator).isVibrating() ? "yes" : "no") + ", torch: " + (torch ? "on" : "off"));
	}

	private static void collectTexts(View view, List<String> texts) {
		// Collects only shown, non-empty TextViews, depth-first in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}

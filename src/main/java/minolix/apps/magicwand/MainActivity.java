/*
 * Runs the main wand screen. The user picks a spell from a list with the up and down buttons or by
 * saying its name, and LanzaSpell casts it: it rolls random points, plays an image animation with
 * sound, vibration and flash effects, and updates a points bar and a level title. Points and three
 * on/off flags are kept in the default SharedPreferences, while the user, camera, vibrator, sound
 * pool, voice-mode flag and spell-step counters live in static AppState fields. In voice mode a
 * loop runs in which reiniciaReconocimientoVoz arms a 2 s timer that starts listening, and
 * onResults or onError arms it again after each attempt. A casting flag, set in LanzaSpell and
 * cleared when the animation ends or setup throws, keeps casts from overlapping.
 */
package minolix.apps.magicwand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is its own RecognitionListener and the single click listener for every button, so
 * onClick tells buttons apart by view id and the recognizer callbacks below drive the voice loop.
 */
public class MainActivity extends Activity implements RecognitionListener, View.OnClickListener {
	private SensorManager sensorManager;
	private ShakeDetector shakeDetector;
	private Sensor accelerometer;
	/**
	 * Static, so it outlives this instance. It is created in onCreate and used from onResume
	 * (every third resume), onRestart and onPause, and each of those calls sits in a try, so a
	 * failed ad setup does not break the lifecycle.
	 */
	public static StartAppAd interstitialAd;
	/**
	 * Upper point bound of the tier that holds the last value passed to updatePointsBar, for
	 * example 500 for any value from 201 to 500.
	 */
	public int nextLevelPoints = 1;
	/**
	 * Selects the point modifiers in LanzaSpell. Nothing shown here changes it, so with 3 both
	 * modifiers are 0 and the roll uses the spell's own range.
	 */
	private int difficulty = 3;
	private SpellDatabase database;
	/**
	 * The order in which devuelveSpellsOrdenNombre returns the spells is the order the up and down
	 * buttons step through.
	 */
	private ArrayList<Spell> spellList;
	/**
	 * Starts as the Expelliarmus entry if the list has one. It is replaced by the up and down
	 * buttons and by a matched voice result, and LanzaSpell and refreshUi read it.
	 */
	private Spell currentSpell;
	private Intent recognizerIntent;
	private SpeechRecognizer speechRecognizer;
	private ImageView wandImage, spellImage, upButton, downButton, voiceButton,
			backgroundImage, settingsButton, wandSwitchButton, helpButton,
			spellInfoButton, spellListButton;
	/**
	 * Holds the view animation loaded by startSpellAnimation. The end callbacks set it to null,
	 * and showSpellRunnable passes it to startAnimation.
	 */
	private Animation spellAnimation;
	/**
	 * True from the start of LanzaSpell's setup until an animation-end callback or the catch block
	 * resets it. While it is true, LanzaSpell returns at once.
	 */
	private boolean casting = false;
	/**
	 * Set by startSpellAnimation to a freshly started CastThread. onPause calls stop on it inside
	 * a try.
	 */
	private Thread castThread;
	/**
	 * A 2000 ms one-shot timer whose onFinish starts listening. onReadyForSpeech and onResults
	 * cancel it, and reiniciaReconocimientoVoz replaces it each time.
	 */
	private CountDownTimer silenceTimer;
	private SharedPreferences preferences;
	private TextView spellNameText, levelText, pointsText;
	/**
	 * Index of the wand image now shown, from 1 to 5. It starts at 3, so the first tap on
	 * imgbtnvarita shows varita4 and moves it to 4.
	 */
	private int wandStyle = 3;
	/**
	 * Set in onStop and cleared in onResume. A silence timer that expires while the activity is
	 * stopped does not start listening.
	 */
	private boolean paused = false;
	/**
	 * onBackPressed sets this to null. The Sectumsempra and Oculus Reparo branches use local
	 * handlers instead of this field.
	 */
	Handler handler = new Handler();
	// Shows the spell image and plays its animation
	final Runnable showSpellRunnable = new Runnable() {
		@Override
		public void run() {
			// bringToFront is called before the view is shown so that the spell image draws over
			// the wand and the background.
			spellImage.bringToFront();
			spellImage.setVisibility(View.VISIBLE);
			// startAnimation only schedules the animation, so the INVISIBLE call below runs
			// straight after it. A null spellAnimation, which the end callbacks leave behind,
			// throws here, and the exception is swallowed.
			try {
				spellImage.startAnimation(spellAnimation);
			} catch (Exception ex) {
			}
			spellImage.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Order matters. The ad SDK is set up in its own try so that a failure there cannot stop the
	 * layout. The views must exist before updateLevelLabel and updatePointsBar touch them, and the
	 * user and points must be loaded before the spell list and the sound, camera, recognizer and
	 * sensors are set up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			interstitialAd = new StartAppAd(this);
			StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",
					new SDKAdPreferences().setAge(18));
			StartAppAd.showSplash(this, savedInstanceState,
					new SplashConfig().setTheme(SplashConfig.Theme.DEEP_BLUE)
							.setAppName(getString(R.string.app_name))
							.setLogo(R.drawable.iconomagic));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// reiniciaReconocimientoVoz later casts appContext to RecognitionListener and uses it to
		// create a recognizer, and onResults shows toasts with it, so it must be this activity.
		AppState.appContext = MainActivity.this;
		setContentView(R.layout.activity_main);
		spellNameText = findViewById(R.id.txtspell);
		levelText = findViewById(R.id.txtnivel);
		pointsText = findViewById(R.id.txtpuntos);
		// The font is loaded from assets once and shared by the three text labels.
		Typeface myFont = Typeface.createFromAsset(this.getAssets(),
				"harpf.ttf");
		pointsText.setTypeface(myFont);
		levelText.setTypeface(myFont);
		spellNameText.setTypeface(myFont);
		spellImage = findViewById(R.id.spell);
		wandImage = findViewById(R.id.varita);
		spellImage.setDrawingCacheEnabled(true);
		upButton = findViewById(R.id.btnup);
		downButton = findViewById(R.id.btndown);
		settingsButton = findViewById(R.id.imgconfiguracion);
		wandSwitchButton = findViewById(R.id.imgbtnvarita);
		backgroundImage = findViewById(R.id.imgfondo);
		voiceButton = findViewById(R.id.imgvoz);
		helpButton = findViewById(R.id.btnhelp);
		spellInfoButton = findViewById(R.id.btninfospell);
		spellListButton = findViewById(R.id.btnLista);
		helpButton.setOnClickListener(this);
		spellInfoButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		wandImage.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		wandSwitchButton.setOnClickListener(this);
		spellListButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		backgroundImage.setDrawingCacheEnabled(true);
		AppState.locale = Locale.getDefault();
		AppState.language = AppState.locale.getLanguage();
		// This placeholder keeps refreshUi and the button handlers working on a non-null spell if
		// no Expelliarmus entry exists. In that case indexOf returns -1, and the first up press
		// moves to element 0.
		currentSpell = new Spell();
		AppState.user = new User();
		try {
			// If the user lookup fails, a new User is used. If building the database fails, the
			// catch finishes the activity only when user is null.
			database = new SpellDatabase(this);
			SpellDatabase.forceDatabaseReload(this);
			try {
				AppState.user = database.findUsuario(1);
			} catch (Exception e) {
				e.printStackTrace();
				AppState.user = new User();
			}
			// The label at this point reflects the points stored in the database. It is set again
			// just below from the preferences value.
			updateLevelLabel(AppState.user.get_puntos());
		} catch (Exception e) {
			e.printStackTrace();
			if (AppState.user == null)
				finish();
		}
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		// The "puntos" preference, which onPause writes, overrides the points loaded from the
		// database and defaults to 0 on first run.
		AppState.user.set_puntos(preferences.getInt("puntos", 0));
		updatePointsBar(AppState.user.get_puntos());
		spellList = database.devuelveSpellsOrdenNombre();
		int i = 0;
		boolean encontrado = false;
		// This is a linear scan that stops at the first name equal to "Expelliarmus". The
		// comparison is exact and case-sensitive.
		while (i < spellList.size() && encontrado == false) {
			if (spellList.get(i).get_nombre()
					.equals("Expelliarmus")) {
				currentSpell = spellList.get(i);
				encontrado = true;
			}
			i++;
		}
		// Audio aux
		AppState.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// Every completed load plays the sample just loaded.
		AppState.soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						soundPool.play(sampleId, 1, 1, 1, 0, 1);
					}
				});
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Each flag is read from the key savePreferences writes it under: vibrationEnabled from
		// "vibracion", flashEnabled from "flash", soundEnabled from "sonido". Changing the
		// key on only one side resets that setting to its default of true.
		AppState.vibrationEnabled = this.preferences.getBoolean("vibracion", true);
		AppState.flashEnabled = this.preferences.getBoolean("flash", true);
		AppState.soundEnabled = this.preferences.getBoolean("sonido", true);
		try {
			// hasFlash holds whether the device reports a camera flash.
			AppState.hasFlash = AppState.appContext.getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			// A camera held by an earlier instance in the static AppState is released first, since
			// Camera.open fails while another holder has the device. Any failure here, including a
			// device with no camera, is ignored.
			if (AppState.camera != null) {
				AppState.camera.unlock();
				AppState.camera.release();
			}
			AppState.camera = Camera.open();
		} catch (Exception ex1) {
		}
		// This builds the recognizer and the intent now, so that onResume and the voice button
		// find them ready.
		initRecognizer();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The hardware volume keys then change the music stream, which is the stream the SoundPool
		// plays on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AppState.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The detector is only built here. onResume registers it with the accelerometer, after
		// onCreate has returned.
		shakeDetector = new ShakeDetector(new ShakeHandler(this));

	}

	/**
	 * Returns true so the menu is shown. The icons are set from the AppState flags as they stand
	 * when the menu is built, and onOptionsItemSelected keeps them in step when an item is
	 * toggled.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Each icon reflects the flag its item toggles: activarsonido shows soundEnabled,
		// activarvibracion shows vibrationEnabled, activarflash shows flashEnabled.
		if (AppState.soundEnabled)
			menu.findItem(R.id.activarsonido).setIcon(R.drawable.sonido);
		else
			menu.findItem(R.id.activarsonido).setIcon(R.drawable.nosonido);

		if (AppState.vibrationEnabled)
			menu.findItem(R.id.activarvibracion).setIcon(R.drawable.vibracion);
		else
			menu.findItem(R.id.activarvibracion)
					.setIcon(R.drawable.novibracion);

		if (AppState.flashEnabled)
			menu.findItem(R.id.activarflash).setIcon(R.drawable.flash);
		else
			menu.findItem(R.id.activarflash).setIcon(R.drawable.noflash);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent activityInfo;
		boolean recibido = true;
		// Each toggle flips its AppState flag, swaps the icon to match the new value, and writes
		// all three flags at once through savePreferences, so a change survives a restart straight
		// away.
		switch (item.getItemId()) {
		case R.id.activarsonido:
			AppState.soundEnabled = !AppState.soundEnabled;
			if (!AppState.soundEnabled)
				item.setIcon(R.drawable.nosonido);
			else
				item.setIcon(R.drawable.sonido);
			savePreferences();
			break;
		case R.id.activarvibracion:
			AppState.vibrationEnabled = !AppState.vibrationEnabled;
			if (!AppState.vibrationEnabled)
				item.setIcon(R.drawable.novibracion);
			else
				item.setIcon(R.drawable.vibracion);

			savePreferences();
			break;
		case R.id.activarflash:
			AppState.flashEnabled = !AppState.flashEnabled;
			if (!AppState.flashEnabled)
				item.setIcon(R.drawable.noflash);
			else
				item.setIcon(R.drawable.flash);

			savePreferences();
			break;
		case R.id.info:
			activityInfo = new Intent(this, AcercaDe.class);
			// startActivity returns without waiting, so the listener is registered again at once.
			// This activity's onPause then unregisters it when the about screen covers it.
			sensorManager.unregisterListener(shakeDetector);
			startActivity(activityInfo);
			sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
			break;
		default:
			// Items not handled here go to the base class, and its result is returned.
			recibido = super.onOptionsItemSelected(item);
		}
		return recibido;
	}

	/**
	 * The shake listener is registered again on every resume, because onPause, the help and list
	 * buttons and voice mode all unregister it.
	 */
	protected void onResume() {
		paused = false;

		try {
			sensorManager.registerListener(shakeDetector,
					accelerometer, SensorManager.SENSOR_DELAY_UI);
		} catch (Exception exc1) {

		}
		if (AppState.voiceMode) {
			try {
				// In voice mode the intent is rebuilt, the existing recognizer is kept, and the 2
				// s timer is armed so that listening resumes.
				initRecognizer();
				reiniciaReconocimientoVoz();
			} catch (Exception ex) {

			}
		}
		// This brings the voice icon and the scroll visibility back in line with
		// AppState.voiceMode, which may have changed while the activity was away.
		refreshUi();
		super.onResume();
		try {
			// This is a counter across resumes. When it is 3 the ad is resumed and the count goes
			// to 0 and then to 1, so from then on the ad runs on every third resume, with the
			// count moving 1, 2, 3.
			if (AppState.resumeCount > 2) {
				interstitialAd.onResume();
				AppState.resumeCount = 0;
			}
			AppState.resumeCount++;
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Setting paused first means that a silence timer already running will not start listening
	 * after the activity is stopped.
	 */
	protected void onStop() {
		paused = true;
		try {
			stopService(recognizerIntent);
			speechRecognizer.stopListening();
		} catch (Exception ex1) {

		}
		super.onStop();
	}

	/**
	 * An interstitial is shown each time the activity comes back from being stopped. In voice mode
	 * the listening loop is armed again.
	 */
	protected void onRestart() {
		try {
			interstitialAd.showAd();
		} catch (Exception ex) {

		}
		if (AppState.voiceMode) {
			try {
				reiniciaReconocimientoVoz();
			} catch (Exception ex) {

			}
		}
		super.onRestart();
	}

	/**
	 * The vibrator and the camera are freed here because leaving with back ends the activity. The
	 * try covers a vibrator or camera that is already null, and super.onBackPressed always runs.
	 */
	public void onBackPressed() {
		try {
			AppState.vibrator.cancel();
			AppState.vibrator = null;
			AppState.camera.release();
			handler = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onBackPressed();

	}

	/**
	 * Points are saved first, with commit, which writes before it returns, so later cleanup steps
	 * that throw cannot lose them. Each cleanup step has its own try so that one failure does not
	 * skip the others.
	 */
	protected void onPause() {
		SharedPreferences.Editor editor;
		editor = preferences.edit();
		editor.putInt("puntos", AppState.user.get_puntos());
		editor.commit();
		try {
			castThread.stop();
		} catch (Exception ex1) {

		}
		try {
			// SoundPool.stop takes a stream id, and the value Spell.EFFECT_A holds is passed here.
			AppState.soundPool.stop(Spell.EFFECT_A);
		} catch (Exception ex2) {

		}
		try {
			sensorManager.unregisterListener(shakeDetector);
		} catch (Exception ex3) {

		}
		try {
			speechRecognizer.stopListening();
		} catch (Exception ex4) {

		}
		// super.onPause runs before the ad's onPause, and the ad call's failure is only logged.
		super.onPause();
		try {
			interstitialAd.onPause();
		} catch (Exception ex00) {
			ex00.printStackTrace();
		}
	}

	/**
	 * The keys must match the ones onCreate reads: "sonido", "flash" and "vibracion". commit
	 * writes them before it returns.
	 */
	private void savePreferences() {
		SharedPreferences.Editor editor;
		editor = preferences.edit();
		editor.putBoolean("sonido", AppState.soundEnabled);
		editor.putBoolean("flash", AppState.flashEnabled);
		editor.putBoolean("vibracion", AppState.vibrationEnabled);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		try {
			int index;
			switch (v.getId()) {
			case R.id.btnup:
				// vibrationEnabled gates the 25 ms tap vibration; soundEnabled gates the button
				// sounds.
				if (AppState.vibrationEnabled)
					AppState.vibrator.vibrate(25);
				// indexOf uses equals on the list entries. For a current spell taken from the list
				// this is its position, and for the placeholder Spell it is -1.
				index = spellList.indexOf(currentSpell);
				// At the last entry the spell stays the same and the error sound plays. With 10
				// spells and index 9, 9 < 9 is false, so up does nothing but beep.
				if (index < spellList.size() - 1) {
					currentSpell = spellList.get(index + 1);
					if (AppState.soundEnabled)
						Spell.EfectoSonido(R.raw.boton);
				} else
				if (AppState.soundEnabled)
					Spell.EfectoSonido(R.raw.error);
				spellNameText
						.setText(fixEncoding(currentSpell.get_nombre()));
				break;
			case R.id.btndown:
				if (AppState.vibrationEnabled)
					AppState.vibrator.vibrate(25);
				index = spellList.indexOf(currentSpell);
				// Index 0 and the -1 of a spell not in the list both fail this test, so down stays
				// put and plays the error sound.
				if (index > 0) {
					currentSpell = spellList.get(index - 1);
					if (AppState.soundEnabled)
						Spell.EfectoSonido(R.raw.boton);
				} else
				if (AppState.soundEnabled)
					Spell.EfectoSonido(R.raw.error);
				spellNameText
						.setText(fixEncoding(currentSpell.get_nombre()));
				break;
			case R.id.varita:
				// In voice mode a tap on the wand does nothing, and casting happens only from a
				// matched voice result.
				if (!AppState.voiceMode)
					LanzaSpell();
				break;
			case R.id.imgconfiguracion:
				if (AppState.soundEnabled)
					Spell.EfectoSonido(R.raw.boton);
				this.openOptionsMenu();
				break;
			case R.id.imgbtnvarita:
				// The cycle runs 1, 2, 3, 4, 5 and back to 1, and each step shows the image for
				// the next index. A value outside 1 to 5 would leave the image and the index
				// unchanged.
				switch (wandStyle) {
				case 1:
					wandImage.setImageDrawable(getResources().getDrawable(
							R.drawable.varita2));
					wandStyle = 2;
					break;
				case 2:
					wandImage.setImageDrawable(getResources().getDrawable(
							R.drawable.varita3));
					wandStyle = 3;
					break;
				case 3:
					wandImage.setImageDrawable(getResources().getDrawable(
							R.drawable.varita4));
					wandStyle = 4;
					break;
				case 4:
					wandImage.setImageDrawable(getResources().getDrawable(
							R.drawable.varita5));
					wandStyle = 5;
					break;
				case 5:
					wandImage.setImageDrawable(getResources().getDrawable(
							R.drawable.varita1));
					wandStyle = 1;
					break;
				}
				// Unlike the other buttons, this click sound plays whether or not soundEnabled is
				// set.
				Spell.EfectoSonido(R.raw.boton);
				break;
			case R.id.btnhelp:
				// The listener is not registered again here. onResume does it when the user comes
				// back from help.
				Intent activityInfo = new Intent(this, Help.class);
				sensorManager.unregisterListener(shakeDetector);
				startActivity(activityInfo);
				break;
			case R.id.btninfospell:
				// The toast shows the raw stored name and info, without the localizing and
				// re-encoding that the scroll text goes through.
				Toast.makeText(
						this,
						currentSpell.get_nombre() + ": "
								+ currentSpell.get_info(), Toast.LENGTH_LONG)
						.show();
				break;
			case R.id.btnLista:
				// The list screen opens only with an active network, and without one a short toast
				// explains why.
				if (!isOnline())
					Toast.makeText(this, getString(R.string.nointernet),
							Toast.LENGTH_SHORT).show();
				else {
					Spell.EfectoSonido(R.raw.boton);
					Intent activityList = new Intent(this,
							GooglePlayActivity.class);
					sensorManager.unregisterListener(shakeDetector);
					startActivity(activityList);
				}
				break;
			case R.id.imgvoz:
				Spell.EfectoSonido(R.raw.boton);
				if (!isOnline())
					Toast.makeText(this, getString(R.string.nointernet),
							Toast.LENGTH_SHORT).show();
				else {
					// Voice mode needs both a network and a recognition service on the device, and
					// each missing one has its own toast.
					if (!SpeechRecognizer.isRecognitionAvailable(this)) {
						Toast.makeText(this, getString(R.string.nospeech),
								Toast.LENGTH_SHORT).show();
					} else {
						// Turning voice mode on unregisters the shake listener and arms the
						// listening timer. Turning it off stops listening and registers the
						// listener again. The flag is flipped only after these steps.
						if (!AppState.voiceMode) {
							try {
								sensorManager.unregisterListener(shakeDetector);
							} catch (Exception ex1) {

							}
							try {
								reiniciaReconocimientoVoz();
							} catch (Exception ex3) {

							}
						} else {
							isOnline();
							try {
								speechRecognizer.stopListening();
								sensorManager.registerListener(
										shakeDetector, accelerometer,
										SensorManager.SENSOR_DELAY_UI);
							} catch (Exception ex5) {

							}
						}
						AppState.voiceMode = !AppState.voiceMode;
						// refreshUi then hides or shows the scroll and the info button to match
						// the new mode.
						refreshUi();
					}
				}

			}
		} catch (Exception ex6) {
			ex6.printStackTrace();
			sensorManager.registerListener(shakeDetector, accelerometer,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * The database is closed first. Each group of releases has its own try, so that a missing
	 * recognizer or camera does not stop the rest.
	 */
	protected void onDestroy() {
		database.close();
		try {
			speechRecognizer.stopListening();
			speechRecognizer.destroy();
		} catch (Exception ex2) {

		}
		try {
			stopService(recognizerIntent);
		} catch (Exception ex3) {

		}
		// The camera steps have their own try, so a camera that a back press already released, or
		// that never opened, is still cleared and the rest of the cleanup runs.
		try {
			// soundPool is set to null before the camera calls, so it is cleared even when the
			// camera steps throw.
			AppState.soundPool = null;
			AppState.camera.stopPreview();
			AppState.camera.setPreviewCallback(null);
			AppState.camera.release();
		} catch (Exception ex98) {

		}
		try {
			AppState.camera = null;
			castThread = null;
			spellAnimation = null;
			sensorManager.unregisterListener(shakeDetector);
			accelerometer = null;
			recognizerIntent = null;
		} catch (Exception ex99) {

		}
		super.onDestroy();
	}

	/**
	 * The recognizer is created only once per instance, with this activity as its listener. The
	 * intent is rebuilt on every call.
	 */
	private void initRecognizer() {
		if (speechRecognizer == null) {
			speechRecognizer = SpeechRecognizer
					.createSpeechRecognizer(MainActivity.this);
			speechRecognizer.setRecognitionListener(this);
		}
		recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Recognition always asks for US English, whatever the device locale is. One result is
		// requested, and onResults only reads the first.
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
				this.getPackageName());
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
	}

	/**
	 * In voice mode the scroll and the spell-info button are hidden and the voice button shows the
	 * wand icon. Otherwise the scroll shows again, along with the current spell's name as passed
	 * through fixEncoding.
	 */
	private void refreshUi() {
		FrameLayout layoutpergamino = findViewById(R.id.layoutpergamino);
		if (AppState.voiceMode) {
			voiceButton.setImageDrawable(getResources().getDrawable(
					R.drawable.icvarita));
			layoutpergamino.setVisibility(View.INVISIBLE);
			spellInfoButton.setVisibility(View.INVISIBLE);
		} else {
			voiceButton.setImageDrawable(getResources().getDrawable(
					R.drawable.voz));
			spellNameText.setText(fixEncoding(currentSpell.get_nombre()));
			layoutpergamino.setVisibility(View.VISIBLE);
			spellInfoButton.setVisibility(View.VISIBLE);
		}
	}

	private void setBackgroundImage(Drawable resource) {
		// Hiding the view before the swap and showing it after makes the new drawable appear in
		// one step.
		backgroundImage.setVisibility(View.INVISIBLE);
		backgroundImage.setImageDrawable(resource);
		backgroundImage.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	private int getSpellAnimation(int spell) {
		int resource = 0;
		switch (spell) {
		case 1:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.confundus));
			resource = R.anim.confundus;
			break;
		case 2:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.desmaius));
			resource = R.anim.desmaius;
			break;
		case 3:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.patronum));
			resource = R.anim.expectopatronum;
			break;
		case 4:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.rayo1));
			resource = R.anim.expelliarmus;
			break;
		case 5:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.lumos));
			resource = R.anim.lumos;
			break;
		case 6:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.crucio));
			resource = R.anim.crucio;
			break;
		case 7:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.avadakedavra1));
			resource = R.anim.avadakedavra;
			break;
		case 8:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.nube));
			resource = R.anim.riddikulus;
			break;
		case 9:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.conejo));
			resource = R.anim.accio;
			break;
		case 10:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.crucio));
			resource = R.anim.oppugno;
			break;
		case 11:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.alohomora));
			resource = R.anim.alohomora;
			break;
		case 12:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.protego));
			resource = R.anim.protego;
			break;
		case 13:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.expulso));
			resource = R.anim.avadakedavra;
			break;
		case 14:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.fire));
			break;
		case 15:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.imperio));
			resource = R.anim.imperio;
			break;
		case 16:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.bombarda));
			resource = R.anim.bombarda;
			break;
		case 17:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.petrificustotalus));
			resource = R.anim.petrificustotalus;
			break;
		case 18:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.sectumsempra));
			try {
				// The three Sectumsempra strikes pick their animation from
				// AppState.sectumsempraStrike, which LanzaSpell cycles 2, 3, 1; any other
				// value leaves 0.
				switch (AppState.sectumsempraStrike) {
				case 1:
					resource = R.anim.sectumsempra1;
					break;
				case 2:
					resource = R.anim.sectumsempra2;
					break;
				case 3:
					resource = R.anim.sectumsempra3;
					break;
				}
			} catch (Exception ex4) {
				resource = R.anim.sectumsempra1;
			}
			break;
		case 19:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.obliviate));
			resource = R.anim.obliviate;
			break;
		case 20:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.obscuro));
			resource = R.anim.obscuro;
			break;
		case 21:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.reducto));
			resource = R.anim.bombarda;
			break;
		case 22:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.pluma));
			resource = R.anim.wingardium;
			break;
		case 23:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.serpiente));
			resource = R.anim.serpensortia;
			break;
		case 24:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.gafas));
			try {
				// Chosen by AppState.oculusReparoStep; values other than 1 or 2 leave 0.
				switch (AppState.oculusReparoStep) {
				case 1:
					resource = R.anim.oculosreparo2;
					break;
				case 2:
					resource = R.anim.oculosreparo1;
					break;
				}
			} catch (Exception ex3) {
				resource = R.anim.oculosreparo1;
			}
			break;
		case 25:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.aguamenti));
			resource = R.anim.aguamenti;
			break;
		case 26:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.episkey));
			resource = R.anim.episkey;
			break;
		case 27:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.rictusempra));
			resource = R.anim.rictusempra;
			break;
		case 28:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.impedimenta));
			resource = R.anim.impedimenta;
			break;
		case 29:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.evertestatum));
			resource = R.anim.evertestatum;
			break;
		case 30:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.engorgio));
			resource = R.anim.protego;
			break;
		case 31:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.waddiwasi));
			resource = R.anim.impedimenta;
			break;
		case 32:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.peskipiksi));
			resource = R.anim.riddikulus;
			break;
		case 33:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.levicorpus));
			resource = R.anim.levicorpus;
			break;
		case 34:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.levicorpus));
			resource = R.anim.liberacorpus;
			break;
		case 35:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.diffindo));
			resource = R.anim.diffindo;
			break;
		case 36:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.salviohexia));
			resource = R.anim.salviohexia;
			break;
		case 37:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.deprimo));
			resource = R.anim.deprimo;
			break;
		case 38:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.alohomora));
			resource = R.anim.finiteincantatem;
			break;
		case 39:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.mucus));
			resource = R.anim.mucusadnauseam;
			break;
		case 40:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.mobilicorpus));
			resource = R.anim.mobilicorpus;
			break;
		case 41:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.deletrius));
			resource = R.anim.deletrius;
			break;
		case 42:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.confringo));
			break;
		case 43:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.lumos));
			resource = R.anim.lumosmaxima;
			break;
		case 44:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.locomotor));
			resource = R.anim.locomotor;
			break;
		case 45:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.muffliato));
			resource = R.anim.muffliato;
			break;
		case 46:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.avis));
			resource = R.anim.avis;
			break;
		case 47:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.arrestomomentum));
			resource = R.anim.arrestomomentum;
			break;
		case 48:
			spellImage.setImageDrawable(getResources().getDrawable(
					R.drawable.draconifors));
			resource = R.anim.draconifors;
			break;

		}
		return resource;
	}

	/**
	 * Casts currentSpell. It sizes the spell image, rolls the points, picks a background, starts
	 * the animation and the per-spell effects, and then shows the roll and updates the points bar.
	 */
	public void LanzaSpell() {
		if (casting)
			return;
		Runnable runnable;
		wandImage.requestLayout();
		int spellImageSize;
		DisplayMetrics metrics;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The spell image is a square whose side is the screen height minus the wand's height. For
		// example, a 1920 px screen and a 600 px wand give 1320 by 1320. Before layout, getHeight
		// returns 0 and the side is the full height.
		spellImageSize = metrics.heightPixels - wandImage.getHeight();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				spellImageSize, spellImageSize);
		spellImage.setLayoutParams(layoutParams);
		spellImage.requestLayout();
		try {
			int puntMinMod = 0;
			int puntMaxMod = 0;
			// Shake input is off during the setup below and comes back in finally unless voice mode
			// is on; after that the casting flag keeps shakes out until the animation ends.
			sensorManager.unregisterListener(shakeDetector);
			casting = true;
			// The previous cast's background and bitmap are cleared so that a frame animation from
			// Incendio or Confringo does not show behind the next spell.
			spellImage.setBackgroundResource(0);
			spellImage.setImageBitmap(null);
			// The modifiers are added to the spell's minimum and maximum. At difficulty 4, a spell
			// with a range of -10 to 20 rolls from -14 to 28.
			switch (difficulty) {
			case 1:
				puntMinMod = -15;
				puntMaxMod = 10;
				break;
			case 2:
				puntMinMod = 10;
				puntMaxMod = -15;
				break;
			case 3:
				puntMinMod = 0;
				puntMaxMod = 0;
				break;
			case 4:
				puntMinMod = -4;
				puntMaxMod = 8;
				break;
			case 5:
				puntMinMod = -2;
				puntMaxMod = 7;
				break;
			}

			// Both bounds are inclusive. If the modifiers push the minimum above the maximum,
			// randomInRange returns 0.
			int puntLanzamiento = randomInRange(puntMinMod
					+ currentSpell.get_puntMin(), puntMaxMod
					+ currentSpell.get_puntMax());
			// A negative roll shows the red background. Otherwise fondo1 is shown, except for
			// spell id 36, which keeps the background it has. Every path ends by setting fondo in
			// the animation-end callback.
			if (puntLanzamiento < 0)
				setBackgroundImage(getResources().getDrawable(
						R.drawable.fondorojo));
			else if (currentSpell.get_id() != 36)
				setBackgroundImage(getResources().getDrawable(R.drawable.fondo1));

			// Incendio and Confringo are matched by their exact stored names and play frame
			// animations from a background AnimationDrawable instead of a view animation. The
			// background resource must be an animation list, or the cast fails.
			if (currentSpell.get_nombre().equals("Incendio")) {
				spellImage.setBackgroundResource(R.drawable.fire);
				// The work is posted to the view so that it runs after the layout change above.
				// onFinished repeats the cleanup in startSpellAnimation's end listener, including
				// clearing casting. stop comes before start because start does nothing on an
				// AnimationDrawable that is already running.
				runnable = new Runnable() {
					public void run() {
						SpellAnimation frameAnimation = new SpellAnimation(
								(AnimationDrawable) spellImage.getBackground()) {

							@Override
							void onFinished() {
								try {
									AppState.vibrator.cancel();
								} catch (Exception ex1) {

								}
								spellAnimation = null;
								spellImage.setVisibility(View.INVISIBLE);
								spellImage.setImageBitmap(null);
								currentSpell.FlashOff();
								setBackgroundImage(getResources().getDrawable(
										R.drawable.fondo));
								casting = false;
							}
						};
						spellImage.bringToFront();
						spellImage.setVisibility(View.VISIBLE);
						frameAnimation.stop();
						frameAnimation.start();
					}
				};
				spellImage.post(runnable);
			} else
			if (currentSpell.get_nombre().equals("Confringo")) {
				spellImage.setBackgroundResource(R.drawable.confringo);
				runnable = new Runnable() {
					public void run() {
						SpellAnimation frameAnimation = new SpellAnimation(
								(AnimationDrawable) spellImage.getBackground()) {

							@Override
							void onFinished() {
								try {
									AppState.vibrator.cancel();
								} catch (Exception ex1) {

								}
								spellAnimation = null;
								spellImage.setVisibility(View.INVISIBLE);
								spellImage.setImageBitmap(null);
								currentSpell.FlashOff();
								setBackgroundImage(getResources().getDrawable(
										R.drawable.fondo));
								casting = false;
							}
						};
						spellImage.bringToFront();
						spellImage.setVisibility(View.VISIBLE);
						frameAnimation.stop();
						frameAnimation.start();
					}
				};
				spellImage.post(runnable);
			} else
				startSpellAnimation();
			// This picks the sound resource and the effect constant passed to Spell.efectosHechizo
			// for each id. Ids not listed get no sound or effect.
			switch (currentSpell.get_id()) {
			case 1: // Confundus
				currentSpell.efectosHechizo(
						R.raw.confundus, Spell.EFFECT_F,
						7, false);
				break;
			case 2: // Desmaius
				currentSpell.efectosHechizo(
						R.raw.desmaius, Spell.EFFECT_E,
						1, false);
				break;
			case 3: // Expecto Patronum
				currentSpell.efectosHechizo(
						R.raw.coro, Spell.EFFECT_D,
						1, false);
				break;
			case 4: // Expelliarmus
				currentSpell.efectosHechizo(
						R.raw.rayo6, Spell.EFFECT_B,
						4, false);
				break;
			case 5: // Lumos
				currentSpell.efectosHechizo(
						R.raw.lumos, Spell.EFFECT_C,
						0, true);
				break;
			case 6: // Crucio
				currentSpell.efectosHechizo(
						R.raw.crucio, Spell.EFFECT_I,
						4, false);
				break;
			case 7: // Avada Kedavra
				currentSpell.efectosHechizo(
						R.raw.avadakedavra, Spell.EFFECT_G,
						4, false);
				break;
			case 8: // Riddikulus
				currentSpell.efectosHechizo(
						R.raw.riddikulus, Spell.EFFECT_H,
						1, false);
				break;
			case 9: // Accio
				currentSpell.efectosHechizo(
						R.raw.amplia, Spell.EFFECT_J,
						1, false);
				break;
			case 10: // Oppugno
				currentSpell.efectosHechizo(
						R.raw.rayo7, Spell.EFFECT_K,
						1, false);
				break;
			case 11: // Alohomora
				currentSpell.efectosHechizo(
						R.raw.alohomora,
						Spell.EFFECT_H, 1,
						false);
				break;
			case 12: // Protego
				currentSpell.efectosHechizo(
						R.raw.protego, Spell.EFFECT_M,
						2, true);
				break;
			case 13: // Expulso
				currentSpell.efectosHechizo(
						R.raw.expulso, Spell.EFFECT_K,
						1, false);
				break;
			case 14: // Incendio
				currentSpell.efectosHechizo(
						R.raw.firesound, Spell.EFFECT_R,
						5, false);
				break;
			case 15: // Imperio
				currentSpell.efectosHechizo(
						R.raw.imperio, Spell.EFFECT_S,
						1, false);
				break;
			case 16: // Bombarda
				currentSpell.efectosHechizo(
						R.raw.bombarda, Spell.EFFECT_L,
						1, false);
				break;
			case 17: // Petrificus Totalus
				currentSpell.efectosHechizo(
						R.raw.petrificustotalus,
						Spell.EFFECT_P, 1,
						true);
				break;
			case 18: // Sectumsempra
				currentSpell.sectumsempra();
				// Three strikes at 0, 1000 and 1500 ms. Each strike sets sectumsempraStrike for the
				// next and the last sets it back to 1, so the animations run 2 and then 3.
				Handler handler = new Handler();
				// Ataque #1
				handler.postDelayed(new Runnable() {
					public void run() {
						getSpellAnimation(18);
						AppState.sectumsempraStrike = 2;
						currentSpell.sectumsempra();
					}
				}, 0);
				// Ataque #2
				handler.postDelayed(new Runnable() {
					public void run() {
						getSpellAnimation(18);
						startSpellAnimation();
						AppState.sectumsempraStrike = 3;
						currentSpell.sectumsempra();
					}
				}, 1000);
				// Ataque #3
				handler.postDelayed(new Runnable() {
					public void run() {
						getSpellAnimation(18);
						startSpellAnimation();
						AppState.sectumsempraStrike = 1;
						currentSpell.sectumsempra();
					}
				}, 1500);
				break;
			case 19: // Obliviate
				currentSpell.efectosHechizo(
						R.raw.obliviate, Spell.EFFECT_M,
						1, false);
				break;
			case 20: // Obscuro
				currentSpell.efectosHechizo(
						R.raw.obscuro, Spell.EFFECT_C,
						1, false);
				break;
			case 21: // Reducto
				currentSpell.efectosHechizo(
						R.raw.reducto, Spell.EFFECT_L,
						1, false);
				break;
			case 22: // Wingardium
				currentSpell.efectosHechizo(
						R.raw.wingardium, Spell.EFFECT_Q,
						1, false);
				break;
			case 23: // Serpensortia
				currentSpell.efectosHechizo(
						R.raw.serpensortia,
						Spell.EFFECT_M, 1,
						false);
				break;
			case 24: // Oculus Reparo
				currentSpell.efectosHechizo(
						R.raw.alohomora,
						Spell.EFFECT_H, 1,
						false);
				// After the first sound, the broken-glasses image replaces the gafas image that
				// getSpellAnimation set during the start above. 1700 ms later the second animation
				// runs, chosen by the oculusReparoStep value that is set before the step is
				// written as 2.
				Handler handler2 = new Handler();
				spellImage.setImageDrawable(getResources().getDrawable(
						R.drawable.gafasrotas));
				handler2.postDelayed(new Runnable() {
					public void run() {
						getSpellAnimation(24);
						startSpellAnimation();
						AppState.oculusReparoStep = 2;
						currentSpell.efectosHechizo(
								R.raw.petrificustotalus,
								Spell.EFFECT_L, 1,
								false);
					}
				}, 1700);
				break;
			case 25: // Aguamenti
				currentSpell.efectosHechizo(
						R.raw.aguamenti, Spell.EFFECT_C,
						3, false);
				break;
			case 26: // Episkey
				currentSpell.efectosHechizo(
						R.raw.episkey, Spell.EFFECT_N,
						1, false);
				break;
			case 27: // Rictusempra
				currentSpell.efectosHechizo(
						R.raw.rictusempra, Spell.EFFECT_L,
						1, false);
				break;
			case 28: // Impedimenta
				currentSpell.efectosHechizo(
						R.raw.impedimenta, Spell.EFFECT_S,
						1, false);
				break;
			case 29: // Evertestatum
				currentSpell.efectosHechizo(
						R.raw.evertestatum,
						Spell.EFFECT_K, 1,
						false);
				break;
			case 30: // Engorgio
				currentSpell.efectosHechizo(
						R.raw.engorgio, Spell.EFFECT_M,
						1, false);
				break;
			case 31: // Waddiwasi
				currentSpell.efectosHechizo(
						R.raw.waddiwasi, Spell.EFFECT_K,
						1, false);
				break;
			case 32: // Peskipiksi
				currentSpell.efectosHechizo(
						R.raw.peskipiksi, Spell.EFFECT_N,
						1, true);
				break;
			case 33: // Levicorpus
				currentSpell.efectosHechizo(
						R.raw.levicorpus, Spell.EFFECT_T,
						1, true);
				break;
			case 34: // Liberacorpus
				currentSpell.efectosHechizo(
						R.raw.liberacorpus, Spell.EFFECT_T,
						1, true);
				break;
			case 35: // Diffindo
				currentSpell.efectosHechizo(
						R.raw.diffindo, Spell.EFFECT_K,
						1, true);
				break;
			case 36: // Salvio Hexia
				currentSpell.efectosHechizo(
						R.raw.salviohexia, Spell.EFFECT_C,
						1, true);
				break;
			case 37: // Deprimo
				currentSpell.efectosHechizo(
						R.raw.deprimo, Spell.EFFECT_V,
						1, true);
				break;
			case 38: // Finite Incantatem
				currentSpell.efectosHechizo(
						R.raw.finiteincantatem,
						Spell.EFFECT_I, 1,
						true);
				break;
			case 39: // Mucus Ad Nauseam
				currentSpell.efectosHechizo(
						R.raw.mucusadnauseam,
						Spell.EFFECT_L, 1,
						true);
				break;
			case 40: // Mobilicorpus
				currentSpell.efectosHechizo(
						R.raw.mobilicorpus, Spell.EFFECT_P,
						1, true);
				break;
			case 41: // Deletrius
				currentSpell.efectosHechizo(
						R.raw.deletrius, Spell.EFFECT_U,
						1, true);
				break;
			case 42: // Confringo
				currentSpell.efectosHechizo(
						R.raw.reducto, Spell.EFFECT_L,
						1, true);
				break;
			case 43: // Lumos Máxima
				currentSpell.efectosHechizo(
						R.raw.lumos, Spell.EFFECT_C,
						0, true);
				break;
			case 44: // Locomotor
				currentSpell.efectosHechizo(
						R.raw.locomotor, Spell.EFFECT_T,
						1, true);
				break;
			case 45: // Muffliato
				currentSpell.efectosHechizo(
						R.raw.muffliato, Spell.EFFECT_W,
						6, false);
				break;
			case 46: // Avis
				currentSpell.efectosHechizo(
						R.raw.avis, Spell.EFFECT_W,
						1, false);
				break;
			case 47: // Arresto Momentum
				currentSpell.efectosHechizo(
						R.raw.arrestomomentum,
						Spell.EFFECT_P, 1,
						false);
				break;
			case 48: // Dragonazo
				currentSpell.efectosHechizo(
						R.raw.dragonazo,
						Spell.EFFECT_K, 1,
						false);
				break;
			}

			castThread = null;
			spellImage.destroyDrawingCache();
			// The roll is shown on its own, and updatePointsBar gets the new total. For example,
			// 150 stored plus a roll of -40 gives 110, and updatePointsBar stores that total on
			// the user.
			pointsText.setText(Integer.toString(puntLanzamiento));
			updatePointsBar(puntLanzamiento + AppState.user.get_puntos());

			// fade in, then out
			Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeInAnimation.setDuration(1500);
			Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(2000);
			fadeOutAnimation.setStartOffset(500);
			AnimationSet fadeAnimation = new AnimationSet(false);
			fadeAnimation.addAnimation(fadeInAnimation);
			fadeAnimation.addAnimation(fadeOutAnimation);
			pointsText.startAnimation(fadeAnimation);
		} catch (Exception ex5) {
			ex5.printStackTrace();
			casting = false;
		} finally {
			if (!AppState.voiceMode)
				sensorManager.registerListener(shakeDetector, accelerometer,
						SensorManager.SENSOR_DELAY_UI);
		}
	}

	@SuppressWarnings("deprecation")
	private void updatePointsBar(int value) {
		int puntosnivelanterior = 0;

		// Tier bounds are inclusive at the top, so exactly 200 stays in the first tier. These
		// thresholds must match the ones in updateLevelLabel.
		if (value <= 200) {
			if (value < 0)
				value = 0;
			puntosnivelanterior = 0;
			nextLevelPoints = 200;
		} else
		if (value > 200 && value <= 500) {
			puntosnivelanterior = 200;
			nextLevelPoints = 500;
		} else
		if (value > 500 && value <= 2000) {
			puntosnivelanterior = 500;
			nextLevelPoints = 2000;
		} else
		if (value > 2000 && value <= 6000) {
			puntosnivelanterior = 2000;
			nextLevelPoints = 6000;
		} else
		if (value > 6000 && value <= 11000) {
			puntosnivelanterior = 6000;
			nextLevelPoints = 11000;
		} else
		if (value > 11000 && value <= 18000) {
			puntosnivelanterior = 11000;
			nextLevelPoints = 18000;
		} else
		if (value > 18000 && value <= 27000) {
			puntosnivelanterior = 18000;
			nextLevelPoints = 27000;
		} else
		if (value > 27000 && value <= 37000) {
			puntosnivelanterior = 27000;
			nextLevelPoints = 37000;
		} else
		if (value > 37000 && value <= 48000) {
			puntosnivelanterior = 37000;
			nextLevelPoints = 48000;
		} else
		if (value > 48000 && value <= 61000) {
			puntosnivelanterior = 48000;
			nextLevelPoints = 61000;
		} else
		if (value > 61000 && value <= 125000) {
			puntosnivelanterior = 61000;
			nextLevelPoints = 125000;
		} else
		if (value > 125000 && value <= 800000) {
			puntosnivelanterior = 125000;
			nextLevelPoints = 800000;
		} else
		if (value > 800000 && value <= 2000000) {
			puntosnivelanterior = 800000;
			nextLevelPoints = 2000000;
		} else
		if (value > 2000000 && value <= 7000000) {
			puntosnivelanterior = 2000000;
			nextLevelPoints = 7000000;
		} else {
			// Above 7,000,000 the last tier runs up to 1,200,000,000.
			puntosnivelanterior = 7000000;
			nextLevelPoints = 1200000000;
		}

		try {
			AppState.user.set_puntos(value);
			int percentage, barWidth;
			int maxpoints = nextLevelPoints - puntosnivelanterior;
			int currentpoints = value - puntosnivelanterior;
			Resources res = getResources();
			ProgressBar progressBar = findViewById(R.id.puntos);
			// The old drawable's bounds are saved before it is swapped and set on the new one
			// afterwards, so the new progress drawable draws at the same size.
			Rect bounds = progressBar.getProgressDrawable().getBounds();
			progressBar.setProgressDrawable(res.getDrawable(R.drawable.progress));
			barWidth = progressBar.getLayoutParams().width;
			// The bar width is multiplied in here and divided out below, so the percentage works
			// out to currentpoints * 100 / maxpoints. If the width is 0, the integer division
			// throws, and the catch leaves the bar as it was.
			float x = (float) barWidth * 100;
			x /= maxpoints;
			if (currentpoints > 0)
				percentage = (int) (currentpoints * x)
						/ progressBar.getLayoutParams().width;
			else
				percentage = 0;
			// The progress is set, then set to 0, then set again, so that a value equal to the
			// current one still goes through as a change and the bar is redrawn.
			progressBar.setProgress(percentage);
			progressBar.setProgress(0);
			progressBar.setProgress(percentage);
			progressBar.getProgressDrawable().setBounds(bounds);
		} catch (Exception ex2) {

		}
		// The label uses the clamped value, so a negative total shows the first title.
		updateLevelLabel(value);
	}

	private void updateLevelLabel(int puntos) {
		// The thresholds are the same as updatePointsBar's, inclusive at the top. For example, 200
		// shows nivelMuggle and 201 shows nivelSquib.
		if (puntos <= 200) {
			levelText.setText(getString(R.string.nivelMuggle));
		} else
		if (puntos <= 500) {
			levelText.setText(getString(R.string.nivelSquib));
		} else
		if (puntos <= 2000) {
			levelText.setText(getString(R.string.nivelStudent));
		} else
		if (puntos <= 6000) {
			levelText.setText(getString(R.string.nivelAdvStudent));
		} else
		if (puntos <= 11000) {
			levelText.setText(getString(R.string.nivelSorcerer));
		} else
		if (puntos <= 18000) {
			levelText.setText(getString(R.string.nivelHighSorcerer));
		} else
		if (puntos <= 27000) {
			levelText.setText(getString(R.string.nivelMagician));
		} else
		if (puntos <= 37000) {
			levelText.setText(getString(R.string.nivelHighMagician));
		} else
		if (puntos <= 48000) {
			levelText.setText(getString(R.string.nivelAuror));
		} else
		if (puntos <= 61000) {
			levelText.setText(getString(R.string.nivelWarlock));
		} else
		if (puntos <= 125000) {
			levelText.setText(getString(R.string.nivelWizard));
		} else
		if (puntos <= 800000) {
			levelText.setText(getString(R.string.nivelHighWizard));
		} else
		if (puntos <= 2000000) {
			levelText.setText(getString(R.string.nivelMinister));
		} else
		if (puntos <= 7000000) {
			levelText.setText(getString(R.string.nivelMaster));
		} else {
			levelText.setText(getString(R.string.nivelGreatMaster));
		}
	}

	// Comprobar conexion
	public boolean isOnline() {
		// With no active network, getActiveNetworkInfo gives null and this returns false. A
		// network that is still connecting counts as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a value between min and max, both included. For example, min 2 and max 5 give
	 * nextInt(4) + 2, which is 2 to 5. If max is below min, the bound is not positive, nextInt
	 * throws IllegalArgumentException, and the result is 0.
	 */
	private static int randomInRange(int min, int max) {
		Random r = new Random();
		int randomNumber;
		try {
			randomNumber = r.nextInt(max - min + 1) + min;
		} catch (Exception ex) {
			randomNumber = 0;
		}
		return randomNumber;
	}

	/**
	 * The name is first passed through localizeSpellName. Its windows-1251 bytes are then read
	 * back as UTF-8. If the charset is not supported, the localized name is returned as it is.
	 */
	private static String fixEncoding(String value) {
		value = localizeSpellName(value);
		try {
			byte[] bytes = value.getBytes("windows-1251");
			value = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return value;
	}

	/**
	 * Loads the view animation for currentSpell's id through getSpellAnimation, which also sets
	 * the spell image. It then attaches the end listener that undoes the cast's visual state and
	 * clears casting, and starts a CastThread. The animation itself is not started here.
	 */
	private void startSpellAnimation() {
		spellAnimation = AnimationUtils.loadAnimation(this,
				getSpellAnimation(currentSpell.get_id()));
		try {
			spellAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// The cleanup order matters. Vibration is stopped, the image is hidden and
					// emptied, the flash is turned off and the default background is restored, and
					// only then is casting released for the next cast.
					try {
						AppState.vibrator.cancel();
					} catch (Exception ex1) {

					}
					spellAnimation = null;
					spellImage.setVisibility(View.INVISIBLE);
					spellImage.setImageBitmap(null);
					currentSpell.FlashOff();
					setBackgroundImage(getResources().getDrawable(
							R.drawable.fondo));
					casting = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

			});
			// The thread gets a reference to this activity and is started only after the listener
			// is attached.
			castThread = new CastThread(MainActivity.this);
			castThread.setPriority(Thread.MAX_PRIORITY);
			castThread.start();
		} catch (Exception ex6) {

		}
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onError(int error) {
		reiniciaReconocimientoVoz();
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		if (silenceTimer != null)
			silenceTimer.cancel();
	}

	@Override
	public void onResults(Bundle results) {
		if (silenceTimer != null)
			silenceTimer.cancel();
		boolean encontrado = false;
		// A missing bundle re-arms the loop without checking voice mode.
		if (results == null)
			reiniciaReconocimientoVoz();
		else {
			ArrayList<String> result = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			try {
				// An empty result list re-arms the loop only while voice mode is on, and returns
				// without casting.
				if (result.size() == 0) {
					if (AppState.voiceMode) {
						try {
							reiniciaReconocimientoVoz();
						} catch (Exception ex) {
						}
					}
					return;
				}
			} catch (Exception ex3) {

			}
			// The first result is uppercased with the device locale and appended to
			// AppState.mailBody. It is then mapped through corrigeVoz and shown as a toast before
			// matching.
			String nameVoice = result.get(0).toUpperCase(
					AppState.locale);
			AppState.mailBody += "\n" + nameVoice;
			nameVoice = corrigeVoz(nameVoice);
			Toast.makeText(AppState.appContext, nameVoice,
					Toast.LENGTH_SHORT).show();
			// Both sides go through localizeSpellName before being compared, ignoring case. For
			// example, outside Spanish, "DESMAIUS" becomes "Stupify" and matches the stored
			// "Desmaius", which also becomes "Stupify".
			nameVoice = localizeSpellName(nameVoice).toUpperCase();
			int x = 0;
			while (x < spellList.size() && encontrado == false) {
				if (nameVoice.compareToIgnoreCase(localizeSpellName(spellList.get(x)
						.get_nombre())) == 0) {
					currentSpell = spellList.get(x);
					encontrado = true;
				}
				x++;
			}
			if (encontrado) {
				// Shakes are turned off before casting. Because voice mode is on, LanzaSpell's
				// finally block leaves them off.
				sensorManager.unregisterListener(shakeDetector);
				LanzaSpell();
			}
			// Lanzar reconocimiento de voz
			reiniciaReconocimientoVoz();
		}
	}

	/**
	 * Replaces any pending timer with a new 2000 ms one. When it finishes, it starts listening if
	 * the activity is not paused and voice mode is on, first creating a recognizer from
	 * AppState.appContext if there is none. It returns false only if building the timer threw.
	 */
	public boolean reiniciaReconocimientoVoz() {
		boolean correcto = true;
		try {
			if (silenceTimer != null)
				silenceTimer.cancel();
			silenceTimer = new CountDownTimer(2000, 500) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (!paused) {
						if (AppState.voiceMode) {
							if (speechRecognizer == null) {
								speechRecognizer = SpeechRecognizer
										.createSpeechRecognizer(AppState.appContext);
								speechRecognizer
										.setRecognitionListener((RecognitionListener) AppState.appContext);
							}
							speechRecognizer.startListening(recognizerIntent);
						}
					}
				}
			};
		} catch (Exception exc1) {
			correcto = false;
		}

		silenceTimer.start();
		return correcto;
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	// Maps common misrecognitions of spoken spells to the spell name
	public String corrigeVoz(String recibido) {
		// The input arrives uppercased with AppState.locale and must match a case exactly;
		// anything else comes back unchanged. Returned names go through localizeSpellName and are
		// then compared, ignoring case, to the spell names localized the same way, so each new
		// entry must return a name that the scroll shows.
		switch (recibido) {
		// A Java switch on strings compares with equals, so the input must match a label exactly,
		// leading space included, as in " HIT DO SENTRA". Each label can appear only once across
		// all cases.
		case "IMPERO":
		case "IMPER\u00d3":
		case "IMPERIOUS":
		case "IMPERIA":
		case "IMP\u00c9RIO":
		case "INTERIO":
		case "INTERVIEWS":
		case "IMPERIAL":
		case "IMPERIOS":
		case "IMPERIUS":
			return "IMPERIO";
		case "IP SKI":
		case "PP SKI":
		case "RISCHI":
		case "A PESKY":
		case "CHEAPEST KEY":
		case "HE PISKY":
		case "HIPPIES GAY":
		case "EPICK SKI":
		case "X GAY":
		case "BEEP ISKY":
		case "EPIP SKI":
		case "EPIS KEY":
		case "EPIS KATE":
		case "EPISCOPAL":
		case "HAPPY SKI":
		case "BE PICKY":
		case "BE PISSY":
		case "CPYS KEY":
		case "HIPPIES":
		case "ABYSS KEY":
		case "AP SKI":
		case "WHISKEY":
		case "EP SKI":
		case "FB SKI":
		case "HE PISS KEEF":
			return "EPISKEY";
		case "PETRI CIRCUS TOTALIUS":
		case "PETRI FICUS TOTAL US":
		case "FREE PEOPLE SEARCH ALICE":
		case "TETRIS GUSTO SALUS":
		case "PETRI PICUS TOTAL LOOK":
		case "PETRIFICO TOTAL":
		case "PETRI PICTURES TOTAL U":
		case "PECHO Y CICLO CHOCHA US":
		case "PECHO Y FICUS TOSTADOS":
		case "PETRIFICUS TOTAL":
			return "PETRIFICUS TOTALUS";
		case "KERPEN ZORRITAS":
		case "SERPENTS TORTILLA":
		case "CERPAIN SORTIDA":
		case "CERPEN ZORRITA":
		case "SELTEN SORTIA":
		case "SORRY BEN SORTA":
		case "KERPEN ZORRITA":
		case "SERPENT THION":
		case "CERTAIN SORTIJA":
		case "SE PENSO ODIA":
		case "SE PENSO ODIO":
		case "SER PENS\u00d3 TIA":
		case "CERPEN ZORRITAS":
		case "CERCA EN SORIA":
		case "SERPENT SUERTIA":
		case "SADE IN SAOR":
		case "SERPENT SOLVIA":
		case "SERPENT SORTIA":
		case "SERPENTS OR TIA":
		case "SERPENS OTA":
		case "SERPENTS ARCHAEA":
		case "SERPENS ODIA":
		case "SUPER SORTE":
		case "HERTZ EN SORIA":
		case "S\u00c9MPER SORDIA":
		case "CEIP EN SORIA":
		case "SERPENS ORTIGA":
		case "CENTER SAT":
		case "CENTERFORT":
		case "SERPENS ORPEA":
		case "SERPENS ORTEA":
		case "SERPENS OSTIA":
		case "SIPPIN CYNTHIA":
			return "SERPENSORTIA";
		case "LIBERAR PORCOS":
		case "LIVE IN A CORPUS":
		case "LYRIC ARTISTS":
		case "SIBLI CORPUS":
		case "LIBRA CORPUS":
		case "LIVE THERE A COMPASS":
		case "LIBRA ESCORPIO":
		case "LIBERA CORPUS":
		case "EVEN THE CORPUS":
		case "LITERAS CORTOS":
		case "RIVERA CORPUS":
		case "LIVE IN THE CORPUS":
			return "LIBERACORPUS";
		case "M\u00d3VIL CORE PLUS":
		case "MOBILE IN CORPUS":
		case "M\u00d3VIL Y CORPUS":
		case "MOBILLICO REPOUSSE":
		case "MOBILE COMPASS":
		case "MOBILI CORPUS":
		case "MOVILE CORPUS":
		case "MOBILY QUARTERS":
		case "MOTHER IN CORPUS":
		case "MOBILE CORPOS":
		case "MOBILE CORPUS":
		case "MOBILECO REPOUSSE":
		case "MOBILECO RETOUCHE":
		case "MOBILY CARTERS":
		case "MOBILY PHOTOS":
		case "MOBILE CARTOUCHE":
			return "MOBILICORPUS";
		case "WOMEN T":
		case "ABBONAMENTI":
		case "AMAMENTE":
		case "AQUA MENTEE":
		case "INCOMING T":
		case "UNCLE MONTY":
		case "IGUALMENT E":
		case "AQUA MENTI":
		case "AQUA MENT\u00cd":
		case "FOR WOMEN T":
		case "ARGOMENTI":
		case "A WOMAN T":
		case "WOMEN TI":
		case "AGUA MENT\u00cd":
		case "AUGMENTIN":
		case "GOOGLE MENTEE":
		case "EQUIPMENT EN":
		case "\u00c1GUA MENTE":
		case "AUGMENTINE":
		case "I'M GOING T":
			return "AGUAMENTI";
		case " HIT DO SENTRA":
		case "RICTUS":
		case "BRING TO SAMPLE":
		case "BRING TO SEMPRE":
		case "RITOS HEMBRA":
		case "RICTUS EN PRAGA":
		case "WENT TO SEMPRA":
		case "RITOS EN PLAN":
		case "RITU SEMPRA":
		case "FREE TO CENTRA":
		case "RICTUS HEMBRA":
		case "RICTUS SEMPER":
		case "RICTUS SEMPRA":
		case "RICHTER SEMPRA":
		case "BREED TO SEMPRE":
		case "RITOS EN PRAGA":
		case "RIDO SEMPRE":
		case "32 SEMPRA":
		case "RICK TOMS ENTRA":
		case "RICK DO SENTRA":
		case "RITO SERPA":
		case "RICTUS EN PLAN":
		case "BRITOS SEMPRE":
		case "RENT-A-CENTER":
		case "ZITTO SEMPRE":
		case "WHAT DOES SEMPER":
		case "TU SEMPRE":
		case "RICTUS ENTRA":
		case "RICK TO SIMPRA":
		case "RICK TO SIMPRE":
		case "LINK TO SIMPLE":
			return "RICTUSEMPRA";
		case "LOOMIS":
		case "LUI MOSS":
		case "LUMINOUS":
		case "LUMA":
		case "LUMO":
		case "LIMOS":
		case "LOBOS":
		case "LUMON":
		case "LUMUS":
		case "LUNES":
		case "LUNUS":
		case "LUPUS":
		case "BLUE MOON":
		case "LIMOGES":
		case "LULU BLUES":
			return "LUMOS";
		case "DEFENDO":
		case "DIFENDO":
		case "THE FINDER":
		case "DICIENDO":
		case "DEFENDER":
		case "DEFENDOG":
		case "DEFIENDO":
		case "DEFININDO":
			return "DIFFINDO";
		case "AVADA QUE DRAVA":
		case "AVADAKEDAVRA":
		case "AVADA CADABRA":
		case "AVEDA KEDAVRA":
		case "MAPA DE CABRA":
		case "ABRACADABRA":
		case "ABRACASABRA":
		case "I'M BOUT TO GET BRA":
		case "AVADA KADABRA":
		case "SVADBA KEDAVRA":
			return "AVADA KEDAVRA";
		case "MARIUS":
		case "DESMAYO":
		case "RADIOS":
		case "THIS -":
		case "MIS MAILS":
		case "DOES MATIAS":
		case "ALICE SMELLS":
		case "THIS MILES":
		case "THIS MATTRESS":
		case "MISMAGIUS":
		case "THE SNAILS":
		case "THE STATUS":
		case "LOS MALLOS":
		case "ITS NOT YOURS":
		case "DESMAYOS":
		case "LOS MARES":
		case "IT'S NOT YOURS":
		case "THIS MADNESS":
		case "THIS MALLEUS":
		case "THIS MAN USE":
			// Outside Spanish, localizeSpellName turns this return value into "Stupify", which
			// still matches the stored Desmaius entry after it is localized the same way.
			return "DESMAIUS";
		case "INGORDIGIA":
		case "EN WORD GUI\u00d3N":
		case "AND GO TO":
		case "EN.COR JO":
		case "AND GUARD YOU":
		case "ENGORNIO":
		case "EL GOL DE ORO":
		case "AND GOING THROUGH":
		case "EN GORJEO":
		case "AND GIORGIO":
		case "EN GORDILLO":
		case "INGORE JEWEL":
		case "EL GORDO":
		case "IN GOA GIL":
		case "IN GORGIA":
		case "END WORLD YO":
		case "E GORGER":
		case "IN GORGIOUS":
		case "ENGORGE YOU":
		case "NGOR AJILLO":
		case "IN GARFIELD":
		case "AND GOLD YOU":
			return "ENGORGIO";
		case "GUAGUAS Y":
		case "WORLD WAR Z":
		case "WELL YOU WANT TO SEE":
		case "WHAT DO I SEE":
		case "QUASI QUASI":
		case "WABI WASI":
		case "WEB":
		case "WHAT WAS EASY":
		case "BABY HUASY":
		case "WHERE THE WHERE IS HE":
		case "WEBVIEW AS\u00cd":
		case "BADOO AS\u00cd":
		case "WADI WADI":
		case "WADI WASI":
		case "WHEN YOU EXIT":
		case "VALEU ACE":
		case "UAB UECE":
		case "QUANTI WAFI":
		case "WHERE DO YOU WHERE IS IT":
		case "WHAT HE WANTS":
		case "WHAT DO YOU WANT TO SEE":
		case "WEBWISE":
		case "WIFIWAY":
			return "WADDIWASI";
		case "OFFLIBERTY":
		case "OJO BIBLIA T":
		case "OVERREACTING":
		case "OBLIVIOUS":
		case "OBVIAMENTE":
		case "OBLIVIOUS TO":
		case "OBLIVIA TE":
		case "OBLIVION":
		case "OBLIVIUM":
		case "OLIVIA TE":
		case "OVERLY ATTACHED":
		case "OVERDO IT":
			return "OBLIVIATE";
		case "WINGUARDIAN LEVIOSA":
		case "WINRAR":
		case "LIGAR DE UM LEVIOSA":
		case "EDWIN WINGARDIUM LEVIOSA":
		case "VINGARDIUM LEVIOSA":
		case "WIN GUARDIUM LEVIOSA":
		case "VINGAR DE UM LEVIOSA":
		case "VINO GARDO LEVOSA":
		case "VINGAR DE LEVIOSA":
		case "WINRAR DOWNLOAD":
		case "LEVIOSA":
		case "WINGUARD LEVIOSA":
		case "WINGARDIAM LEVEOSA":
			return "WINGARDIUM LEVIOSA";
		case "OPONEO":
		case "UPON YOU":
		case "APPROVAL NO":
		case "APPROVED NO":
		case "OPOCZNO":
		case "OPPO N1":
		case "OPUS NO":
		case "HOPEFULLY YO":
		case "0.00":
		case "OP 1":
		case "OP-1":
		case "OPEN YOU":
		case "OPPOSED NO":
		case "HOPEFULLY YOU":
		case "APPROVED AND ROLL":
		case "APPROVED KNOW":
		case "OBOOM NO":
		case "APP ON YOUR":
		case "I PUT YOU":
		case "APON YOU":
		case "APANYA":
		case "APOLLO":
		case "OFF PUK NO":
			return "OPPUGNO";
		case "RID\u00cdCULOS":
		case "RIDICULOUS":
		case "RID\u00cdCULO":
		case "WITH THE CLOUDS":
		case "RIDDICK CODES":
		case "WITH THESE COLOURS":
			return "RIDDIKULUS";
		case "PATR\u00d3N":
		case "ASPECTO PATO":
		case "ESPECTRO PATRONO":
		case "BARDZO MI PATRONUM":
		case "EXPECTO PATRONUS":
		case "ESPECTRO PATRONUM":
		case "ESPETRO PATRONA":
		case "ESPECTO PATRONO":
		case "PATRONO":
		case "ESPETO CUADRADO":
		case "ASPECTO E PRODUTO":
		case "ESPECTO PATRONUS":
		case "ASPECTO QUADRO MONA":
		case "ESPECTRO E PRODUTO":
		case "BARRIO PATRONUM":
		case "70 PATRONO":
		case "EXPECTRO PATRONUS":
		case "A SPECTROSCOPE ATTRACT":
		case "ESPETO PATRONUN":
		case "EXPECTO PATRONO":
		case "SEXO PATRONO":
		case "ESPECTRO PARTRONUS":
		case "PATRONUM":
			return "EXPECTO PATRONUM";
		case "POTATO":
		case "POTEGO":
		case "PROTEGGONO":
		case "SUCH A GO":
		case "PO TE PEGO":
		case "PROTEICO":
		case "POKEGAL":
		case "POTATOE":
		case "PROTATO":
		case "PROTEJO":
		case "POTENTIAL":
		case "POKEGIRL":
		case "POTATOES":
		case "GO TO GO":
			return "PROTEGO";
		case "ENCHANT YOU":
		case "INTEND TO":
		case "INTERN DO":
		case "INTERVIEW":
		case "INCH EN DIOS":
		case "CHANGE THE OIL":
		case "DEAL ANCIENT DO":
		case "INC\u00caNDIO":
		case "YOU CAN DO":
		case "INCENDIOU":
		case "ENCOURAGE YOU":
			return "INCENDIO";
		case "2 DUCTO":
		case "RABITO":
		case "REDUTO":
		case "TRADUCTOR":
		case "WHAT IS THE TOTAL":
		case "REDDIT O":
		case "REDUCTIL":
		case "REDUCTOR":
		case "REDUKTOR":
		case "DREAD":
		case "WEATHER CHANNEL":
		case "THE DOCTO":
		case "RIZZUTO":
		case "BRUTTO":
		case "WE DO TOE":
		case "ROBERTO":
			return "REDUCTO";
		case "MI PRIMO":
		case "DEPECHE MODE":
		case "PRIMO":
		case "DE PRIMO":
		case "DIPRIMAR":
		case "DEPRIMIDO":
			return "DEPRIMO";
		case "RICCIO":
		case "RITUAL":
		case "CLUB CHIVAS":
		case "TRUCHA":
		case "TRUCHO":
		case "TRUCIOLO":
		case "CROOK YO":
		case "COOK HILL":
		case "CRUZ CIO":
		case "COULD YOU":
		case "CURSO":
		case "LUCIO":
		case "COOKIE O":
		case "GIORGIO":
		case "CUCHILLO":
		case "CRUTCHLOW":
		case "GRUCCIA":
		case "GRUCCIO":
		case "CRUCHFIELD":
		case "CLUTCH YOU":
		case "CRACKLE":
		case "CREW TO":
		case "CRUCIAL":
		case "CRUSIUS":
		case "CRUZ YO":
		case "CRUNCHYROLL":
		case "CHUCHO":
		case "CLUTCH":
		case "CURSOS":
		case "CHRIS CHU":
		case "CLUB KIO":
		case "GAUCHO":
		case "GRUCIO":
		case "GUCCIO":
		case "CREATURE OF":
			return "CRUCIO";
		case "CON FURIOUS":
		case "SAMSUNG":
		case "CONFERENCES":
		case "CAN FROM DUST":
		case "CONFIRM THIS":
		case "CONFUNDIDOS":
		case "CONFUNDO":
		case "CONSUM 2":
		case "CHANSON DOUCE":
		case "CONFIDENCE":
		case "COMPUTERS":
		case "CONFOUNDED":
		case "CONFUSO":
		case "CON FUNDUS":
		case "CON FUNGHI":
		case "CONFUCIUS":
		case "CONSUM":
		case "CONJUNTOS":
			return "CONFUNDUS";
		case "SKINNY PICS HIPSTER NO ME":
		case "BABY SCRIVI POSTER\u00d2 MI":
		case "PESKITS HIPSTER NO ME":
		case "SKYPE PICS HIPSTER NO ME":
		case "PESKY PICS HIPSTER NO ME":
		case "SKID PIXIE EXTERNO ME":
		case "SKYPIX HIPSTER NO ME":
		case "SKEET SKEET EXTERNO ME":
		case "PEPI SCHIFO STE ROAMING":
		case "PESKY PIXIE TESTER NO ME":
		case "PESKY PIXIE EXTERNO ME":
		case "QUE ES KID PIX HIPSTER NAOMI":
			return "PESKIPIKSI PESTERNOMI";
		case "SEXY RHIANNA":
		case "EXPELIARMUS":
		case "BALLIOL MS":
		case "SPERIAMO":
		case "XPERIA M":
		case "XPERIA MESUM":
		case "EXPEDIA":
		case "RESPIRAMOS":
		case "XPERIA NO ESPELHO EMOS":
		case "E SPERIAMO":
		case "SPEEDY ALMU":
		case "XPERIA EMOS":
		case "XPERIA MARS":
			return "EXPELLIARMUS";
		case "SPONSO":
		case "XXTUBES O":
		case "EXPLOSIVE":
		case "EXPLOSOR":
		case "EXPOSURE":
		case "EXPULSOR":
		case "EXPOSE SO":
		case "EXTRA SO":
		case "EXPULSION":
		case "ESPULSA":
		case "EXPOSAL":
		case "EXPOSUR":
		case "EXPULS\u00d3":
		case "EXPOSE HOES":
		case "EXPOSED SO":
		case "EX PULCE":
		case "EXPUSO":
			return "EXPULSO";
		case "STUPID":
		case "STUPID FIGHT":
		case "STORIFY":
		case "STUPIFY":
		case "TYPE FILE":
		case "STUPEFIGIUM":
		case "CHUBBY FILE":
		case "TO BE FINE":
		case "STEVE VAI":
		case "ESTUPEFATA":
		case "CHUPI FAI":
		case "CHUPI FILE":
		case "TUPI FIGHT":
		case "TUPI FIVE":
		case "TUPI FAI":
		case "CHUBBY FAI":
		case "T\u00da ME FAI":
		case "STUPIFIED":
		case "TU ME FAI":
		case "SIMPLIFY":
		case "CHICFAY":
			// Under "es", localizeSpellName turns this into "Desmaius". Under any other language
			// it stays "STUPIFY" and matches "Stupify", the localized form of Desmaius.
			return "STUPIFY";
		case "OCULUS REPAIR A":
		case "HOW TO LOSE REPARO":
		case "CULOS REPARO":
		case "UP TO THIS REPAIRABLE":
		case "OCULUS REPARA":
		case "OCULOS DE PALO":
		case "APPULOUS REPARO":
		case "\u00d3CULOS REPARO":
		case "OCULOS REPARO":
		case "OCULUS R\u00c9PAR\u00c9 AU":
		case "OCULUS PR\u00c9PARE AU":
			return "OCULUS REPARO";
		case "DRAGONICO":
		case "NUESTRO NYFORS":
		case "FORCE DRACONIFORS":
			return "DRACONIFORS";
		case "OPS SCUSA":
		case "OBSCURA":
		case "OBSCURE":
		case "OB SCURO":
		case "OFFSHORE":
		case "FUNERAL":
		case "OBSCURE O":
		case "HOME SCURO":
		case "EMPTY ROW":
		case "HOPE SCURO":
		case "ESCURO":
			return "OBSCURO";
		case "WOOLWORTHS MAXIMA":
		case "LUMUS MAXIMUM":
		case "LUMOS MAXIMUM":
		case "LOOMIS MAXA":
		case "LUMUS MAXIMA":
		case "LUMOS MAXIM":
			return "LUMOS MAXIMA";
		case "ALORROMORA":
		case "ALEJO MORA":
		case "ALOHA MURAH":
		case "MORON":
		// An exact "ALOHOMORA" maps to itself, so listing it changes nothing about the result.
		case "ALOHOMORA":
			return "ALOHOMORA";
		case "BOMBARDAS":
		case "BOMBARD\u00c9R":
		case "LOMBARDA":
		case "BOOM BA DA":
		case "BOMBARDIER":
		case "BOOM BADA":
		case "BOMBARD YOU":
		case "MY BIRTHDA":
		case "LAMBADA":
		case "DON'T BOTHER":
		case "BOMBARD":
		case "BOM GARDA":
			return "BOMBARDA";
		case "ESTO MOMENTUM":
		case "ESTO MOMENTO":
		case "ALBERTO MOMENTUM":
		case "ARESTO MOMENTUM":
		case "ESTE MOMENTO":
		case "MOMENTUM":
		case "ESTE MOMENTUM":
		case "ES TU MOMENTO":
		case "ARRESTO MOMENTO":
		case "ALEX UN MOMENTUM":
		case "ARESTO MOMENTO":
			return "ARRESTO MOMENTUM";
		case "DEFERRED STATUM":
		case "EVER TASTE ADAM":
		case "VERTE STATO":
		case "EWERT CHATO":
		case "EVERTON STADIUM":
		case "EVER TASTED THEM":
		case "EBERT STRATUM":
		case "EBERT STATUM":
		case "EVERTO STATUM":
		case "REVERSE STATO UN":
		case "EVERTZ TATI":
		case "EVERTON CHATON":
		case "VERTI STATIM":
			return "EVERTE STATUM";
		case "SALIODEX YA":
		case "SALVIA EXIA":
		case "SALVIO DEXIA":
		case "SALVIO ETSIA":
		case "SALVIO HEXIA":
		case "SALVIO EXIA":
		case "SALVIO IXIA":
		case "SALVIA HEXIA":
		case "SAL BIOPSIA":
		case "PEUGEOT EXPERT":
			return "SALVIO HEXIA";
		case "LIVE CORPUS":
		case "LEVE CORPUS":
		case "LET IT GO OFFICE":
		case "LET IT GO PLEASE":
		case "LEVY CORPUS":
		case "LEVY PURPOSE":
		case "LADY CORE PLUS":
		case "LIVI CORPUS":
		case "NAVY CORPUS":
		case "L\u00c9SBICO TUS":
			return "LEVICORPUS";
		case "DEMETRIUS":
		case "HOTELES RIUS":
		case "BEL\u00c9N PRIUS":
		case "DELETERIOUS":
		case "DELETRIX":
			return "DELETRIUS";
		case "IMPEDIMENTO":
		case "IMPEDIMIENTO":
			return "IMPEDIMENTA";
		case "SETOR CENTRO":
		case "VICTIM SEMPRA":
		case "SECTUM SEMPRA":
		case "SE CRUZA HEMBRA":
		case "SACT SEMPRE":
		case "SECTO SEMPRE":
		case "16 SENTRA":
			return "SECTUMSEMPRA";
		case "CNT INCANTATEM":
		case "FINITI INCANTATEM":
		case "CEVICHE INCANTATEM":
			return "FINITE INCANTATEM";
		case "AQ":
		case "ACI":
		case "AKIO":
		case "AQUI":
		case "ASI\u00d3":
		case "AXIO":
		case "OCCU":
		case "ACCIO":
		case "ACCI\u00d3":
		case "ACTIO":
		case "AKCIO":
		case "AXIOO":
		case "UCCIO":
		case "\u00d3XIDO":
		case "ACCI\u00d3N":
		case "ACTION":
		case "ACTUAL":
		case "WHAT CO":
			return "ACCIO";
		case "MOCOS":
		case "MUCUS":
		case "MOCOS AD NAUSEAM":
			return "MUCUS AD NAUSEAM";
		case "GRINGO":
			return "CONFRINGO";
		default:
			// Input with no entry passes through unchanged. For example, "LUMOS" already matches
			// its spell after the case-insensitive comparison.
			return recibido;
		}
	}

	private static String localizeSpellName(String value) {

		// Only the Desmaius and Stupify pair is swapped. Each side matches only in all-capitals or
		// capitalized form, so "stupify" in lower case passes through. The language comes from the
		// device locale, which onCreate reads into AppState.language.
		switch (AppState.language) {
		case "es":
			switch (value) {
			case "STUPIFY":
			case "Stupify":
				value = "Desmaius";
				break;
			}
			break;
		default:
			switch (value) {
			case "DESMAIUS":
			case "Desmaius":
				value = "Stupify";
				break;
			}
			break;
		}
		return value;
	}
}

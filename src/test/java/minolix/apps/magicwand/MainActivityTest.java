/*
 * Robolectric tests that drive MainActivity through its views, menu and Start's fake phone, then
 * check what a player notices: spell and level texts, sound pool playbacks, the vibrator, the
 * camera's flash mode, toasts and started intents. setUp resets the static AppState fields an
 * earlier test could leave set, then installs the accelerometer, flash and recognizer. start
 * builds a fresh activity, which the helpers read. Sounds play only once a load completes, so
 * played and the direct notifyResourceLoaded calls do the phone's part of finishing each load.
 */
package minolix.apps.magicwand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// AppState outlives each test's activity, as it outlives a screen on the phone.
		AppState.voiceMode = false;
		AppState.camera = null;
		AppState.cameraInUse = false;
		// The help mail test expects only the words heard in its own run in the mail body, so the
		// body starts empty here.
		AppState.mailBody = "";
		app = RuntimeEnvironment.getApplication();
		Start.preparePhone(app);
	}

	private void start() {
		// setup runs the activity through create and resume and makes it visible, so clicks reach
		// the views as they would on screen.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private void select(String name, int button) {
		// Steps at most 48 times, the number of spells, so a name that isn't in the list ends in
		// the assert failing rather than in an endless loop.
		for (int i = 0; i < 48 && !text(activity, R.id.txtspell).equals(name); i++)
			click(activity, button);
		assertEquals(name, text(activity, R.id.txtspell));
	}

	/** The phone's part: each load of the sound finishes; true when the app then played it. */
	private boolean played(int raw) {
		ShadowSoundPool pool = shadowOf(AppState.soundPool);
		try {
			pool.notifyResourceLoaded(raw, true);
		} catch (IllegalArgumentException neverLoaded) {
			return false;
		}
		// The app's load listener plays the sound when told the load finished, so the playback
		// appears only after the notify above.
		return pool.wasResourcePlayed(raw);
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private boolean torch() {
		// Needs AppState.camera open; with no camera this throws.
		return Camera.Parameters.FLASH_MODE_TORCH.equals(AppState.camera.getParameters().getFlashMode());
	}

	private void idle(long millis) throws InterruptedException {
		// Goes through Start.letTimePass so that any CastThread has posted its work before the
		// looper runs.
		Start.letTimePass(millis);
	}

	private void goOffline() {
		// With no active network info, the app's connectivity check sees the phone as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void startsWithExpelliarmusAndTheLevelOfTheStoredPoints() {
		// 300 stored points fall in the Squib band of 201 to 500, which
		// theLevelFollowsTheBandsEdges also checks.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("puntos", 300).commit();
		start();
		assertEquals("Expelliarmus", text(activity, R.id.txtspell));
		assertEquals("Squib", text(activity, R.id.txtnivel));
	}

	/** As on a phone, a released camera can't be unlocked. */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		@Implementation
		protected void unlock() {
			if (isReleased())
				throw new RuntimeException("Camera is being used after Camera.release() was called");
			super.unlock();
		}
	}

	@Test
	@Config(shadows = PhoneCamera.class)
	public void aNewMainScreenLetsTheOldCameraGoAndOpensItsOwn() {
		start();
		Camera old = AppState.camera;
		start();
		assertTrue(shadowOf(old).isReleased());
		assertFalse(shadowOf(AppState.camera).isReleased());
	}

	@Test
	public void browsingFollowsTheNamesAndStopsWithTheErrorSoundAtEitherEnd() {
		start();
		select("Accio", R.id.btndown);
		// Accio is first in name order, so one more step down stays on it and loads the error
		// sound.
		click(activity, R.id.btndown);
		assertEquals("Accio", text(activity, R.id.txtspell));
		click(activity, R.id.btnup);
		assertEquals("Aguamenti", text(activity, R.id.txtspell));
		// From Aguamenti at index 1, 46 more steps up reach index 47, the last of the 48 names.
		for (int i = 2; i < 48; i++)
			click(activity, R.id.btnup);
		assertEquals("Wingardium Leviosa", text(activity, R.id.txtspell));
		click(activity, R.id.btnup);
		assertEquals("Wingardium Leviosa", text(activity, R.id.txtspell));
		// Each end stop loaded the error sound once; this one notify completes both loads, hence
		// two playbacks.
		shadowOf(AppState.soundPool).notifyResourceLoaded(R.raw.error, true);
		assertEquals(2, shadowOf(AppState.soundPool).getResourcePlaybacks(R.raw.error).size());
	}

	@Test
	public void spellInfoFollowsTheLanguageWithEnglishForOthers() {
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("es", "ES"));
			start();
			click(activity, R.id.btninfospell);
			assertEquals("Expelliarmus: Desarma al oponente.", ShadowToast.getTextOfLatestToast());
			// German has no info text of its own, so the English one shows.
			Locale.setDefault(Locale.GERMANY);
			start();
			click(activity, R.id.btninfospell);
			assertEquals("Expelliarmus: Disarms the opponent.", ShadowToast.getTextOfLatestToast());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void tappingTheWandCastsScoresAndEndsWithTheAnimation() throws InterruptedException {
		start();
		select("Protego", R.id.btnup);
		click(activity, R.id.varita);
		// The points text shows this cast's roll, which for Protego lies in 10 to 30; with no
		// points stored before, the user's total equals it.
		int roll = Integer.parseInt(text(activity, R.id.txtpuntos));
		assertTrue(roll >= 10 && roll <= 30);
		assertEquals(roll, AppState.user.get_puntos());
		// Within the Muggle band of 0 to 200 the bar reads roll * 100 / 200, e.g. 25 points gives
		// 12; the delta of 1 allows for rounding.
		assertEquals(roll * 100 / 200, ((ProgressBar) activity.findViewById(R.id.puntos)).getProgress(), 1);
		assertTrue(played(R.raw.protego));
		assertTrue(vibrating());
		assertTrue(torch());

		// Once the CastThread's post has run, the cast is over: vibration and torch are off, and a
		// second tap casts again.
		idle(0);
		assertFalse(vibrating());
		assertFalse(torch());
		click(activity, R.id.varita);
		assertTrue(vibrating());
	}

	@Test
	public void frameSpellsEndAndLetTheNextCastThrough() throws InterruptedException {
		start();
		for (String name : new String[] { "Incendio", "Confringo" }) {
			// Incendio lies above Expelliarmus and Confringo lies below Incendio, hence the two
			// directions.
			select(name, name.equals("Incendio") ? R.id.btnup : R.id.btndown);
			click(activity, R.id.varita);
			assertTrue(vibrating());
			// 2000 ms lets the frame animation end; the next tap vibrating shows that the ended
			// animation no longer blocks a cast.
			idle(2000);
			assertFalse(vibrating());
			click(activity, R.id.varita);
			assertTrue(vibrating());
			idle(2000);
		}
	}

	@Test
	public void sectumsempraStrikesAgainAndOculusReparoRepairsLater() throws InterruptedException {
		start();
		select("Oculus Reparo", R.id.btnup);
		click(activity, R.id.varita);
		// Oculus Reparo plays alohomora at once and petrificustotalus only after time has passed,
		// which leaves oculusReparoStep at 2.
		assertTrue(played(R.raw.alohomora));
		assertFalse(played(R.raw.petrificustotalus));
		idle(2000);
		assertTrue(played(R.raw.petrificustotalus));
		assertEquals(2, AppState.oculusReparoStep);

		select("Sectumsempra", R.id.btnup);
		click(activity, R.id.varita);
		idle(2000);
		shadowOf(AppState.soundPool).notifyResourceLoaded(R.raw.diffindo, true);
		// One tap on Sectumsempra gives four diffindo strikes within the 2000 ms.
		assertEquals(4, shadowOf(AppState.soundPool).getResourcePlaybacks(R.raw.diffindo).size());
	}

	@Test
	public void shakingTwiceQuicklyCastsOnce() {
		start();
		// Start.shake sends two quick peaks; a single rayo6 playback shows they made one cast.
		Start.shake((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		shadowOf(AppState.soundPool).notifyResourceLoaded(R.raw.rayo6, true);
		assertEquals(1, shadowOf(AppState.soundPool).getResourcePlaybacks(R.raw.rayo6).size());
	}

	@Test
	public void voiceModeCastsWhatItHearsAndNeedsTheNetwork() throws InterruptedException {
		start();
		click(activity, R.id.imgvoz);
		assertTrue(AppState.voiceMode);
		// With voice mode on the parchment layout hides and a wand tap does not cast; after 2500
		// ms the recognizer has been handed an intent.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutpergamino).getVisibility());
		click(activity, R.id.varita);
		assertFalse(vibrating());
		idle(2500);
		assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
		Start.hear("loomis");
		// The heard word loomis is taken as LUMOS, shown in a toast, and cast with its sound and
		// the torch.
		assertEquals("LUMOS", ShadowToast.getTextOfLatestToast());
		assertTrue(played(R.raw.lumos));
		assertTrue(torch());

		click(activity, R.id.imgvoz);
		assertFalse(AppState.voiceMode);
		goOffline();
		// While offline, the voice button refuses to turn voice mode on and toasts nointernet
		// instead.
		click(activity, R.id.imgvoz);
		assertFalse(AppState.voiceMode);
		assertEquals(app.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stupifyCastsDesmaiusInEnglishAndSpanish() {
		start();
		select("Stupify", R.id.btndown);
		// Stupify's sound is desmaius; in Spanish, the heard word stupid also maps to STUPIFY.
		Start.hear("stupify");
		assertTrue(played(R.raw.desmaius));
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("es", "ES"));
			start();
			Start.hear("stupid");
			assertEquals("STUPIFY", ShadowToast.getTextOfLatestToast());
			assertTrue(played(R.raw.desmaius));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void theWandButtonCyclesTheFiveWands() {
		start();
		ImageView wand = activity.findViewById(R.id.varita);
		// Five presses run varita4, varita5, then wrap to varita1 and end on varita3, the wand
		// shown at start.
		for (int expected : new int[] { R.drawable.varita4, R.drawable.varita5, R.drawable.varita1,
				R.drawable.varita2, R.drawable.varita3 }) {
			click(activity, R.id.imgbtnvarita);
			assertEquals(expected, shadowOf(wand.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void settingsSilenceTheCastAndAreReadBackOnTheNextStart() {
		start();
		// Each of these items switches its effect off, so the cast that follows has no sound,
		// vibration or torch.
		for (int item : new int[] { R.id.activarsonido, R.id.activarvibracion, R.id.activarflash })
			shadowOf(activity).clickMenuItem(item);
		select("Protego", R.id.btnup);
		click(activity, R.id.varita);
		assertFalse(played(R.raw.protego));
		assertFalse(vibrating());
		assertFalse(torch());

		// The flags are turned back on before the restart, so the icons can only show the off
		// state if the new start reads it from storage.
		AppState.soundEnabled = AppState.vibrationEnabled = AppState.flashEnabled = true;
		start();
		RoboMenu menu = new RoboMenu(activity);
		// A fresh RoboMenu is filled the same way the action bar's would be, so the icons show
		// what the settings are now.
		activity.onCreateOptionsMenu(menu);
		assertEquals(R.drawable.nosonido, shadowOf(menu.findItem(R.id.activarsonido).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.novibracion, shadowOf(menu.findItem(R.id.activarvibracion).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.noflash, shadowOf(menu.findItem(R.id.activarflash).getIcon()).getCreatedFromResId());
	}

	@Test
	public void pointsSurviveARestart() {
		start();
		click(activity, R.id.varita);
		int points = AppState.user.get_puntos();
		// Tearing the activity down and clearing AppState.user makes the next start load the user
		// from storage.
		controller.pause().stop().destroy();
		AppState.user = null;
		start();
		assertEquals(points, AppState.user.get_puntos());
	}

	@Test
	public void theLevelFollowsTheBandsEdges() {
		start();
		// Each pair sits on the two sides of a band edge: 200 and 201, 500 and 501, 7000000 and
		// 7000001.
		int[] points = { 200, 201, 500, 501, 7000000, 7000001 };
		String[] levels = { "Muggle", "Squib", "Squib", "Student", "Master", "Great master" };
		for (int i = 0; i < points.length; i++) {
			// Reflection reaches updatePointsBar, which sets the user's points and then the level
			// text and bar from them.
			ReflectionHelpers.callInstanceMethod(activity, "updatePointsBar",
					ReflectionHelpers.ClassParameter.from(int.class, points[i]));
			assertEquals(levels[i], text(activity, R.id.txtnivel));
		}
		ReflectionHelpers.callInstanceMethod(activity, "updatePointsBar",
				ReflectionHelpers.ClassParameter.from(int.class, -5));
		// Negative points are stored as 0, which is Muggle.
		assertEquals(0, AppState.user.get_puntos());
		assertEquals("Muggle", text(activity, R.id.txtnivel));
		ReflectionHelpers.callInstanceMethod(activity, "updatePointsBar",
				ReflectionHelpers.ClassParameter.from(int.class, 350));
		// 350 lies halfway through the Squib band from 200 to 500, so the bar reads 50.
		assertEquals(50, ((ProgressBar) activity.findViewById(R.id.puntos)).getProgress());
	}

	@Test
	public void theInfoItemOpensTheAboutScreen() {
		start();
		shadowOf(activity).clickMenuItem(R.id.info);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AcercaDe.class.getName(), next.getComponent().getClassName());
		AcercaDe about = Robolectric.buildActivity(AcercaDe.class, next).setup().get();
		// The version text comes from the package's versionName.
		assertEquals("1.0", text(about, R.id.txtversion));
	}

	@Test
	public void helpSendsTheSupportMailOrSaysThereIsNoMailApp() {
		start();
		// The heard word later shows up, upper-cased, in the help mail body.
		Start.hear("loomis");
		click(activity, R.id.btnhelp);
		Intent toHelp = shadowOf(activity).getNextStartedActivity();
		Help help = Robolectric.buildActivity(Help.class, toHelp).setup().get();
		click(help, R.id.imgmail);
		// Help starts a chooser; the mail intent itself travels in the chooser's EXTRA_INTENT.
		Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@magicwand.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Magic wand", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Versión de aplicación: 1.0\nIdioma: en_US\n\nLOOMISVersión Android:35\n\n\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(help.isFinishing());

		// With checkActivities on, an intent that no activity resolves fails to start, so Help
		// finds no mail app, toasts and stays open.
		shadowOf(app).checkActivities(true);
		help = Robolectric.buildActivity(Help.class, toHelp).setup().get();
		click(help, R.id.imgmail);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
		assertFalse(help.isFinishing());
	}

	@Test
	public void voiceHelpTurnsVoiceModeOnAndListeningStartsBackOnTheMainScreen() throws InterruptedException {
		start();
		click(activity, R.id.btnhelp);
		Help help = Robolectric.buildActivity(Help.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The main screen is stopped while Help is on top; the voice item finishes Help, and
		// listening starts only once the main screen has restarted and resumed.
		controller.pause().stop();
		click(help, R.id.imghelpvoice);
		assertTrue(help.isFinishing());
		controller.restart().resume();
		idle(2500);
		assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutpergamino).getVisibility());
	}

	@Test
	public void theLeaderboardShowsTheSubmittedPointsAndNeedsTheNetwork() {
		// The 1234 stored points are what the leaderboard receives as the score.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("puntos", 1234).commit();
		start();
		click(activity, R.id.btnLista);
		GooglePlayActivity board = Robolectric
				.buildActivity(GooglePlayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		click(board, R.id.btnGooglePlay);
		Intent shown = shadowOf(board).getNextStartedActivity();
		assertEquals(app.getString(R.string.leatherboard_ranking), shown.getStringExtra("leaderboardId"));
		assertEquals(1234L, shown.getLongExtra("score", 0));
		// After the board has been shown the sign-in button hides; signing out brings it back and
		// hides the sign-out button.
		assertEquals(View.GONE, board.findViewById(R.id.btnGooglePlay).getVisibility());
		click(board, R.id.sign_out_button);
		assertEquals(View.VISIBLE, board.findViewById(R.id.btnGooglePlay).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.sign_out_button).getVisibility());

		goOffline();
		click(activity, R.id.btnLista);
		assertEquals(app.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
		// While offline the list button only toasts, and starts no screen.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}

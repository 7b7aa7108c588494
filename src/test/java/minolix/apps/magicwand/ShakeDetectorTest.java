/*
 * Feeds ShakeDetector accelerometer readings directly and counts its onShake calls. Every reading
 * has y and z at 6.9, so only x varies. The tests show that readings on the negative side of x
 * alone never fire, and that a second peak coming 450 ms after the first starts the count over,
 * while two quick peaks make one shake.
 */
package minolix.apps.magicwand;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

	private int shakes;
	private final ShakeDetector detector = new ShakeDetector(new ShakeListener() {
		public void onShake() {
			shakes++;
		}
	});

	private void feed(float... xs) {
		for (float x : xs)
			detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { x, 6.9f, 6.9f }).build());
	}

	@Test
	public void aNegativeAxisAloneNeverFires() {
		feed(0, -20, 0, -20, 0, -20);
		assertEquals(0, shakes);
	}

	@Test
	public void aPeakLaterThan400msStartsOverWithoutCounting() throws InterruptedException {
		feed(0, 20);
		Thread.sleep(450);
		feed(0, 20);
		assertEquals(0, shakes);
		feed(0, 20, 0, 20);
		assertEquals(1, shakes);
	}
}

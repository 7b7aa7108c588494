/*
 * Accelerometer samples are turned into shake events. The detector keeps a running gravity
 * estimate, subtracts it to get linear acceleration, and counts spikes above a threshold inside a
 * short time window. The second spike in a window fires ShakeListener.onShake, and the count
 * resets.
 */
package minolix.apps.magicwand;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class ShakeDetector implements SensorEventListener {
	 
    private ShakeListener listener;
    private float[] gravity = new float[]{0.0F, 0.0F, 0.0F};
    private float[] linearAcceleration = new float[]{0.0F, 0.0F, 0.0F};
  
    /**
     * Zero means no window is open. The window starts at the first spike.
     */
    long firstShakeTime = 0L;
    int shakeCount = 0;

    public ShakeDetector(ShakeListener shakeListener) {
        listener = shakeListener;
    }

    public final void onSensorChanged(SensorEvent sensorEvent) {
    	// This is a low-pass filter. Each update keeps 80% of the old gravity value and takes
    	// about 20% of the new sample, so gravity adapts over several samples.
    	gravity[0] = 0.8F * gravity[0] + 0.19999999F * sensorEvent.values[0];
    	gravity[1] = 0.8F * gravity[1] + 0.19999999F * sensorEvent.values[1];
    	gravity[2] = 0.8F * gravity[2] + 0.19999999F * sensorEvent.values[2];
    	linearAcceleration[0] = sensorEvent.values[0] - gravity[0];
    	linearAcceleration[1] = sensorEvent.values[1] - gravity[1];
    	linearAcceleration[2] = sensorEvent.values[2] - gravity[2];

        // Only the largest signed component is kept, so strong movement in the negative direction
        // on every axis never passes the threshold.
        float maxLinearAcc = linearAcceleration[0];
        if (linearAcceleration[1] > maxLinearAcc)
        	maxLinearAcc = linearAcceleration[1];
        if (linearAcceleration[2] > maxLinearAcc)
        	maxLinearAcc = linearAcceleration[2];

        if (maxLinearAcc > 7.0F) {
            final long now = System.currentTimeMillis();
            if(firstShakeTime == 0L)
                firstShakeTime = now;
            
            // Example: a spike at t=0 opens the window with count 1, and a spike at t=250 makes
            // count 2 and fires onShake. A second spike at t=500 resets instead, and that spike is
            // not counted.
            if(now - firstShakeTime > 400L)
                reset();
        	else {
	        	 shakeCount++;
	        	 if(shakeCount > 1) { 
	        	 	listener.onShake(); 
	        	 	reset(); 
	        	 }
        	}
        }
    }
 
    private void reset() { firstShakeTime = 0L; shakeCount = 0; }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) { }

}

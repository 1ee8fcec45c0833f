/*
 * Turns accelerometer readings into shake callbacks. A reading counts when its magnitude in g
 * exceeds 2.7, counted shakes are at least 500 ms apart, and the running count restarts after more
 * than 3 s without one. Each counted shake passes the activity given to setTarget to onShake; with
 * no target set, the shake is still counted but nothing is called.
 */
package app.motion;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class ShakeDetector implements SensorEventListener {
    public static final Companion Companion = new Companion(null);
    public static final int MAX_SHAKE_COUNT;
    private final Function1 onShake;
    private long lastShakeTime;
    private int sensitivity;
    private int shakeCount;
    private FragmentActivity target;

    static {
        MAX_SHAKE_COUNT = 8;
    }

    public ShakeDetector(Function1 onShake) {
        Intrinsics.checkNotNullParameter(onShake, "onShake");
        this.onShake = onShake;
        this.sensitivity = 13;
    }

    public final void setTarget(FragmentActivity target) {
        this.target = target;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Expects at least three values, in m/s² for x, y and z.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // acceleration in multiples of standard gravity
        float gX = x / 9.80665f;
        float gY = y / 9.80665f;
        float gZ = z / 9.80665f;
        // Example: a reading of (0, 0, 30) gives about 3.06 g and qualifies, while a device at
        // rest reads about 1 g.
        if (((float) Math.sqrt((gX * gX) + (gY * gY) + (gZ * gZ))) > 2.7f) {
            long now = System.currentTimeMillis();
            long lastTime = this.lastShakeTime;
            // Readings within 500 ms of the last counted shake are ignored; lastShakeTime starts
            // at 0, so the first qualifying reading always passes.
            if (500 + lastTime <= now) {
                if (lastTime + 3000 < now) {
                    this.shakeCount = 0;
                }
                this.lastShakeTime = now;
                this.shakeCount++;
                timber.log.Timber.d("shake count:" + this.shakeCount);
                FragmentActivity activity = this.target;
                if (activity != null) {
                    this.onShake.invoke(activity);
                }
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}

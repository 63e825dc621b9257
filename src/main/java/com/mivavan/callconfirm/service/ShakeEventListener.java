package com.mivavan.callconfirm.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mivavan.common.pref.MCSliderPreference;

/**
 * Listens to the accelerometer between resume() and pause() and reports a shake when the force
 * goes past the threshold of the sensitivity level: level 10 needs 1.3 g, the default 6 needs
 * 2.5 g and level 1 needs 4 g. One shake is reported once, not for each of its readings.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float G_PER_LEVEL = 0.3f;
	private static final long SHAKE_INTERVAL_NS = 1000000000L;

	private final SensorManager mSensorManager;
	private final float mThresholdG;
	private OnShakeListener mListener;
	private long mLastShake = -1;

	public ShakeEventListener(Context context, int sensitivity) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mThresholdG = 1 + (MCSliderPreference.MAX_VALUE + 1 - sensitivity) * G_PER_LEVEL;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	public void resume() {
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	public void pause() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (force < mThresholdG) {
			return;
		}
		if (mLastShake >= 0 && event.timestamp - mLastShake < SHAKE_INTERVAL_NS) {
			return;
		}
		mLastShake = event.timestamp;
		mListener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

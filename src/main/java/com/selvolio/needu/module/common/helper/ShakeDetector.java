/*
 * Turns accelerometer readings into four tilt directions reported to a ShakeListener.
 * SensorListener converts each reading into an angle in the device's xy plane, drops readings that
 * arrive too soon or repeat the last angle, and posts the angle as message 100 to
 * OrientationHandler. The handler maps the angle to east, south, west or north and leaves exact
 * boundary angles and flat readings unreported. Depending on the constructor flag it reports every
 * mapped reading or only changes of direction. start and stop register and unregister the sensor
 * listener and do nothing on devices without an accelerometer.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ShakeDetector {
	
	private boolean registered = false;
	private OrientationHandler handler;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private SensorListener sensorListener;
	private ShakeListener shakeListener;


	/**
	 * Must run on a thread with a Looper, because the handler built here binds to the current
	 * thread's Looper. intervalMillis is the minimum gap between accepted readings, and
	 * direcChanged selects change-only notification.
	 */
	public ShakeDetector(Context context, ShakeListener shakeListener,boolean direcChanged,long intervalMillis) {
		handler = new OrientationHandler(this,direcChanged);
		this.sensorManager = ((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
		this.accelerometer = (this.sensorManager == null ? null : this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		this.sensorListener = new SensorListener(this.handler,intervalMillis);
		this.shakeListener = shakeListener;
	}

	public void reset() {
	}

	public class SensorListener implements SensorEventListener {
		public static final int UNKNOWN_DIRECTION = -1;
		private static final int DIRECTION_EAST = 1;
		private static final int DIRECTION_WEST = 2;
        private static final int NO_DIRECTION = 0;

        private Handler handler;
		private long minIntervalMillis;
        /**
         * Starts at -1000, a value no computed angle takes, so the first accepted reading is
         * always posted.
         */
        private int lastDirection = -1000;
        private long lastEventTime;

		public SensorListener(Handler handler,long intervalMillis) {
			this.handler = handler;
			this.minIntervalMillis = intervalMillis;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = -event.values[0];
			float y = -event.values[1];
			float z = -event.values[2];
			// 总的，xy平面的
			float magnitude = x * x + y * y;
			int angle = -1;
			// magnitude is the squared length of the xy part, so magnitude*4 >= z*z means that
			// part is at least half of |z|. A device lying nearly flat fails this and keeps angle
			// -1. Inside, 57.29578 converts radians to degrees: x = 1, y = 0 gives angle 90, and x
			// = 0, y = -1 gives angle 0, before the result is folded into 0 to 359.
			if (magnitude * 4 >= z * z) {
				// 用xy平面的方向得到角度
				angle = 90 - Math.round((float)Math.atan2(-y, x) * 57.29578F);
				// normalize to 0 - 359 range
				while (angle >= 360) {
					angle -= 360;
				}
				while (angle < 0) {
					angle += 360;
				}
			}

			long now = System.currentTimeMillis();
            long duration = now - lastEventTime;
            // Readings inside the interval are dropped without touching lastEventTime, so the
            // window is measured from the last accepted reading.
            if (duration < minIntervalMillis) {
                return;
            }
            lastEventTime = now;
            // lastEventTime was already advanced, so a repeated angle still restarts the interval
            // even though nothing is posted.
            if (lastDirection == angle) {
                return;
            }
            lastDirection = angle;

			if (handler != null) {
				// arg1 carries the angle, which is -1 for a flat reading; the handler maps that to
				// no direction.
				handler.obtainMessage(100,angle,0).sendToTarget();
			}
			
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	public static class OrientationHandler extends Handler {
		private static final int DIRECTION_EAST = 1;
		private static final int DIRECTION_WEST = 2;
        private static final int DIRECTION_SOUTH = 3;
        private static final int DIRECTION_NORTH = 4;

        private boolean notifyOnChange = false;
        private int lastDirection = -1;
        /**
         * Weak, so pending messages do not keep the detector alive; messages arriving after it is
         * collected are dropped.
         */
        private WeakReference<ShakeDetector> detectorRef;

        public OrientationHandler(ShakeDetector detector,boolean notifyOnChange) {
            detectorRef = new WeakReference<>(detector);
            this.notifyOnChange = notifyOnChange;
        }

		@Override
		public void handleMessage(Message message) {
			if (detectorRef == null || detectorRef.get() == null) {
				return;
			}
			if (message.what != 100) {
				return;
			}

			int direction = 0;
			int angle = message.arg1;
			// Ranges are open at both ends: east is 45 < angle < 135, south 135 < angle < 225,
			// west 225 < angle < 315, and north is above 315 or between 0 and 45. The values 0,
			// 45, 135, 225, 315 and -1 leave direction 0.
			if (angle <= 45 || angle >= 135) {
                if (angle <= 135 || angle >= 225) {
                    if (angle <= 225 || angle >= 315) {
                        if ((angle > 315 && angle < 360)||(angle > 0 && angle < 45) ) {
                            direction = DIRECTION_NORTH;
                        }
                    } else {
                        direction = DIRECTION_WEST;
                    }
                } else {
                    direction = DIRECTION_SOUTH;
                }
            }else {
			    direction = DIRECTION_EAST;
            }
			if (direction != 0) {
				boolean directionChanged = isDirectionChanged(direction);
                // Updated for every mapped reading, even when notifyOnChange suppresses the
                // callback.
                lastDirection = direction;
				dispatchDirection(direction, directionChanged);
			}
		}

		private void dispatchDirection(int direction, boolean directionChanged) {
			if (notifyOnChange) {
				if (directionChanged) {
					notifyDirection(direction);
				}
			} else {
				notifyDirection(direction);
			}
		}

		private boolean isDirectionChanged(int direction) {
			return lastDirection != direction;
		}

		private void notifyDirection(int direction) {
		    if (detectorRef.get().shakeListener == null) {
		        return ;
            }
			// Exceptions thrown by the listener are printed and swallowed, so they do not escape
			// handleMessage.
			try {
				if (direction == DIRECTION_EAST) {
					detectorRef.get().shakeListener.onEast();
				}else if(direction == DIRECTION_SOUTH){
                    detectorRef.get().shakeListener.onSouth();
                }else if(direction == DIRECTION_WEST){
                    detectorRef.get().shakeListener.onWest();
                }else if(direction == DIRECTION_NORTH){
                    detectorRef.get().shakeListener.onNorth();
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface ShakeListener {
	    void onSouth();
	    void onNorth();
	    void onWest();
	    void onEast();
	}

    public void start() {
        if (sensorManager == null || accelerometer == null) {
            return;
        }
	    // The flag prevents registering the same listener twice when start is called repeatedly.
	    if (!registered) {
			// SENSOR_DELAY_UI sets how often readings arrive; intervalMillis then thins them
			// further in onSensorChanged.
			sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
			registered = true;
		}
	}

	public void stop() {
        if (sensorManager == null || accelerometer == null) {
            return;
        }
        if (registered) {
			sensorManager.unregisterListener(sensorListener);
			registered = false;
		}
	}

}

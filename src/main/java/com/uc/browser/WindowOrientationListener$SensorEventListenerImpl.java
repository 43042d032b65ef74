/*
 * Turns accelerometer readings into one of three rotation values and reports changes to the owning
 * WindowOrientationListener. onSensorChanged drops samples tilted too far, low-pass filters the
 * three axes with a weight chosen from the reading's quality, and converts the filtered x and y
 * into an angle from 0 to 359 degrees. updateOrientation then looks that angle up in ranges that
 * depend on the current state, so a switch needs the angle to move well past the boundary it came
 * from. currentIndex and filteredValues carry over from one sample to the next.
 */
package com.uc.browser;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class WindowOrientationListener$SensorEventListenerImpl implements SensorEventListener {
    final WindowOrientationListener owner;
    private int currentIndex;
    private static final int ACCEL_SENSOR_TYPE = 1;
    private static final int SAMPLE_DELAY_FAST = 200;
    private static final int SAMPLE_DELAY_NORMAL = 200;
    private static final int SAMPLE_DELAY_SLOW = 600;
    /**
     * The value reported for each state: state 0 gives 0, state 1 gives 1 and state 2 gives 3.
     */
    private final int[] orientationValues;
    /**
     * For each current state, half-open [start, end) degree ranges; a match moves to the state at
     * the same position in nextIndexTable. Example: from state 0 an angle of 100 matches {60,180}
     * and moves to state 2, while 30 matches nothing and state 0 stays.
     */
    private final int[][][] orientationRanges;
    private final int[][] nextIndexTable;
    /**
     * The largest filtered tilt, in degrees, allowed when entering each target state.
     */
    private final int[] thresholds;
    private static final int DEFAULT_THRESHOLD = 65;
    private static final int HORIZONTAL_LIMIT = 45;
    /**
     * Running filtered x, y and z; they start at zero, so the first samples are pulled toward
     * zero.
     */
    private float[] filteredValues;
    private static final int SETTLE_DELAY = 5000;
    private static final float FILTER_NORMAL = 0.5F;
    private static final float FILTER_STEADY = 0.25F;
    private static final float FILTER_FAST = 0.03846154F;
    private static final float RAD_TO_DEG = 57.29578F;
    private static final int ROTATION_0 = 0;
    private static final int ROTATION_270 = 2;
    private static final int ROTATION_90 = 1;
    private static final int STATE_0 = 0;
    private static final int STATE_1 = 1;
    private static final int STATE_2 = 2;

    WindowOrientationListener$SensorEventListenerImpl(WindowOrientationListener listener) {
        this.owner = listener;
        this.currentIndex = STATE_0;
        this.orientationValues = new int[] {ROTATION_0, ROTATION_90, 3};
        this.orientationRanges = new int[][][] { { { 60, 180 }, { 180, 300 } }, { { 0, 45 }, { 45, 165 }, { 330, 360 } }, { { 0, 30 }, { 195, 315 }, { 315, 360 } } };
        this.nextIndexTable = new int[][] { { STATE_2, STATE_1 }, { STATE_0, STATE_2, STATE_0 }, { STATE_0, STATE_1, STATE_0 } };
        this.thresholds = new int[] { DEFAULT_THRESHOLD, DEFAULT_THRESHOLD, DEFAULT_THRESHOLD };
        this.filteredValues = new float[] { 0.0F, 0.0F, 0.0F }; 
    }

    private void updateOrientation(int angle, int tilt){
        int[][] ranges = this.orientationRanges[this.currentIndex];
        int i = STATE_0;
        for (i = STATE_0; i<ranges.length; i++)
        {
            if ((angle < ranges[i][STATE_0]) || (angle >= ranges[i][STATE_1]))
               continue;
            break;
            
        }
        // 角度不在任何区间内
        if (i >= ranges.length)
            i = -STATE_1;
        // Every entry in nextIndexTable differs from its row's own state, so the owner is called
        // only when the state really changes.
        if (i != -STATE_1){
            int nextIndex = this.nextIndexTable[this.currentIndex][i];
            if (tilt <= this.thresholds[nextIndex]){
                this.currentIndex = nextIndex;
                this.owner.onOrientationChanged(this.orientationValues[nextIndex]);
            }
        }
    }

    private float angleOf(float x, float y){
        // Degrees of |asin(x / y)|, where y is the magnitude; with z as x, 0 means the screen
        // stands vertical and 90 means it lies flat.
        return Math.abs((float)Math.asin(x / y) * RAD_TO_DEG);
    }

    private float lowPass(float x, float y, float z){
        // Weight z goes on the new sample x and the rest on the previous value y: with weight 0.5,
        // previous 0 and sample 9.8 the result is 4.9.
        return z * x + (1.0F - z) * y;
    }

    private float magnitude(float x, float y, float z){
        return (float)Math.sqrt(x * x + y * y + z * z);
    }

    int getOrientation(){
        return this.orientationValues[this.currentIndex];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){
    }

    @Override
    public void onSensorChanged(SensorEvent event){
        float x = event.values[STATE_0];
        float y = event.values[STATE_1];
        float z = event.values[STATE_2];

        float downMagnitude = magnitude(x, y, z);
        // How far the total acceleration is from gravity; above 1 m/s² the device counts as moving
        // and the weight drops to about 0.038, so the old filtered value dominates.
        float deviation = Math.abs(downMagnitude - SensorManager.GRAVITY_EARTH);
        float tiltAngle = angleOf(z, downMagnitude);
        // A raw tilt above 65 degrees means the device is nearly flat, so the sample is dropped
        // without touching the filter.
        if (tiltAngle > DEFAULT_THRESHOLD)
            return;
        float sampleFilter;
        if (deviation > 1.0F)
            sampleFilter = FILTER_FAST;
        else if (tiltAngle > HORIZONTAL_LIMIT)
            sampleFilter = FILTER_STEADY;
        else
            sampleFilter = FILTER_NORMAL;
        this.filteredValues[STATE_0] = lowPass(x, this.filteredValues[STATE_0], sampleFilter);
        this.filteredValues[STATE_1] = lowPass(y, this.filteredValues[STATE_1], sampleFilter);
        this.filteredValues[STATE_2] = lowPass(z, this.filteredValues[STATE_2], sampleFilter);
        float filteredMagnitude = magnitude(this.filteredValues[STATE_0], this.filteredValues[STATE_1], this.filteredValues[STATE_2]);
        // Tilt is recomputed from the filtered values for the threshold check in
        // updateOrientation.
        tiltAngle = angleOf(this.filteredValues[STATE_2], filteredMagnitude);
        
        // atan2(-x, y) measures rotation in the screen plane: upright with x=0, y=9.8 gives 0
        // degrees, and x=-9.8, y=0 gives 90.
        float orientationAngle = (float)Math.atan2(-this.filteredValues[STATE_0], this.filteredValues[STATE_1]);
        int roundedOrientationAngle = Math.round(orientationAngle * RAD_TO_DEG);
        // Negative angles are shifted into 0..359, so -90 becomes 270.
        if (roundedOrientationAngle < 0)
            roundedOrientationAngle += 360;
        updateOrientation(roundedOrientationAngle, Math.round(tiltAngle));
    }
}

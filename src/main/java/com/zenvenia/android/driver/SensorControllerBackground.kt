/*
 * A separate listener object with its own sensor manager, registration and arrays, which computes
 * a compass heading in degrees from accelerometer and magnetic field readings exactly as
 * SensorController does. Call onCreate before onResume or onStop, since both use the lateinit
 * manager. onResume registers for each of the two sensors that exists, and onStop unregisters all
 * of them. Every event stores its vector by type and recomputes the rotation matrix and the
 * orientation that getCurrentDirection reads.
 */
package com.zenvenia.android.driver

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

object SensorControllerBackground : SensorEventListener {

    private lateinit var sensorManager: SensorManager

    override fun onSensorChanged(event: SensorEvent) {

        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values
        }

        // With the zeroed starting vectors, or any other input where this returns false, the last
        // computed orientation stays in place.
        if (SensorManager.getRotationMatrix(
                rotationMatrix,
                null,
                accelerometerValues,
                magneticFieldValues
            )
        ) {
            SensorManager.getOrientation(rotationMatrix, orientationValues)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    fun onCreate(context: Context) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    fun onResume() {
        val accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        if (accelerometerSensor != null) {
            sensorManager.registerListener(
                this,
                accelerometerSensor,
                SensorManager.SENSOR_DELAY_UI
            )
        }
        if (magneticFieldSensor != null) {
            sensorManager.registerListener(
                this,
                magneticFieldSensor,
                SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    fun onStop() {
        sensorManager.unregisterListener(this)
    }

    private var magneticFieldValues = FloatArray(3)
    private var accelerometerValues = FloatArray(3)
    private var rotationMatrix = FloatArray(9) // 旋转矩阵，用来保存磁场和加速度的数据
    private var orientationValues =
        FloatArray(3) // 模拟方向传感器的数据（原始数据为弧度）

    fun getCurrentDirection(): Float {
        // The azimuth in radians lies in -π..π; for 0.5 rad the result is about 28.6 + 360 =
        // 388.6, and % 360 gives 28.6.
        var z = orientationValues[0]
        val degree: Float =
            ((Math.toDegrees(z.toDouble()).toFloat()) + 360) % 360
        return degree
    }
}

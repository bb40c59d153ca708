/*
 * Streams one Android sensor's readings to a Flutter EventChannel, registering this object as the
 * listener in onListen and unregistering it in onCancel.
 */
package velbefen.motion_sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import io.flutter.plugin.common.EventChannel

class StreamHandlerImpl(val sensorManager: SensorManager, sensorType: Int, var interval: Int = SensorManager.SENSOR_DELAY_NORMAL) : EventChannel.StreamHandler, SensorEventListener {

    /**
     * This is null when the device has no sensor of this type; onListen then stores no sink and
     * registers nothing, so the stream stays silent without an error.
     */
    val sensor: Sensor? = sensorManager.getDefaultSensor(sensorType)

    var eventSink : EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
        sensor?.let {
            eventSink = sink
            sensorManager.registerListener(this, it, interval)
        }
    }

    override fun onCancel(arguments: Any?) {
        sensorManager.unregisterListener(this)
        eventSink = null
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val values = event!!.values
        // Only the x, y and z components are sent to the Flutter side
        val axes = listOf(values[0], values[1], values[2])
        eventSink?.success(axes)
    }

    fun setUpdateInterval(interval: Int) {
        this.interval = interval
        // The sink is non-null only after onListen found a sensor, so the sensor is non-null here
        // too; when nothing is listening, the interval is only stored for the next onListen.
        if (eventSink != null) {
            sensorManager.unregisterListener(this)
            sensorManager.registerListener(this,sensor, this.interval)
        }
    }
}

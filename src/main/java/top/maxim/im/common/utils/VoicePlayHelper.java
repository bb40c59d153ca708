/*
 * Holds at most one MediaPlayer. startVoice stops any current one first, and each end path
 * (completion, error, failed start, stop) releases the player and clears mPlayer. The listener
 * hears onStart once playback begins, then at most one of onFinish or onError; stopVoice reports
 * neither. unRegisterListener also resets audio to the speaker and normal mode.
 */
package top.maxim.im.common.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays a voice message file. While registered, the proximity sensor switches the sound to the
 * earpiece when the phone is held to the ear, and back to the speaker.
 */
public class VoicePlayHelper implements SensorEventListener {

    private static final String TAG = "VoicePlayHelper";

    public interface OnVoiceFinishListener {
        void onFinish();

        void onStart();

        void onError();
    }

    private final AudioManager mAudioManager;
    private final SensorManager mSensorManager;
    private MediaPlayer mPlayer;
    private OnVoiceFinishListener mListener;

    public VoicePlayHelper(Activity activity) {
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnVoiceFinishListener(OnVoiceFinishListener listener) {
        mListener = listener;
    }

    public boolean isPlaying() {
        try {
            // isPlaying throws IllegalStateException in some player states, so that case reads as
            // not playing.
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void startVoice(String path) {
        // Releasing the previous player first keeps two files from playing over each other.
        stopVoice();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mp -> {
            release();
            if (mListener != null) mListener.onFinish();
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            if (mListener != null) mListener.onError();
            // Returning true marks the error as handled, so the completion listener does not also
            // fire and the listener hears only onError.
            return true;
        });
        try {
            mPlayer.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mPlayer.prepare();
            mPlayer.start();
            if (mListener != null) mListener.onStart();
        } catch (Exception e) {
            Log.e(TAG, "startVoice failed: " + e);
            release();
            if (mListener != null) mListener.onError();
        }
    }

    public void stopVoice() {
        if (mPlayer != null) {
            try {
                // stop can throw when the player never reached a prepared or started state.
                // release still runs afterwards.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stopVoice: " + e);
            }
            release();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void registerListener() {
        // A device without a proximity sensor gets no listener, so audio stays on the speaker.
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Some proximity sensors report only 0 or their maximum range, so anything below the
        // maximum counts as near. Example: with a maximum of 5.0, a reading of 0.0 routes sound to
        // the earpiece in communication mode, and 5.0 returns it to the speaker in normal mode.
        boolean near = event.values[0] < event.sensor.getMaximumRange();
        mAudioManager.setSpeakerphoneOn(!near);
        mAudioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

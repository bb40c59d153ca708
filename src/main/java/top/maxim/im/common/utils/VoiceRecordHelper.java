/*
 * startVoiceRecord stops any earlier recording and then starts a new one. While it records, a
 * main-thread task polls the peak amplitude every 100 ms and reports it in decibels. stopRecorder
 * is the shared teardown: it removes the pending poll before releasing the recorder, and the task
 * also stops on its own once mRecorder is null.
 */
package top.maxim.im.common.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * Records a voice message (AMR) into a file and reports the sound level while recording.
 */
public class VoiceRecordHelper {

    private static final String TAG = "VoiceRecordHelper";

    private static final long LEVEL_INTERVAL_MS = 100;

    public interface OnCallBackSoundDecibel {
        void callBackSoundDecibel(float decibel);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private OnCallBackSoundDecibel mCallBack;

    private final Runnable mLevelTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            // getMaxAmplitude returns the peak since its previous call, so each poll covers only
            // the last interval, and the first call returns 0.
            int amplitude = mRecorder.getMaxAmplitude();
            // Example: amplitude 1000 gives 20 × log10(1000) = 60. An amplitude of 0 gives 0
            // instead of negative infinity.
            float decibel = amplitude > 1 ? (float) (20 * Math.log10(amplitude)) : 0;
            if (mCallBack != null) mCallBack.callBackSoundDecibel(decibel);
            // The task re-posts itself, so polling continues until removeCallbacks runs or
            // mRecorder becomes null.
            mHandler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    public VoiceRecordHelper(Activity activity) {
    }

    public void setCallBackSoundDecibel(OnCallBackSoundDecibel callBack) {
        mCallBack = callBack;
    }

    public void startVoiceRecord(String path) {
        stopRecorder();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            // Polling is posted only after start succeeds, so a failed setup never starts it.
            mHandler.post(mLevelTask);
        } catch (Exception e) {
            Log.e(TAG, "startVoiceRecord failed: " + e);
            // A failed setup is torn down here, which leaves mRecorder null for the next call.
            stopRecorder();
        }
    }

    /** Stops recording; when cancel is set the file at path is deleted. */
    public void stopVoiceRecord(boolean cancel, String path) {
        stopRecorder();
        if (cancel && path != null) {
            new File(path).delete();
        }
    }

    private void stopRecorder() {
        mHandler.removeCallbacks(mLevelTask);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop: " + e);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}

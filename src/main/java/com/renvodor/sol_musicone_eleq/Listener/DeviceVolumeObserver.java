/*
 * Reacts to content change notifications by checking whether the music stream volume actually
 * moved. When it has, the new level goes to PlayActivity for display. While the activity reports
 * being on, it also goes to MusicOneProcessor as a fraction of the stream maximum, which makes the
 * processor recompute its gain. Notifications arrive through the Handler given to the constructor.
 */
package com.renvodor.sol_musicone_eleq.Listener;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.renvodor.sol_musicone_eleq.MusicOneProcessor;
import com.renvodor.sol_musicone_eleq.PlayActivity;

public class DeviceVolumeObserver extends ContentObserver {

    private final AudioManager mAudioManager;
    private final PlayActivity mPlayActivity;
    private final MusicOneProcessor mMusicOneProcessor;
    /**
     * Starts at the volume read at construction. A notification that leaves the volume unchanged,
     * such as one for another setting, therefore does nothing.
     */
    private int mPreviousVolume;

    public DeviceVolumeObserver(Context context, PlayActivity playActivity, Handler handler, MusicOneProcessor musicOneProcessor) {
        super(handler);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mPlayActivity = playActivity;
        mMusicOneProcessor = musicOneProcessor;
        mPreviousVolume = getCurrentDeviceVolume();
    }

    public int getCurrentDeviceVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public float getCurrentEleqVolume() {
        // The cast makes the division fractional. Volume 8 of a maximum of 15 gives about 0.533
        // rather than 0.
        return (float) getCurrentDeviceVolume() / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int volume = getCurrentDeviceVolume();
        if (volume == mPreviousVolume) return;
        mPreviousVolume = volume;

        mPlayActivity.setEleqUiVolume(volume);
        // The display follows every change, but the processor's gain is only refreshed while
        // getIsOn is true. A change made while off reaches the processor only if something else
        // updates it later.
        if (mPlayActivity.getIsOn()) mMusicOneProcessor.updateEleqVolume(getCurrentEleqVolume());
    }
}

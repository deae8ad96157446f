// A stand-in for ExoPlayer's SimpleExoPlayer: plays 16-bit PCM WAV files through the audio processors
// into an AudioTrack and tells its listeners through the main looper.
package com.google.android.exoplayer2;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private static final int RIFF = 0x46464952, WAVE = 0x45564157, FMT = 0x20746d66, DATA = 0x61746164;

    private final AudioProcessor[] mAudioProcessors;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAdvance = this::advance;
    private final List<EventListener> mListeners = new ArrayList<>();
    private final List<Uri> mUris = new ArrayList<>();
    private AudioTrack mAudioTrack;
    private boolean mPlayWhenReady;
    private boolean mPlaying;
    private int mRepeatMode = REPEAT_MODE_OFF;
    private int mWindowIndex;
    private int mState = STATE_IDLE;

    SimpleExoPlayer(AudioProcessor[] audioProcessors) {
        mAudioProcessors = audioProcessors;
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    /**
     * Accepts only a ConcatenatingMediaSource of ExtractorMediaSources and throws
     * ClassCastException otherwise, unlike ExoPlayer, which takes any MediaSource.
     */
    public void prepare(MediaSource mediaSource) {
        mUris.clear();
        ConcatenatingMediaSource sources = (ConcatenatingMediaSource) mediaSource;
        for (int i = 0; i < sources.getSize(); i++) {
            mUris.add(((ExtractorMediaSource) sources.getMediaSource(i)).getUri());
        }
        mWindowIndex = 0;
        mState = mUris.isEmpty() ? STATE_ENDED : STATE_READY;
        mHandler.post(() -> {
            notifyTracksChanged();
            notifyState();
            playWindow();
        });
    }

    /**
     * Tells no listener of the change, unlike ExoPlayer, which calls onPlayerStateChanged with the
     * new flag.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) return;
        mPlayWhenReady = playWhenReady;
        if (playWhenReady) mHandler.post(this::playWindow);
        else pauseWindow();
    }

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
    }

    public int getCurrentWindowIndex() {
        return mWindowIndex;
    }

    /**
     * Sends no state change, unlike ExoPlayer, which reports STATE_IDLE to its listeners.
     */
    public void stop() {
        pauseWindow();
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_IDLE;
    }

    public void release() {
        stop();
        if (mAudioTrack != null) mAudioTrack.release();
        mAudioTrack = null;
    }

    private void pauseWindow() {
        mPlaying = false;
        mHandler.removeCallbacks(mAdvance);
        if (mAudioTrack != null) mAudioTrack.pause();
    }

    private void playWindow() {
        if (mPlaying || !mPlayWhenReady || mState != STATE_READY) return;
        try {
            mHandler.postDelayed(mAdvance, render(mUris.get(mWindowIndex)));
            mPlaying = true;
        } catch (IOException e) {
            stop();
            for (EventListener listener : mListeners) listener.onPlayerError(ExoPlaybackException.createForSource(e));
        }
    }

    private void advance() {
        mPlaying = false;
        if (mWindowIndex + 1 < mUris.size()) {
            mWindowIndex++;
        } else if (mRepeatMode == REPEAT_MODE_ALL) {
            mWindowIndex = 0;
        } else {
            mState = STATE_ENDED;
            notifyState();
            return;
        }
        for (EventListener listener : mListeners) listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
        notifyTracksChanged();
        playWindow();
    }

    // Reads the file, runs its samples through the audio processors into a new AudioTrack and gives its length in ms.
    private long render(Uri uri) throws IOException {
        // Decodes a whole WAV file at once on the main thread and plays it from a static
        // AudioTrack. ExoPlayer instead reads any supported container in chunks on its own
        // playback thread.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(uri.getPath()).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int channelCount = 0, sampleRateHz = 0, encoding = AudioFormat.ENCODING_PCM_16BIT;
        ByteBuffer data = null;
        if (wav.limit() < 12 || wav.getInt(0) != RIFF || wav.getInt(8) != WAVE) throw new IOException("Not a WAV file: " + uri);
        wav.position(12);
        while (data == null && wav.remaining() >= 8) {
            int id = wav.getInt(), size = wav.getInt(), start = wav.position();
            if (id == FMT && size >= 16 && wav.getShort(start) == 1 && wav.getShort(start + 14) == 16) {
                channelCount = wav.getShort(start + 2);
                sampleRateHz = wav.getInt(start + 4);
            } else if (id == DATA && channelCount > 0) {
                data = wav.slice().order(ByteOrder.LITTLE_ENDIAN);
                data.limit(Math.min(size, data.limit()));
            }
            wav.position(Math.min(wav.limit(), start + size + (size & 1)));
        }
        if (data == null) throw new IOException("Not a 16-bit PCM WAV file: " + uri);
        try {
            for (AudioProcessor processor : mAudioProcessors) {
                processor.configure(sampleRateHz, channelCount, encoding);
                processor.flush();
                if (!processor.isActive()) continue;
                processor.queueInput(data);
                processor.queueEndOfStream();
                data = processor.getOutput();
                sampleRateHz = processor.getOutputSampleRateHz();
                channelCount = processor.getOutputChannelCount();
                encoding = processor.getOutputEncoding();
            }
        } catch (AudioProcessor.UnhandledFormatException e) {
            throw new IOException(e);
        }
        int size = Math.max(data.remaining(), 2 * channelCount);
        if (mAudioTrack != null) mAudioTrack.release();
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateHz,
                channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                encoding, size, AudioTrack.MODE_STATIC);
        mAudioTrack.write(data, data.remaining(), AudioTrack.WRITE_BLOCKING);
        mAudioTrack.play();
        return Math.max(1, size * 1000L / (2L * channelCount * sampleRateHz));
    }

    private void notifyTracksChanged() {
        for (EventListener listener : mListeners) listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
    }

    private void notifyState() {
        for (EventListener listener : mListeners) listener.onPlayerStateChanged(mPlayWhenReady, mState);
    }
}

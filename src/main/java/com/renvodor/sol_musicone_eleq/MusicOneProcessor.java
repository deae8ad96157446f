/*
 * Scales every 16-bit PCM sample of an ExoPlayer audio stream by a single gain factor. The
 * settings live in the shared PlaybackInformation. The update methods write there and then
 * recompute mGain, which queueInput reads once per buffer, so a change takes effect from the next
 * buffer. configure must succeed before isActive turns true. getOutput hands each processed buffer
 * out once, after which isEnded reports true if end of stream was queued.
 */
package com.renvodor.sol_musicone_eleq;

import android.media.AudioFormat;

import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;

/**
 * Rendering type 0 passes 16-bit PCM unchanged; any other applies globalGainDb + eleqStrengthVal *
 * (1 - eleqVolume) dB of gain, clamped to the 16-bit range.
 */
public class MusicOneProcessor implements AudioProcessor {

    private final PlaybackInformation mPlaybackInformation;
    /**
     * queueInput reads this once per buffer, so one buffer is never scaled by two different gains.
     */
    private volatile float mGain;
    private int mTrackIndex;

    /**
     * The value -1 means unconfigured. isActive tests for it, and reset restores it.
     */
    private int mSampleRateHz = -1;
    private int mChannelCount = -1;
    private ByteBuffer mBuffer = EMPTY_BUFFER;
    private ByteBuffer mOutputBuffer = EMPTY_BUFFER;
    private boolean mInputEnded;

    public MusicOneProcessor(PlaybackInformation playbackInformation) {
        mPlaybackInformation = playbackInformation;
        // Computes the gain from whatever the PlaybackInformation already holds, so a new
        // processor matches it before any update call.
        updateGain();
    }

    public void updateRenderingType(int renderingType) {
        mPlaybackInformation.setRenderingType(renderingType);
        updateGain();
    }

    public void updateEleqVolume(float eleqVolume) {
        mPlaybackInformation.setEleqVolume(eleqVolume);
        updateGain();
    }

    public void setTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
    }

    private void updateGain() {
        if (mPlaybackInformation.getRenderingType() == 0) {
            mGain = 1f;
        } else {
            float gainDb = mPlaybackInformation.getGlobalGainDb()
                    + mPlaybackInformation.getEleqStrengthVal() * (1f - mPlaybackInformation.getEleqVolume());
            // Converts dB to an amplitude factor with 10^(dB/20). For example, global gain 0 plus
            // strength 7 at volume 0.5 gives 3.5 dB, a factor of about 1.496. At volume 1 only the
            // global gain remains.
            mGain = (float) Math.pow(10, gainDb / 20f);
        }
    }

    @Override
    public boolean configure(int sampleRateHz, int channelCount, int encoding) throws UnhandledFormatException {
        if (encoding != AudioFormat.ENCODING_PCM_16BIT) {
            throw new UnhandledFormatException(sampleRateHz, channelCount, encoding);
        }
        // Returns true only when the rate or channel count differs from the previous configure.
        // This tells the caller that a flush is needed.
        boolean changed = sampleRateHz != mSampleRateHz || channelCount != mChannelCount;
        mSampleRateHz = sampleRateHz;
        mChannelCount = channelCount;
        return changed;
    }

    @Override
    public boolean isActive() {
        return mSampleRateHz != -1;
    }

    @Override
    public int getOutputChannelCount() {
        return mChannelCount;
    }

    @Override
    public int getOutputEncoding() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    @Override
    public int getOutputSampleRateHz() {
        return mSampleRateHz;
    }

    @Override
    public void queueInput(ByteBuffer buffer) {
        int size = buffer.remaining();
        // The direct buffer only grows. It is reused for equal or smaller inputs until reset drops
        // it.
        if (mBuffer.capacity() < size) mBuffer = ByteBuffer.allocateDirect(size);
        mBuffer.clear();
        // The output keeps the input's byte order, so shorts read back the same way they were
        // written.
        mBuffer.order(buffer.order());
        float gain = mGain;
        // An odd trailing byte is left unconsumed in the input.
        while (buffer.remaining() >= 2) {
            int sample = Math.round(buffer.getShort() * gain);
            // Rounding is followed by a clamp to the short range. At gain 2, the sample 20000
            // becomes 40000 and is written as 32767 instead of wrapping to a negative value.
            mBuffer.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)));
        }
        mBuffer.flip();
        // The output is mBuffer itself, so the caller must finish reading it before the next
        // queueInput overwrites it.
        mOutputBuffer = mBuffer;
    }

    @Override
    public void queueEndOfStream() {
        mInputEnded = true;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer output = mOutputBuffer;
        // Emptying the slot on hand-out is what lets isEnded become true.
        mOutputBuffer = EMPTY_BUFFER;
        return output;
    }

    @Override
    public boolean isEnded() {
        return mInputEnded && mOutputBuffer == EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        mOutputBuffer = EMPTY_BUFFER;
        mInputEnded = false;
    }

    @Override
    public void reset() {
        // Beyond flushing, this drops the work buffer and marks the processor unconfigured, so
        // isActive stays false until configure runs again.
        flush();
        mBuffer = EMPTY_BUFFER;
        mSampleRateHz = -1;
        mChannelCount = -1;
    }
}

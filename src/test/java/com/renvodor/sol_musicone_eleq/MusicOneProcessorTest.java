/*
 * Feeds short mono buffers through MusicOneProcessor and reads the shorts back, to check the gain
 * it derives from PlaybackInformation. It also checks that encodings other than 16-bit PCM are
 * refused. process configures, flushes, queues, ends and collects in the order an ExoPlayer sink
 * would.
 */
package com.renvodor.sol_musicone_eleq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.google.android.exoplayer2.audio.AudioProcessor;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MusicOneProcessorTest {

    private final PlaybackInformation mPlaybackInformation = new PlaybackInformation();
    private final MusicOneProcessor mProcessor = new MusicOneProcessor(mPlaybackInformation);

    private short[] process(int... samples) throws AudioProcessor.UnhandledFormatException {
        // Configuring and flushing on every call makes each buffer an independent run. The
        // settings changes made between calls still carry over.
        mProcessor.configure(8000, 1, AudioFormat.ENCODING_PCM_16BIT);
        mProcessor.flush();
        ByteBuffer input = ByteBuffer.allocateDirect(2 * samples.length).order(ByteOrder.nativeOrder());
        for (int sample : samples) input.putShort((short) sample);
        input.flip();
        mProcessor.queueInput(input);
        mProcessor.queueEndOfStream();
        ByteBuffer output = mProcessor.getOutput();
        // isEnded holds only because getOutput already took the buffer after end of stream was
        // queued.
        assertTrue(mProcessor.isEnded());
        short[] result = new short[output.remaining() / 2];
        output.asShortBuffer().get(result);
        return result;
    }

    @Test
    public void passesPcmUnchangedWhenOffAndAppliesTheGainWhenOn() throws Exception {
        mPlaybackInformation.setEleqStrengthVal(6.0206f);
        // Rendering type 0 ignores the strength entirely, so even the full-scale sample 32767
        // comes back untouched.
        mProcessor.updateRenderingType(0);
        assertArrayEquals(new short[] {1000, -1000, 32767}, process(1000, -1000, 32767));

        // 6.0206 dB of strength at volume 0 doubles the samples; loud ones are clamped.
        mProcessor.updateRenderingType(2);
        mProcessor.updateEleqVolume(0f);
        assertArrayEquals(new short[] {2000, -2000, 32767, -32768}, process(1000, -1000, 20000, -20000));

        // At full volume the strength adds nothing, and night's -6 dB global gain remains.
        mPlaybackInformation.setEqualizerMode(PlaybackInformation.kEqualizerNight);
        // Changing the mode alone does not touch mGain. This updateEleqVolume call is what
        // recomputes the gain with night's global gain.
        mProcessor.updateEleqVolume(1f);
        // -6 dB is a factor of about 0.5012, so 1000 becomes 501.2 and rounds to 501.
        assertArrayEquals(new short[] {501, -501}, process(1000, -1000));
    }

    @Test(expected = AudioProcessor.UnhandledFormatException.class)
    public void refusesEncodingsOtherThan16BitPcm() throws Exception {
        // configure throws before storing the rate or channel count, so the processor stays
        // inactive.
        mProcessor.configure(8000, 2, AudioFormat.ENCODING_PCM_FLOAT);
    }
}

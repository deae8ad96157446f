/*
 * Checks how setEqualizerMode fills the band gains and related settings for preset, user and off
 * modes. It also checks that getEqGainDbFloatArray gives zeros for a gain list that is not ten
 * long.
 */
package com.renvodor.sol_musicone_eleq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PlaybackInformationTest {

    private final PlaybackInformation mPlaybackInformation = new PlaybackInformation();

    @Test
    public void presetModeCopiesItsRowAndSettings() {
        mPlaybackInformation.setEqualizerMode(PlaybackInformation.kEqualizerConcert);
        assertArrayEquals(EqBandGains.eqBandTable[PlaybackInformation.kEqualizerConcert], mPlaybackInformation.getEqGainDbFloatArray(), 0);
        assertTrue(mPlaybackInformation.getIsEqualizer());
        assertEquals(2, (int) mPlaybackInformation.getUpmixerType());
        assertEquals(-1f, mPlaybackInformation.getGlobalGainDb(), 0);
        assertEquals(1f, mPlaybackInformation.getReverbIntensity(), 0);

        // Night comes first so that Noisy must overwrite the values Night left behind, such as its
        // -6 dB global gain seen in MusicOneProcessorTest, rather than inherit them.
        mPlaybackInformation.setEqualizerMode(PlaybackInformation.kEqualizerNight);
        mPlaybackInformation.setEqualizerMode(PlaybackInformation.kEqualizerNoisy);
        assertEquals(0f, mPlaybackInformation.getGlobalGainDb(), 0);
        assertEquals(6f, mPlaybackInformation.getEnvironmentNoiseOffset(), 0);
        assertEquals(0f, mPlaybackInformation.getReverbIntensity(), 0);
    }

    @Test
    public void userModeKeepsItsGainsAndOffTurnsLimiterAndDrcOff() {
        // User mode must keep gains that were set beforehand instead of copying its own table row,
        // which is all zeros.
        mPlaybackInformation.setEqGainDb(new ArrayList<>(Collections.nCopies(10, 3f)));
        mPlaybackInformation.setEqualizerMode(PlaybackInformation.kEqualizerUser);
        assertEquals(3f, mPlaybackInformation.getEqGainDbFloatArray()[9], 0);
        assertTrue(mPlaybackInformation.getIsLimiter());

        // Loudness type 0 is set before switching off, so the DRC check below covers that
        // combination.
        mPlaybackInformation.setLoudnessType(0);
        mPlaybackInformation.setEqualizerMode(PlaybackInformation.kEqualizerOff);
        assertFalse(mPlaybackInformation.getIsEqualizer());
        assertFalse(mPlaybackInformation.getIsLimiter());
        assertFalse(mPlaybackInformation.getIsDrc());
        // Switching off also clears the user gains set above.
        assertArrayEquals(new float[10], mPlaybackInformation.getEqGainDbFloatArray(), 0);
    }

    @Test
    public void gainListOfTheWrongLengthGivesZeros() {
        // Two values instead of ten gives ten zeros, not a padded copy and not an exception.
        mPlaybackInformation.setEqGainDb(new ArrayList<>(Arrays.asList(5f, 5f)));
        assertArrayEquals(new float[10], mPlaybackInformation.getEqGainDbFloatArray(), 0);
    }
}

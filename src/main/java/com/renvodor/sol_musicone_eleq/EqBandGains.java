/*
 * Holds the fixed per-band equalizer gains that a preset mode copies into PlaybackInformation. The
 * class has no methods, and its table is public, static and mutable.
 */
package com.renvodor.sol_musicone_eleq;

/**
 * A mode's number is used directly as its row index, as PlaybackInformationTest does with
 * kEqualizerConcert. A new mode therefore needs a row at the same position as its constant.
 */
public class EqBandGains {

    /**
     * One row per equalizer mode, kEqualizerOff to kEqualizerNoisy, each with the gains in dB of
     * the ten bands from the lowest to the highest. Off, auto and user never read their rows.
     */
    public static final float[][] eqBandTable = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},         // Off
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},         // Auto
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},         // User
            {6, 5, 4, 2, 0, 0, 0, 0, 0, 0},         // Beat Boost
            {0, 0, 0, 0, 0, 1, 2, 3, 4, 5},         // Clear
            {2, 2, 1, 0, 0, 0, -1, -2, -3, -4},     // Comfortable
            {-2, -1, 0, 2, 4, 4, 3, 1, 0, -1},      // Vocal
            {3, 3, 2, 0, -1, -1, 0, 2, 3, 3},       // Inst Boost
            {2, 2, 1, 0, -1, -1, 0, 1, 2, 2},       // Concert
            {-4, -3, -2, 0, 1, 2, 2, 1, 0, 0},      // Night
            {4, 3, 2, 1, 1, 2, 3, 3, 2, 1},         // Noisy
    };
}

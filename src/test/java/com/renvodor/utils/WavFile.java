/*
 * Builds a 44-byte little-endian RIFF header plus the samples in memory, then writes it over the
 * given file in one call.
 */
package com.renvodor.utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes mono 16-bit PCM WAV files for the tests. */
public final class WavFile {

    public static File write(File file, int sampleRateHz, short... samples) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
        // Per the WAV format, the RIFF size 36 plus data covers everything after the first 8
        // bytes. The fmt fields are size 16, PCM format 1, one channel, rate, byte rate of twice
        // the rate, block align 2 and 16 bits.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRateHz).putInt(2 * sampleRateHz).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples.length);
        for (short sample : samples) wav.putShort(sample);
        Files.write(file.toPath(), wav.array());
        return file;
    }
}

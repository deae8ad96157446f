/*
 * Checks SolMetaGen's two entry points on generated WAV files and on a text file. A WAV is
 * supported and gets a codec line and a level line written. Other input is refused, and no output
 * file is left behind. Both the success and failure return codes are pinned here.
 */
package com.renvodor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class SolMetaGenTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final SolMetaGen mSolMetaGen = new SolMetaGen();

    private String levelLine(short amplitude) throws IOException {
        short[] square = new short[800];
        // An alternating square wave has the same peak and RMS, so the expected level holds
        // whichever of the two SolMetaGen measures.
        for (int i = 0; i < square.length; i++) square[i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
        File wav = WavFile.write(mFolder.newFile(), 8000, square);
        File sol = new File(wav.getPath() + ".sol");
        // support_check gives 1 for a supported file and 0 otherwise, a missing file included.
        // generate_sol gives 0 on success and a negative value on failure.
        assertEquals(1, mSolMetaGen.support_check(wav.getPath()));
        assertEquals(0, mSolMetaGen.generate_sol(wav.getPath(), sol.getPath(), "aac"));
        return String.join("\n", Files.readAllLines(sol.toPath()));
    }

    @Test
    public void wavIsSupportedAndItsLevelWritten() throws IOException {
        assertEquals("codec=aac\nlevel_db=-0.00", levelLine(Short.MAX_VALUE));
        // 16384 is half of full scale: 20·log10(0.5) is about -6.02 dB.
        assertEquals("codec=aac\nlevel_db=-6.02", levelLine((short) 16384));
    }

    @Test
    public void textFileIsRefused() throws IOException {
        File text = mFolder.newFile("notes.txt");
        // The text begins with RIFF, so rejecting it requires reading past the first four bytes.
        Files.write(text.toPath(), Arrays.asList("RIFF but not a WAV file"));
        File sol = new File(mFolder.getRoot(), "notes.sol");
        assertEquals(0, mSolMetaGen.support_check(text.getPath()));
        assertEquals(0, mSolMetaGen.support_check(new File(mFolder.getRoot(), "missing.wav").getPath()));
        assertTrue(mSolMetaGen.generate_sol(text.getPath(), sol.getPath(), "aac") < 0);
        // A refused input must not leave a partial .sol file behind.
        assertFalse(sol.exists());
    }
}

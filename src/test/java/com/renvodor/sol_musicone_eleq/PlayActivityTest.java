/*
 * Drives PlayActivity under Robolectric with generated WAV files that the stub player renders into
 * a shadow AudioTrack. start writes the files, passes the playlist through a parcelled intent, and
 * idles until playback begins. The tests then advance the main looper by file lengths to walk the
 * playlist, and inspect views, private fields read by reflection, and the bytes written to the
 * AudioTrack.
 */
package com.renvodor.sol_musicone_eleq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvodor.utils.WavFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Set by start. The text, visibility and playbackInformation helpers all read from it.
     */
    private PlayActivity mActivity;

    // Each file holds 0.5 s of samples at 1000.
    private ActivityController<PlayActivity> start(String... names) throws IOException {
        PlaybackInformation playbackInformation = new PlaybackInformation();
        for (String name : names) {
            // The 500 ms looper steps in the tests assume this length. Changing the sample count
            // or the 8000 Hz rate changes each file's duration.
            short[] samples = new short[4000];
            Arrays.fill(samples, (short) 1000);
            playbackInformation.getVideoFilePath().add(WavFile.write(mFolder.newFile(name), 8000, samples).getPath());
        }
        // The intent reaches the activity as a parcel, as between screens.
        Parcel parcel = Parcel.obtain();
        new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra(PlaybackInformation.KEY_PLAYBACK_INFORMATION, playbackInformation).writeToParcel(parcel, 0);
        // writeToParcel leaves the position at the end, so the parcel is rewound before
        // createFromParcel reads it.
        parcel.setDataPosition(0);
        ActivityController<PlayActivity> controller =
                Robolectric.buildActivity(PlayActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        mActivity = controller.get();
        // Runs the work the player posted from prepare, so the first file is already playing when
        // start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    private PlaybackInformation playbackInformation() {
        // Reads the private field by name, so renaming it in PlayActivity breaks these tests at
        // run time rather than at compile time.
        return ReflectionHelpers.getField(mActivity, "mPlaybackInformation");
    }

    @Test
    public void playsThePlaylistInOrderAndRepeatsIt() throws IOException {
        List<byte[]> written = new ArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(data);
        ShadowAudioTrack.addAudioDataListener(listener);
        ActivityController<PlayActivity> controller = start("a.wav", "b.wav");
        // Removing the listener right after start limits the capture to the first file's write.
        ShadowAudioTrack.removeAudioDataListener(listener);

        assertEquals("a.wav", text(R.id.contentsName));
        // With ELEQ off the samples of 1000 reach the AudioTrack unchanged.
        assertEquals(8000, written.get(0).length);
        assertEquals(1000, ByteBuffer.wrap(written.get(0)).order(ByteOrder.LITTLE_ENDIAN).getShort(7998));

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("b.wav", text(R.id.contentsName));
        // After the first 500 ms step, the processor has been told index 1, the position of b.wav.
        assertEquals(1, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(mActivity, "mMusicOneProcessor"), "mTrackIndex"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The stub player wraps to the first file only under REPEAT_MODE_ALL, so this checks that
        // the activity sets repeat-all.
        assertEquals("a.wav", text(R.id.contentsName));

        controller.pause();
        // Two seconds would cover four files if playback continued. An unchanged title shows that
        // pausing cancelled the advance timer.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("a.wav", text(R.id.contentsName));
        controller.resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // In the stub player a resumed file plays again from its start, so one 500 ms step reaches
        // b.wav.
        assertEquals("b.wav", text(R.id.contentsName));

        controller.pause().stop().destroy();
        // The observer registered for volume changes must be gone after destroy.
        assertTrue(shadowOf(mActivity.getApplicationContext().getContentResolver())
                .getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void eleqSwitchStrengthBarAndWarning() throws IOException {
        start("a.wav");
        assertEquals("ELEQ OFF", text(R.id.btnELEQOnOff));
        assertEquals(View.INVISIBLE, visibility(R.id.eleqLevel1));
        assertEquals(0, (int) playbackInformation().getRenderingType());
        assertEquals(-2f, playbackInformation().getEleqStrengthVal(), 0);

        mActivity.findViewById(R.id.btnELEQOnOff).performClick();
        assertEquals("ELEQ ON", text(R.id.btnELEQOnOff));
        assertEquals(View.VISIBLE, visibility(R.id.eleqLevel5));
        assertEquals(2, (int) playbackInformation().getRenderingType());

        ((SeekBar) mActivity.findViewById(R.id.eleqStrengthBar)).setProgress(1);
        // setProgress fires the bar's listener because the value changed. Step 1 maps to 7 dB, up
        // from the default -2 checked above.
        assertEquals(7f, playbackInformation().getEleqStrengthVal(), 0);
        float gain = ReflectionHelpers.getField(ReflectionHelpers.getField(mActivity, "mMusicOneProcessor"), "mGain");
        // The expected value uses only the strength, which holds only if the default mode's global
        // gain is 0.
        assertEquals(Math.pow(10, 7 * (1 - playbackInformation().getEleqVolume()) / 20), gain, 1e-5);

        mActivity.findViewById(R.id.intensityLayout).performClick();
        // The warning opened from the intensity area must be hidden again when ELEQ is switched
        // off.
        assertEquals(View.VISIBLE, visibility(R.id.eleqWarnView));
        mActivity.findViewById(R.id.btnELEQOnOff).performClick();
        assertEquals("ELEQ OFF", text(R.id.btnELEQOnOff));
        assertEquals(View.INVISIBLE, visibility(R.id.eleqWarnView));
        assertEquals(0, (int) playbackInformation().getRenderingType());
    }

    @Test
    public void musicVolumeChangeRelightsTheLevelBars() throws IOException {
        start("a.wav");
        mActivity.findViewById(R.id.btnELEQOnOff).performClick();
        AudioManager audioManager = mActivity.getSystemService(AudioManager.class);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        // The test sends the settings change itself, and that notification is what reaches the
        // volume observer.
        mActivity.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.VOLUME_MUSIC), null);
        // Delivery goes through a posted task, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // At volume 8, bar 3 is drawn opaque and bar 4 keeps alpha 0x33, the dimmed form of the
        // same colour.
        assertEquals(0xffa3fff6, ((ColorDrawable) mActivity.findViewById(R.id.eleqLevel3).getBackground()).getColor());
        assertEquals(0x33a3fff6, ((ColorDrawable) mActivity.findViewById(R.id.eleqLevel4).getBackground()).getColor());
        assertEquals(8f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), playbackInformation().getEleqVolume(), 1e-6);
    }

    @Test
    public void emptyPathListOpensWithNoTitleAndEnds() throws IOException {
        start();
        assertEquals("", text(R.id.contentsName));
        // With no paths, the activity never creates a player.
        assertNull(ReflectionHelpers.getField(mActivity, "mSimpleExoPlayer"));
    }
}

/*
 * Plays the video files listed in the PlaybackInformation from the launching intent as one looping
 * ExoPlayer playlist, with its audio passing through a MusicOneProcessor, and shows ELEQ controls
 * for that processor. onCreate builds the views, then the device-volume observer, then the player,
 * and each step relies on the one before it: the volume bars need the views, and the strength
 * bar's listener needs the observer. The seek bar, the on/off button and the observer all feed the
 * same PlaybackInformation and processor. Player callbacks update the title and pass the playing
 * track index to the processor.
 */
package com.renvodor.sol_musicone_eleq;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvodor.sol_musicone_eleq.Listener.DeviceVolumeObserver;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;

public class PlayActivity extends AppCompatActivity implements Player.EventListener {

    private SimpleExoPlayer mSimpleExoPlayer;
    private PlaybackInformation mPlaybackInformation;

    private TextView mContentsNameText;

    private DeviceVolumeObserver mDeviceVolumeObserver;

    //Sol UI
    private TextView mBtnEleqOnOff;

    // Sol Objects
    private MusicOneProcessor mMusicOneProcessor;

    //Sol Listener
    private boolean mInitUIListener;

    private PlayerView mPlayerView;
    /**
     * Window index of the playing file, read from the player in onTracksChanged and used to pick
     * the file name for the title.
     */
    private int mTrackIndex = 0;

    private LinearLayout mBackgroundLayout;
    private LinearLayout mIntensityLayout;
    private SeekBar mEleqStrengthBar;
    private TextView mEleqWarnView;
    private LinearLayout mFrameLayoutView;
    private TextView mTextViewIntensity;

    /**
     * The five level indicators in order; setEleqUiVolume and the on/off handler index them 0 to
     * 4, so initUiComponent must add exactly five.
     */
    private ArrayList<TextView> mEleqLevelList;
    /**
     * Set true before initUiComponent, whose callOnClick flips it, so after onCreate it is false
     * and the off UI is shown.
     */
    private boolean isOn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_activity_eleq);
        mPlaybackInformation = (PlaybackInformation) getIntent().getSerializableExtra(PlaybackInformation.KEY_PLAYBACK_INFORMATION);

        // The processor gets the same PlaybackInformation reference that the seek bar and the
        // volume observer later write into.
        mMusicOneProcessor = new MusicOneProcessor(mPlaybackInformation);

        mInitUIListener = false;

        mEleqLevelList = new ArrayList<>();
        isOn = true;

        // Order matters: initDeviceVolumeObserver draws into the level views found here, and
        // initExoplayer's setProgress reaches the seek bar listener, which reads
        // mDeviceVolumeObserver.
        initUiComponent();
        initDeviceVolumeObserver();
        initExoplayer();
    }

    private void initExoplayer() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // ProcessorFactory gives the renderers mMusicOneProcessor as their audio processor.
        mSimpleExoPlayer =
                ExoPlayerFactory.newSimpleInstance(new ProcessorFactory(PlayActivity.this, mMusicOneProcessor), trackSelector);

        // The bandwidth meter is cast to TransferListener, which DefaultBandwidthMeter implements,
        // so it also observes reads from the file data sources.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "Sol Equalizer Example"), (TransferListener) bandwidthMeter);

        // One extractor source per path; concatenation keeps list order, so window index i plays
        // path i, which onTracksChanged relies on.
        MediaSource[] mediaSources = new MediaSource[mPlaybackInformation.getVideoFilePath().size()];
        for (int i = 0; i < mPlaybackInformation.getVideoFilePath().size(); i++) {
            Uri videoUri = Uri.fromFile(new File(mPlaybackInformation.getVideoFilePath().get(i)));
            mediaSources[i] = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        }
        MediaSource videoSource = new ConcatenatingMediaSource(mediaSources);

        // Prepare the player with the source.
        mSimpleExoPlayer.addListener(this);
        mSimpleExoPlayer.prepare(videoSource);
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        mPlayerView.setPlayer(mSimpleExoPlayer);
        mPlayerView.setControllerHideOnTouch(true);
        // With a show timeout of 0 the controller does not hide by itself; hide-on-touch lets the
        // user hide it with a tap.
        mPlayerView.setControllerShowTimeoutMs(0);

        // 자동 플레이
        mSimpleExoPlayer.setPlayWhenReady(true);
        // REPEAT_MODE_ALL wraps from the last file back to the first.
        mSimpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        mPlayerView.setPlayer(mSimpleExoPlayer);
        // If this changes the bar, onProgressChanged stores a strength of 10 - 3 * 4 = -2.0 and
        // reads mDeviceVolumeObserver, which is why initDeviceVolumeObserver runs first.
        mEleqStrengthBar.setProgress(4);
    }

    /**
     * Renderer factory whose buildAudioProcessors returns only the given processor, so the audio
     * renderer it builds runs that processor over the decoded audio.
     */
    private static final class ProcessorFactory extends DefaultRenderersFactory {

        private final AudioProcessor processor;

        private ProcessorFactory(Context context, AudioProcessor processor) {
            super(context);
            this.processor = processor;
        }

        @Override
        public AudioProcessor[] buildAudioProcessors() {
            return new AudioProcessor[] {processor};
        }
    }

    private void initDeviceVolumeObserver() {
        // The Handler is created on the main thread during onCreate, so it is bound to that
        // thread's looper.
        mDeviceVolumeObserver = new DeviceVolumeObserver(this, PlayActivity.this, new Handler(), mMusicOneProcessor);
        // Registered with descendants included, so a change to any setting under
        // Settings.System.CONTENT_URI notifies the observer; onDestroy unregisters it.
        getApplicationContext().getContentResolver().registerContentObserver(
                        Settings.System.CONTENT_URI, true, mDeviceVolumeObserver);

        // Seeds the stored ELEQ volume and the five bars from current values, since a
        // ContentObserver is only called on later changes.
        mPlaybackInformation.setEleqVolume(mDeviceVolumeObserver.getCurrentEleqVolume());
        setEleqUiVolume(mDeviceVolumeObserver.getCurrentDeviceVolume());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSimpleExoPlayer != null) {
            // mSimpleExoPlayer is null once STATE_ENDED has released it, hence the check here, in
            // onPause and in onDestroy.
            mSimpleExoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTrackIndex = 0;
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so the observer receives no more setting changes while the activity
        // is torn down.
        getApplicationContext().getContentResolver().unregisterContentObserver(mDeviceVolumeObserver);
        super.onDestroy();

        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Runs when the playing file changes; the bound check skips the title update if the window
        // index lies outside the path list.
        mTrackIndex = mSimpleExoPlayer.getCurrentWindowIndex();
        if (mTrackIndex < mPlaybackInformation.getVideoFilePath().size()) {
            File file = new File(mPlaybackInformation.getVideoFilePath().get(mTrackIndex));
            mContentsNameText.setText(file.getName());
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only STATE_ENDED acts: it stops and releases the player and clears the field, after
        // which the lifecycle methods skip it.
        switch (playbackState) {
            case Player.STATE_IDLE:
                // IDLE
                break;

            case Player.STATE_ENDED:
                if (mSimpleExoPlayer != null) {
                    mSimpleExoPlayer.stop();
                    mSimpleExoPlayer.release();
                    mSimpleExoPlayer = null;
                }
                break;

            default:
                break; // Defaults

        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // A track change, by playback or by a seek, forwards the current window index to the processor.
        if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION || reason == Player.DISCONTINUITY_REASON_SEEK) {
            mMusicOneProcessor.setTrackIndex(mSimpleExoPlayer.getCurrentWindowIndex());
        }
    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * Finds the views and wires the handlers; it must run before initDeviceVolumeObserver, which
     * colors the views in mEleqLevelList.
     */
    private void initUiComponent() {
        mBackgroundLayout = findViewById(R.id.backgroundLayout);
        mFrameLayoutView = findViewById(R.id.frameLayoutView);
        mContentsNameText = findViewById(R.id.contentsName);

        mPlayerView = findViewById(R.id.viewPlayer);
        mBtnEleqOnOff = findViewById(R.id.btnELEQOnOff);
        mTextViewIntensity = findViewById(R.id.textViewIntensity);

        mEleqLevelList.add(findViewById(R.id.eleqLevel1));
        mEleqLevelList.add(findViewById(R.id.eleqLevel2));
        mEleqLevelList.add(findViewById(R.id.eleqLevel3));
        mEleqLevelList.add(findViewById(R.id.eleqLevel4));
        mEleqLevelList.add(findViewById(R.id.eleqLevel5));

        mEleqWarnView = findViewById(R.id.eleqWarnView);
        mIntensityLayout = findViewById(R.id.intensityLayout);
        mEleqStrengthBar = findViewById(R.id.eleqStrengthBar);

        mEleqStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress p to strength 10 - 3p: 0 gives 10.0, 1 gives 7.0, 4 gives -2.0.
                // The processor is then given the observer's current ELEQ volume again.
                mPlaybackInformation.setEleqStrengthVal(10.0f - 3.0f * progress);
                mMusicOneProcessor.updateEleqVolume(mDeviceVolumeObserver.getCurrentEleqVolume());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mBtnEleqOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off hides the levels, intensity label, frame and warning and sets
                // rendering type 0. Turning on shows all of these except the warning, refreshes
                // the ELEQ volume, then sets rendering type 2.
                if (isOn) {
                    isOn = false;
                    mBtnEleqOnOff.setText(getString(R.string.eleqOff));

                    mBtnEleqOnOff.setTextColor(Color.parseColor("#33000000"));
                    for (int i = 0; i < 5; i++) {
                        mEleqLevelList.get(i).setVisibility(View.INVISIBLE);
                    }
                    mTextViewIntensity.setVisibility(View.INVISIBLE);
                    mFrameLayoutView.setVisibility(View.INVISIBLE);
                    setVisibleWarnTextView(false);


                    mMusicOneProcessor.updateRenderingType(0);
                    mBackgroundLayout.setBackgroundColor(Color.parseColor("#ff303030"));
                } else {
                    isOn = true;
                    mBackgroundLayout.setBackgroundColor(Color.parseColor("#ff80cbc4"));
                    mBtnEleqOnOff.setTextColor(Color.parseColor("#ffa3fff6"));
                    mBtnEleqOnOff.setText(getString(R.string.eleqOn));

                    for (int i = 0; i < 5; i++) {
                        mEleqLevelList.get(i).setVisibility(View.VISIBLE);
                    }
                    mTextViewIntensity.setVisibility(View.VISIBLE);
                    mFrameLayoutView.setVisibility(View.VISIBLE);

                    mMusicOneProcessor.updateEleqVolume(mDeviceVolumeObserver.getCurrentEleqVolume());
                    mMusicOneProcessor.updateRenderingType(2);
                }
            }
        });

        // Runs the handler once while isOn is true, so the activity starts in the off state; this
        // happens before the observer exists, and the off branch does not use it.
        mBtnEleqOnOff.callOnClick();

        mIntensityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the intensity area shows the warning; only the toggle's off branch
                // hides it again.
                setVisibleWarnTextView(true);
            }
        });
    }

    public void setVisibleWarnTextView(boolean val) {
        if (val) mEleqWarnView.setVisibility(View.VISIBLE);
        else mEleqWarnView.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps a device volume to how many of the five bars are lit: 5 or less lights all five, 6–7
     * four, 8–9 three, 10–12 two, 13–15 one, above 15 none. For vol 8, count is 3, so bars 0–2 get
     * the first color and bars 3–4 the second.
     */
    public void setEleqUiVolume(int vol) {

        int count = 0;
        if (vol <= 5) count = 5;
        else if (vol <= 7) count = 4;
        else if (vol <= 9) count = 3;
        else if (vol <= 12) count = 2;
        else if (vol <= 15) count = 1;
        else count = 0;

        for (int i = 0; i < 5; i++) {
            if (i <= count - 1) mEleqLevelList.get(i).setBackgroundColor(Color.parseColor("#ffa3fff6"));
            else mEleqLevelList.get(i).setBackgroundColor(Color.parseColor("#33a3fff6"));
        }
    }

    public boolean getIsOn(){
            return isOn;
    }

}

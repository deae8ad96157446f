/*
 * Holds the settings a MusicOneProcessor is built from: the video file list plus equalizer,
 * upmixer, loudness, limiter, DRC and ELEQ values. It is Serializable, so PlayActivity receives
 * the whole object, lists included, as an intent extra under KEY_PLAYBACK_INFORMATION. The
 * constructor fills ten zero EQ gains and empty path lists. setEqualizerMode applies a preset
 * through getDefaultPrams, which overwrites most effect fields at once, and getEqGainDbFloatArray
 * exports the gains as a float array.
 */
package com.renvodor.sol_musicone_eleq;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaybackInformation implements Serializable {

    public static final String KEY_PLAYBACK_INFORMATION = "PlaybackInfo";

    /**
     * Band count for the gain list, for the cached array and for each row read from
     * EqBandGains.eqBandTable.
     */
    private static int EQ_BAND_COUNT = 10;

    /**
     * 2 matches the value PlayActivity's on state passes to updateRenderingType, and
     * getDefaultPrams resets it to 2.
     */
    private Integer renderingType = 2;
    /**
     * Written by PlayActivity's seek bar as 10 - 3 * progress.
     */
    private Float eleqStrengthVal = 0.0f;
    /**
     * Set by PlayActivity from the volume observer's current ELEQ volume.
     */
    private Float eleqVolume = 0.0f;

    private Boolean isEqualizer = false;

    private Float globalGainDb = 0f;
    private ArrayList<Float> eqGainDb = new ArrayList<>();

    private Integer upmixerType = 0;

    private Boolean isDrc = false;
    private Boolean isLimiter = true;

    /**
     * Null from the declaration and set to 0 in the constructor, as is environmentNoiseOffset.
     */
    private Float reverbIntensity;
    private Float environmentNoiseOffset;
    private Integer loudnessType = 1;
    private Integer loudnessMode = 0;
    private Boolean isAlbumMode = false;
    private Float targetLoudness = -26f;
    private Boolean isSolOn;

    private ArrayList<String> videoFilePath;
    private ArrayList<String> solFilePath;

    /**
     * One of the kEqualizer constants below; 0 (off) after construction.
     */
    private Integer equalizerMode;

    public static final int kEqualizerOff = 0;
    public static final int kEqualizerAuto = 1;
    public static final int kEqualizerUser = 2;
    public static final int kEqualizerBeat = 3;
    public static final int kEqualizerClear = 4;
    public static final int kEqualizerComfortable = 5;
    public static final int kEqualizerVocal = 6;
    public static final int kEqualizerInst = 7;
    public static final int kEqualizerConcert = 8;
    public static final int kEqualizerNight = 9;
    public static final int kEqualizerNoisy = 10;

    public Integer getRenderingType() {
        return renderingType;
    }

    public Float getEleqVolume() {
        return eleqVolume;
    }

    public void setEleqVolume(float eleqVolume) {
        this.eleqVolume = eleqVolume;
    }

    public void setRenderingType(int renderingType) {
        this.renderingType = renderingType;
    }

    public Boolean getIsEqualizer() {
        return isEqualizer;
    }

    public float getGlobalGainDb() {
        return globalGainDb;
    }

    public Integer getUpmixerType() {
        return upmixerType;
    }

    public Boolean getIsDrc() {
        return isDrc;
    }

    public Boolean getIsLimiter() {
        return isLimiter;
    }

    public Integer getLoudnessType() {
        return loudnessType;
    }

    public void setLoudnessType(int loudnessType) {
        this.loudnessType = loudnessType;
    }

    public Integer getLoudnessMode() {
        return loudnessMode;
    }

    public void setIsAlbumMode(boolean isAlbumMode) {
        this.isAlbumMode = isAlbumMode;
    }

    public Boolean getIsAlbumMode() {
        return isAlbumMode;
    }

    public Float getTargetLoudness() {
        return targetLoudness;
    }

    public void setTargetLoudness(float targetLoudness) {
        this.targetLoudness = targetLoudness;
    }

    public Float getReverbIntensity() {
        return reverbIntensity;
    }

    public Float getEnvironmentNoiseOffset() {
        return environmentNoiseOffset;
    }

    public Boolean getIsSolOn() {
        return isSolOn;
    }

    public void setIsSolOn(boolean isSolOn) {
        this.isSolOn = isSolOn;
    }

    public ArrayList<Float> getEqGainDb() {
        return eqGainDb;
    }


    public void setEqGainDb(ArrayList<Float> eqGainDb) {
        this.eqGainDb = eqGainDb;
    }

    /**
     * Reused output buffer: each call with a matching size overwrites and returns this same array,
     * so a caller holding an earlier result sees later values.
     */
    private float[] gainDbArray = new float[EQ_BAND_COUNT];

    public float[] getEqGainDbFloatArray() {
        // band count mismatch: hand back a zeroed array
        if (gainDbArray.length != eqGainDb.size())
            return new float[EQ_BAND_COUNT];

        for (int i = 0; i < eqGainDb.size(); ++i)
            gainDbArray[i] = eqGainDb.get(i);
        return gainDbArray;
    }

    public ArrayList<String> getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(ArrayList<String> videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public ArrayList<String> getSolFilePath() {
        return solFilePath;
    }

    public void setSolFilePath(ArrayList<String> solFilePath) {
        this.solFilePath = solFilePath;
    }

    public Integer getEqualizerMode() {
        return equalizerMode;
    }

    /**
     * Stores the mode and applies its preset at once, so this call also resets gains, upmixer,
     * reverb, noise offset, global gain, DRC, limiter and rendering type.
     */
    public void setEqualizerMode(Integer equalizerParamModeIndex) {
        this.equalizerMode = equalizerParamModeIndex;
        getDefaultPrams(this.equalizerMode);
    }


    // ELEQ strength
    public float getEleqStrengthVal() {
        return eleqStrengthVal;
    }

    public void setEleqStrengthVal(float eleqStrengthVal) {
        this.eleqStrengthVal = eleqStrengthVal;
    }



    /**
     * Fills ten 0 dB bands so getEqGainDbFloatArray's size check passes. equalizerMode 0 is stored
     * without running getDefaultPrams, so field defaults such as isDrc false and isLimiter true
     * stay in place.
     */
    public PlaybackInformation() {
        for (int i = 0; i < EQ_BAND_COUNT; i++) {
            eqGainDb.add(0.0f);
            gainDbArray[i] = 0.0f;
        }
        isSolOn = true;
        videoFilePath = new ArrayList<String>();
        solFilePath = new ArrayList<String>();

        equalizerMode = 0;
        reverbIntensity = 0f;
        environmentNoiseOffset = 0f;
    }

    /**
     * Expects mode to be a kEqualizer constant, since the EQ step reads row mode of
     * EqBandGains.eqBandTable. Concert (8): EQ on, upmixer 2, reverb 1.0, global gain -1 dB, DRC
     * and limiter on, gains from row 8. Off (0): EQ off, upmixer 0, global gain 0, DRC off, gains
     * zero, and the limiter off only when loudnessType is 0.
     */
    public void getDefaultPrams(int mode) {
        // reset to defaults
        environmentNoiseOffset = 0f;
        reverbIntensity = 0f;

        isLimiter = true;

        isDrc = true;
        renderingType = 2;

        // gain 초기화
        if (mode != kEqualizerUser)
        {
            for (int i = 0; i < EQ_BAND_COUNT; i++)  eqGainDb.set(i, 0.0f);
        }

        // A mode outside the listed cases leaves isEqualizer unchanged.
        switch (mode) {

            case kEqualizerOff:     //OFF
            case kEqualizerAuto:    //Auto EQ
                isEqualizer = false;
                break;

            case kEqualizerUser:    //User Custom
            case kEqualizerBeat:    //Beat Boost
            case kEqualizerClear:   //Clear
            case kEqualizerComfortable: //Comfortable
            case kEqualizerVocal:   //Vocal
            case kEqualizerInst:    //Inst Boost
            case kEqualizerConcert: //Concert
            case kEqualizerNight:   //Night
            case kEqualizerNoisy:   //Noisy
                isEqualizer = true;
                break;
        }

        switch (mode) {
            case kEqualizerOff: //Off
            case kEqualizerClear:
                upmixerType = 0;
                break;

            case kEqualizerConcert:
                upmixerType = 2;
                reverbIntensity = 1.0f;
                break;
            case kEqualizerAuto:
                upmixerType = 4;
                break;
            default:
                upmixerType = 3;
                break;
        }

        // global gain setting
        switch (mode) {
            case kEqualizerConcert:
                globalGainDb = -1.0f;
                break;
            case kEqualizerNight:
                globalGainDb = -6.0f;
                break;

            case kEqualizerNoisy:
                environmentNoiseOffset = 6.0f;
                globalGainDb = 0f;
                break;
            case kEqualizerComfortable:
                globalGainDb = -2.0f;
                break;
            default:
                globalGainDb = 0f;
                break;

        }

        // drc setting
        if (mode == kEqualizerOff) isDrc = false;
        else isDrc = true;

        // limiter setting
        if ((mode == kEqualizerOff) && (loudnessType == 0)) isLimiter = false;
        else isLimiter = true;

        // 모드 별 eq setting
        if (isEqualizer == true && (mode != kEqualizerUser)) {
            for (int i = 0; i < EQ_BAND_COUNT; i++) {
                eqGainDb.set(i, EqBandGains.eqBandTable[mode][i]);
            }
        }
    }
}

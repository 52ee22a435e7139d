package com.minerio.ring.audioConverter.model;

import java.util.Locale;

/**
 * Target formats of AndroidAudioConverter; the lower-case name is the output file's extension.
 */
public enum AudioFormat {
    WAV,
    AAC;

    public String getFormat() {
        return name().toLowerCase(Locale.US);
    }
}

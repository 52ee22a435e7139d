package com.minerio.ring.diy.record.wavelibrary.utils;

import com.minerio.ring.diy.soundfile.CheapSoundFile;

import java.io.IOException;

/**
 * The frame gains of a recording, for the recorder's waveform; read as CheapSoundFile reads them.
 */
public class SoundFile extends CheapSoundFile {

    public static SoundFile create(String path, ProgressListener progressListener) throws IOException {
        SoundFile soundFile = new SoundFile();
        soundFile.read(path, progressListener);
        return soundFile;
    }
}

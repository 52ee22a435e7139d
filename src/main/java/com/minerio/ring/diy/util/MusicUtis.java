package com.minerio.ring.diy.util;

import android.media.MediaMetadataRetriever;

import com.teltator.audioedit.bean.Audio;

import java.io.File;

public class MusicUtis {

    /**
     * The file at path as a list entry named name, with its length; null when it holds no
     * readable audio. A WAV file is recognised by its content (DIY files keep WAV under .mp3),
     * other formats are read by the platform.
     */
    public static Music getMusicMsg(String path, String name) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        long duration = 0;
        try {
            duration = Audio.createAudioFromFile(file).getTimeMillis();
        } catch (Exception e) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) {
                    duration = Long.parseLong(value);
                }
            } catch (Exception ignored) {
                // not an audio file
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (duration <= 0) {
            return null;
        }
        return new Music(name, null, duration, path);
    }
}

package com.teltator.audioedit.util;

import com.teltator.audioedit.bean.Audio;

import java.io.File;
import java.io.RandomAccessFile;

public class AudioEditUtil {

    /**
     * Writes the part of the WAV audio between startSec and endSec (seconds, clamped to the
     * audio) as a new WAV file at outPath, in the same format. Returns false, leaving no file,
     * when audio is null, the range is empty or writing fails.
     */
    public static boolean cutAudio(Audio audio, String outPath, float startSec, float endSec) {
        if (audio == null) {
            return false;
        }
        int blockAlign = audio.getChannel() * audio.getBitNum() / 8;
        long start = Math.max(0, (long) (startSec * audio.getSampleRate())) * blockAlign;
        long end = Math.min(audio.getDataSize() / blockAlign * blockAlign, (long) (endSec * audio.getSampleRate()) * blockAlign);
        if (end <= start) {
            return false;
        }
        RandomAccessFile in = null;
        WavWriter writer = null;
        try {
            in = new RandomAccessFile(audio.getPath(), "r");
            in.seek(audio.getDataOffset() + start);
            writer = new WavWriter(outPath, audio.getSampleRate(), audio.getChannel(), audio.getBitNum());
            byte[] buffer = new byte[64 * 1024];
            long left = end - start;
            while (left > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                writer.write(buffer, 0, read);
                left -= read;
            }
            writer.close();
            writer = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
            new File(outPath).delete();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

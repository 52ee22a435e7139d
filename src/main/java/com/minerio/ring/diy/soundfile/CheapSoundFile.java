package com.minerio.ring.diy.soundfile;

import com.teltator.audioedit.util.DecodeEngine;

import java.io.IOException;

/**
 * The loudness of an audio file, frame by frame, for drawing its waveform. A frame is
 * SAMPLES_PER_FRAME samples; its gain is the largest sample value in it (0..32767). The file's
 * content decides how it is read (see DecodeEngine), not its extension.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /** Return false to stop reading. */
        boolean reportProgress(double fractionComplete);
    }

    private static final int SAMPLES_PER_FRAME = 1024;

    private int sampleRate;
    private int channels;
    private int numFrames;
    private int[] frameGains = new int[256];

    /**
     * Reads path; throws IOException when it holds no audio the device can decode.
     */
    public static CheapSoundFile create(String path, ProgressListener progressListener) throws IOException {
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.read(path, progressListener);
        return soundFile;
    }

    protected void read(String path, final ProgressListener progressListener) throws IOException {
        DecodeEngine.getInstance().decode(path, 0, new DecodeEngine.PcmReceiver() {
            private long durationUs;
            private int frameSamples;
            private int frameMax;

            @Override
            public void format(int rate, int channelCount, long durationUs) {
                sampleRate = rate;
                channels = channelCount;
                this.durationUs = durationUs;
            }

            @Override
            public boolean pcm(byte[] data, int length, long ptsUs) {
                int step = channels * 2;
                for (int i = 0; i + step <= length; i += step) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) {
                        sum += (short) ((data[i + 2 * c] & 0xFF) | (data[i + 2 * c + 1] << 8));
                    }
                    int value = Math.abs(sum / channels);
                    if (value > frameMax) {
                        frameMax = value;
                    }
                    if (++frameSamples == SAMPLES_PER_FRAME) {
                        addFrame(frameMax);
                        frameSamples = 0;
                        frameMax = 0;
                    }
                }
                if (progressListener != null && durationUs > 0) {
                    return progressListener.reportProgress(Math.min(1.0, (double) ptsUs / durationUs));
                }
                return true;
            }
        });
        if (numFrames == 0) {
            throw new IOException("no audio in " + path);
        }
    }

    private void addFrame(int gain) {
        if (numFrames == frameGains.length) {
            int[] bigger = new int[frameGains.length * 2];
            System.arraycopy(frameGains, 0, bigger, 0, numFrames);
            frameGains = bigger;
        }
        frameGains[numFrames++] = Math.min(Short.MAX_VALUE, gain);
    }

    public int getNumFrames() {
        return numFrames;
    }

    /** Gains of the getNumFrames() frames (the array may be longer). */
    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}

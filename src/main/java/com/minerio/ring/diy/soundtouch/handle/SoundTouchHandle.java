package com.minerio.ring.diy.soundtouch.handle;

import com.minerio.ring.diy.soundtouch.SoundTouch;
import com.teltator.audioedit.util.DecodeEngine;
import com.teltator.audioedit.util.WavWriter;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in: the app changed the voice with the native SoundTouch library, which no served package
 * offers. This writes the voice-changed copy with the plain-Java SoundTouch class instead (see
 * there for how the change is made and what it sounds like).
 */
public class SoundTouchHandle {

    public interface SoundChangeListener {
        void succeed();

        void failed(String msg);
    }

    /**
     * Reads inWav (any file DecodeEngine reads), changes tempo (factor) and pitch (semitones) and
     * writes the result as a WAV file at outWav, on a new thread. The listener is called on that
     * thread; on failure no outWav is left behind.
     */
    public static void SoundChange(final String inWav, final String outWav, final float tempo, final float pitch,
                                   final SoundChangeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Changer changer = new Changer(outWav, tempo, pitch);
                try {
                    DecodeEngine.getInstance().decode(inWav, 0, changer);
                    changer.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    changer.abort();
                    if (listener != null) {
                        listener.failed(e.getMessage() != null ? e.getMessage() : e.toString());
                    }
                    return;
                }
                if (listener != null) {
                    listener.succeed();
                }
            }
        }).start();
    }

    /** Feeds decoded samples through SoundTouch into the WAV file. */
    private static class Changer implements DecodeEngine.PcmReceiver {
        private final String outWav;
        private final float tempo;
        private final float pitch;
        private WavWriter writer;
        private SoundTouch soundTouch;
        private int channels;
        private short[] samples = new short[4096];
        private byte[] bytes = new byte[8192];

        Changer(String outWav, float tempo, float pitch) {
            this.outWav = outWav;
            this.tempo = tempo;
            this.pitch = pitch;
        }

        @Override
        public void format(int sampleRate, int channelCount, long durationUs) throws IOException {
            channels = channelCount;
            soundTouch = new SoundTouch(sampleRate, channelCount, tempo, pitch);
            writer = new WavWriter(outWav, sampleRate, channelCount, 16);
        }

        @Override
        public boolean pcm(byte[] data, int length, long ptsUs) throws IOException {
            int count = length / 2;
            if (samples.length < count) {
                samples = new short[count];
            }
            for (int i = 0; i < count; i++) {
                samples[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
            }
            soundTouch.putSamples(samples, count / channels);
            drain();
            return true;
        }

        void finish() throws IOException {
            soundTouch.flush();
            drain();
            writer.close();
            writer = null;
        }

        void abort() {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            new File(outWav).delete();
        }

        private void drain() throws IOException {
            int frames;
            while ((frames = soundTouch.receiveSamples(samples, samples.length / channels)) > 0) {
                int count = frames * channels;
                if (bytes.length < count * 2) {
                    bytes = new byte[count * 2];
                }
                for (int i = 0; i < count; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                writer.write(bytes, 0, count * 2);
            }
        }
    }
}

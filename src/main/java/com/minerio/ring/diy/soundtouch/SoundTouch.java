package com.minerio.ring.diy.soundtouch;

import java.util.Arrays;

/**
 * Stand-in, in plain Java, for the native SoundTouch library the voice change was built on (no
 * served package offers it). It changes tempo without changing pitch by a simple time stretch
 * (WSOLA: 40 ms pieces joined where they match best), and pitch by reading the stretched sound
 * faster or slower (linear interpolation). The sound is rougher than the native library's. With
 * tempo 1 and pitch 0 the samples pass unchanged.
 * Samples are 16-bit, interleaved by channel.
 */
public class SoundTouch {

    private final int channels;
    /** Pitch factor, the resampler's read step. */
    private final double rate;
    /** Input frames the time stretch consumes per output frame. */
    private final double stretch;
    private final boolean bypass;
    private final int sequence;
    private final int seekWindow;
    private final int overlap;

    private final Fifo input;
    private final Fifo stretched;
    private final Fifo output;
    private final float[] mid;
    private boolean midSet;
    private double skipFraction;
    private double resamplePos;
    private final float[] frame;

    /**
     * @param tempo          speed factor, 1 = unchanged
     * @param pitchSemiTones pitch change in semitones, 0 = unchanged
     */
    public SoundTouch(int sampleRate, int channels, float tempo, float pitchSemiTones) {
        this.channels = channels;
        rate = Math.pow(2, pitchSemiTones / 12.0);
        stretch = tempo / rate;
        bypass = Math.abs(rate - 1) < 1e-6 && Math.abs(stretch - 1) < 1e-6;
        sequence = Math.max(16, sampleRate * 40 / 1000);
        seekWindow = Math.max(4, sampleRate * 15 / 1000);
        overlap = Math.max(4, sampleRate * 8 / 1000);
        input = new Fifo(channels);
        stretched = new Fifo(channels);
        output = new Fifo(channels);
        mid = new float[overlap * channels];
        frame = new float[channels];
    }

    public void putSamples(short[] samples, int frames) {
        Fifo target = bypass ? output : input;
        target.ensure(frames);
        int n = frames * channels;
        for (int i = 0; i < n; i++) {
            target.data[target.frames * channels + i] = samples[i];
        }
        target.frames += frames;
        if (!bypass) {
            stretch(false);
            resample(false);
        }
    }

    /** Takes up to maxFrames processed frames into dst; returns how many. */
    public int receiveSamples(short[] dst, int maxFrames) {
        int n = Math.min(maxFrames, output.frames);
        for (int i = 0; i < n * channels; i++) {
            float v = output.data[i];
            dst[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
        }
        output.consume(n);
        return n;
    }

    /** Processes what is still held back; call once after the last putSamples. */
    public void flush() {
        if (!bypass) {
            stretch(true);
            resample(true);
        }
    }

    private void stretch(boolean flush) {
        if (Math.abs(stretch - 1) < 1e-6) {
            stretched.append(input.data, 0, input.frames);
            input.consume(input.frames);
            return;
        }
        while (true) {
            if (!midSet) {
                if (input.frames < overlap) {
                    break;
                }
                System.arraycopy(input.data, 0, mid, 0, overlap * channels);
                midSet = true;
            }
            double nextSkip = skipFraction + (sequence - overlap) * stretch;
            if (input.frames < Math.max(seekWindow + sequence, (int) nextSkip)) {
                break;
            }
            int offset = bestOffset();
            stretched.ensure(sequence - overlap);
            for (int i = 0; i < overlap; i++) {
                float fadeIn = (float) i / overlap;
                for (int c = 0; c < channels; c++) {
                    frame[c] = mid[i * channels + c] * (1 - fadeIn) + input.data[(offset + i) * channels + c] * fadeIn;
                }
                stretched.append(frame, 0, 1);
            }
            stretched.append(input.data, offset + overlap, sequence - 2 * overlap);
            System.arraycopy(input.data, (offset + sequence - overlap) * channels, mid, 0, overlap * channels);
            skipFraction = nextSkip;
            int skip = (int) skipFraction;
            skipFraction -= skip;
            input.consume(skip);
        }
        if (flush) {
            if (midSet) {
                stretched.append(mid, 0, overlap);
            }
            // the tail that is too short for another piece, shortened by the tempo
            stretched.append(input.data, 0, (int) Math.min(input.frames, input.frames / stretch));
            input.consume(input.frames);
        }
    }

    /** Offset in 0..seekWindow-1 where the input best continues the held-back tail (mid). */
    private int bestOffset() {
        int best = 0;
        double bestScore = -Double.MAX_VALUE;
        for (int o = 0; o < seekWindow; o++) {
            double corr = 0;
            double norm = 0;
            for (int i = 0; i < overlap; i++) {
                float a = 0;
                float b = 0;
                for (int c = 0; c < channels; c++) {
                    a += mid[i * channels + c];
                    b += input.data[(o + i) * channels + c];
                }
                corr += a * b;
                norm += b * b;
            }
            double score = corr / Math.sqrt(norm + 1e-9);
            if (score > bestScore) {
                bestScore = score;
                best = o;
            }
        }
        return best;
    }

    private void resample(boolean flush) {
        if (Math.abs(rate - 1) < 1e-6) {
            output.append(stretched.data, 0, stretched.frames);
            stretched.consume(stretched.frames);
            return;
        }
        while (resamplePos + 1 < stretched.frames) {
            int i = (int) resamplePos;
            float f = (float) (resamplePos - i);
            for (int c = 0; c < channels; c++) {
                frame[c] = stretched.data[i * channels + c] * (1 - f) + stretched.data[(i + 1) * channels + c] * f;
            }
            output.append(frame, 0, 1);
            resamplePos += rate;
        }
        int used = Math.min((int) resamplePos, stretched.frames);
        stretched.consume(used);
        resamplePos -= used;
        if (flush) {
            if (stretched.frames > 0) {
                output.append(stretched.data, 0, 1);
            }
            stretched.consume(stretched.frames);
            resamplePos = 0;
        }
    }

    /** Growable buffer of interleaved frames. */
    private static final class Fifo {
        private final int channels;
        float[] data = new float[8192];
        int frames;

        Fifo(int channels) {
            this.channels = channels;
        }

        void ensure(int more) {
            int need = (frames + more) * channels;
            if (need > data.length) {
                data = Arrays.copyOf(data, Math.max(data.length * 2, need));
            }
        }

        void append(float[] src, int fromFrame, int count) {
            if (count <= 0) {
                return;
            }
            ensure(count);
            System.arraycopy(src, fromFrame * channels, data, frames * channels, count * channels);
            frames += count;
        }

        void consume(int count) {
            count = Math.min(count, frames);
            System.arraycopy(data, count * channels, data, 0, (frames - count) * channels);
            frames -= count;
        }
    }
}

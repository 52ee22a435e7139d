package com.minerio.ring.diy.soundtouch.handle;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.minerio.ring.diy.soundtouch.SoundTouch;
import com.teltator.audioedit.util.DecodeEngine;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in: the app played the voice-changed sound through the native SoundTouch library, which no
 * served package offers. This plays a sound file from a start position with tempo and pitch changed
 * as it plays by the plain-Java SoundTouch class, through an AudioTrack on its own thread. One
 * player plays once: pause() ends it.
 */
public class AudioPlayer {

    public interface AudioPlayerListener {
        /** Position reached in the file, in milliseconds from its start. Called on the main thread. */
        void playProgress(long millis);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioPlayerListener listener;
    private String path;
    private long startUs;
    private float tempo;
    private float pitch;
    private Thread thread;
    private volatile boolean running;
    private volatile AudioTrack audioTrack;

    public void setAudioPlayerListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets what to play: path from startUs (microseconds) with tempo (factor) and pitch
     * (semitones). Returns false when there is no such file.
     */
    public boolean openAudio(String path, long startUs, float tempo, float pitch) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        this.path = path;
        this.startUs = startUs;
        this.tempo = tempo;
        this.pitch = pitch;
        return true;
    }

    public void prepare() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                playLoop();
            }
        });
    }

    public void play() {
        if (thread == null) {
            prepare();
        }
        running = true;
        thread.start();
    }

    /** Stops the sound at once; the player cannot be started again. */
    public void pause() {
        running = false;
        AudioTrack track = audioTrack;
        if (track != null) {
            try {
                track.pause();
                track.flush();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void releaseResource() {
        pause();
        listener = null;
    }

    private void report(final long millis) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AudioPlayerListener l = listener;
                if (running && l != null) {
                    l.playProgress(millis);
                }
            }
        });
    }

    private void playLoop() {
        Feeder feeder = new Feeder();
        try {
            DecodeEngine.getInstance().decode(path, startUs, feeder);
            if (running && feeder.soundTouch != null) {
                feeder.soundTouch.flush();
                feeder.drain();
                // let the track play out what it holds before reporting the end
                AudioTrack track = audioTrack;
                while (running && track.getPlaybackHeadPosition() < feeder.written) {
                    Thread.sleep(20);
                }
                report(feeder.lastMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AudioTrack track = audioTrack;
            audioTrack = null;
            if (track != null) {
                try {
                    track.stop();
                } catch (IllegalStateException ignored) {
                }
                track.release();
            }
        }
    }

    /** Feeds decoded samples through SoundTouch into the AudioTrack. */
    private class Feeder implements DecodeEngine.PcmReceiver {
        SoundTouch soundTouch;
        int channels;
        int sampleRate;
        long written;
        long lastMillis;
        private long lastReport = -1;
        private short[] samples = new short[4096];

        @Override
        public void format(int rate, int channelCount, long durationUs) throws IOException {
            if (channelCount > 2) {
                throw new IOException("unsupported channel count " + channelCount);
            }
            sampleRate = rate;
            channels = channelCount;
            int config = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT),
                    rate * channelCount * 2 / 5);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, config,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            audioTrack = track;
            if (running) {
                track.play();
            }
            soundTouch = new SoundTouch(rate, channelCount, tempo, pitch);
        }

        @Override
        public boolean pcm(byte[] data, int length, long ptsUs) {
            if (!running) {
                return false;
            }
            int count = length / 2;
            if (samples.length < count) {
                samples = new short[count];
            }
            for (int i = 0; i < count; i++) {
                samples[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
            }
            soundTouch.putSamples(samples, count / channels);
            drain();
            lastMillis = (ptsUs + (long) (count / channels) * 1000000L / sampleRate) / 1000;
            if (lastReport < 0 || ptsUs / 1000 - lastReport >= 100) {
                lastReport = ptsUs / 1000;
                report(lastReport);
            }
            return running;
        }

        void drain() {
            AudioTrack track = audioTrack;
            int frames;
            while (running && track != null
                    && (frames = soundTouch.receiveSamples(samples, samples.length / channels)) > 0) {
                int done = track.write(samples, 0, frames * channels);
                if (done < 0) {
                    running = false;
                    return;
                }
                written += done / channels;
            }
        }
    }
}

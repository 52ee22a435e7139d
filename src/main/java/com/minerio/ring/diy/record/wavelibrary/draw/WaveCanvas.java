/*
 * Records audio on a worker thread. Each buffer read from the AudioRecord is appended to a PCM
 * file as little-endian 16-bit bytes, reduced to peak values and drawn on the SurfaceView. Start
 * sets the isRecording flag that the worker loop polls; Stop clears it and waits up to three
 * seconds for the worker. The worker stops and releases the AudioRecord, wraps the PCM file as WAV
 * through WavWriter, and then posts to the callback on the main thread if nothing failed.
 */
package com.minerio.ring.diy.record.wavelibrary.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.minerio.ring.diy.record.wavelibrary.view.WaveSurfaceView;
import com.teltator.audioedit.util.WavWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records 16-bit PCM from an AudioRecord into dir/&lt;name&gt;.pcm while drawing the live waveform on
 * a SurfaceView, and on Stop() turns the recording into dir/&lt;name&gt;.wav.
 */
public class WaveCanvas {

    /** y of the waveform's middle line on the surface; half its height when left at 0. */
    public int baseLine = 0;

    /** Peaks drawn per second of sound. */
    private static final int POINTS_PER_SECOND = 50;

    /**
     * Written by the thread that calls Stop and read by the worker loop, hence volatile.
     */
    private volatile boolean isRecording;
    private Thread recordThread;
    /**
     * Peaks in recording order; only the worker thread touches the list, and it grows for the
     * whole recording.
     */
    private final List<Integer> points = new ArrayList<>();
    private final Paint wavePaint = new Paint();
    private final Paint centerPaint = new Paint();

    public WaveCanvas() {
        wavePaint.setColor(Color.rgb(245, 69, 92));
        wavePaint.setStrokeWidth(2);
        centerPaint.setColor(Color.rgb(204, 204, 204));
    }

    /**
     * Starts recording on its own thread. callback gets an empty message on the main thread once
     * the WAV file has been written.
     */
    public void Start(final AudioRecord audioRecord, final int recBufSize, final SurfaceView surfaceView,
                      final String audioName, final String dir, final Handler.Callback callback) {
        // Set before the thread starts so the loop's first check sees true.
        isRecording = true;
        audioRecord.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(audioRecord, recBufSize, surfaceView, audioName, dir, callback);
            }
        });
        recordThread.start();
    }

    /** Stops recording and waits until the WAV file is written. */
    public void Stop() {
        isRecording = false;
        if (recordThread != null) {
            try {
                // Waits at most 3 s; if the conversion takes longer, Stop returns before the WAV
                // file exists.
                recordThread.join(3000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(AudioRecord audioRecord, int recBufSize, SurfaceView surfaceView,
                        String audioName, String dir, Handler.Callback callback) {
        new File(dir).mkdirs();
        File pcmFile = new File(dir, audioName + ".pcm");
        File wavFile = new File(dir, audioName + ".wav");
        int sampleRate = audioRecord.getSampleRate();
        int channels = audioRecord.getChannelCount();
        // Samples are counted across channels, so 44 100 Hz mono gives 882 samples per peak and
        // stereo gives 1 764, which is 50 peaks per second in both cases.
        int samplesPerPoint = Math.max(1, sampleRate * channels / POINTS_PER_SECOND);
        // Half of recBufSize as shorts, but at least 256; for example 4096 gives 2048 shorts and a
        // 4096-byte output array.
        short[] buffer = new short[Math.max(256, recBufSize / 2)];
        byte[] bytes = new byte[buffer.length * 2];
        int pointMax = 0;
        int pointSamples = 0;
        FileOutputStream out = null;
        boolean ok = true;
        try {
            out = new FileOutputStream(pcmFile);
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative result is an AudioRecord error code; the loop ends and the finally
                // block still stops and releases the recorder.
                if (read < 0) {
                    break;
                }
                for (int i = 0; i < read; i++) {
                    // Low byte first: sample 0x1234 becomes 0x34 then 0x12, the byte order that
                    // WAV PCM uses.
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    // Taking abs of the int avoids overflow: -32768 becomes 32768 instead of
                    // staying negative.
                    pointMax = Math.max(pointMax, Math.abs((int) buffer[i]));
                    // A peak is emitted every samplesPerPoint samples; a partial count carries
                    // over into the next buffer.
                    if (++pointSamples == samplesPerPoint) {
                        points.add(pointMax);
                        pointMax = 0;
                        pointSamples = 0;
                    }
                }
                out.write(bytes, 0, read * 2);
                // Drawing happens on the worker thread after each buffer, so a slow draw delays
                // the next read.
                draw(surfaceView);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            try {
                // stop() can throw IllegalStateException; it is ignored so that release and close
                // still run.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        try {
            // Runs after the PCM stream is closed, and is also attempted after a write error, in
            // which case ok is already false.
            pcmToWav(pcmFile, wavFile, sampleRate, channels);
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        if (ok && callback != null) {
            // The callback runs on the main looper with an empty message whose what is 0.
            new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
        }
    }

    private static void pcmToWav(File pcmFile, File wavFile, int sampleRate, int channels) throws IOException {
        WavWriter writer = new WavWriter(wavFile.getAbsolutePath(), sampleRate, channels, 16);
        FileInputStream in = new FileInputStream(pcmFile);
        try {
            byte[] buffer = new byte[64 * 1024];
            int read;
            // Copies the raw PCM in 64 KB chunks into a WavWriter set to 16 bits per sample,
            // matching the recorded shorts.
            while ((read = in.read(buffer)) > 0) {
                writer.write(buffer, 0, read);
            }
        } finally {
            in.close();
            writer.close();
        }
    }

    /** Draws the newest peaks, right-aligned, one every 3 pixels. */
    private void draw(SurfaceView surfaceView) {
        Canvas canvas = surfaceView.getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int center = baseLine > 0 ? baseLine : height / 2;
        int lineOff = surfaceView instanceof WaveSurfaceView ? ((WaveSurfaceView) surfaceView).getLine_off() : 0;
        // For example height 200 with baseLine 0 gives center 100; with a line offset of 10 the
        // half height is 90, and a peak of 16384 then draws 45 pixels each way.
        float half = Math.max(1, Math.min(center, height - center) - lineOff);
        canvas.drawColor(Color.WHITE);
        canvas.drawLine(0, center, width, center, centerPaint);
        int step = 3;
        // Only as many of the newest peaks as fit 3 pixels apart are drawn; i of 0 is the latest,
        // at the right edge.
        int count = Math.min(points.size(), width / step);
        for (int i = 0; i < count; i++) {
            int value = points.get(points.size() - 1 - i);
            float h = Math.max(1, value / 32768f * half);
            float x = width - i * step;
            canvas.drawLine(x, center - h, x, center + h, wavePaint);
        }
        surfaceView.getHolder().unlockCanvasAndPost(canvas);
    }
}

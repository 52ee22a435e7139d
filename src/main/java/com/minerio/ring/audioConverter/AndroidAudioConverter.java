/*
 * Converts an audio file to WAV or AAC and writes the result next to the original. The builder
 * setters store the file, format and callback. convert then checks them, derives the output name
 * and runs the work on a new thread. Problems found before that thread starts are also reported
 * through the Handler. A failed conversion deletes its partial output before reporting.
 */
package com.minerio.ring.audioConverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.minerio.ring.audioConverter.callback.IConvertCallback;
import com.minerio.ring.audioConverter.model.AudioFormat;
import com.teltator.audioedit.callback.DecodeOperateInterface;
import com.teltator.audioedit.util.DecodeEngine;
import com.teltator.videoedit.decoder.AudioEncoder;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the FFmpeg-based converter the app was built with: it needs no engine to load and
 * uses the platform codecs instead. WAV: any file the device can decode (DecodeEngine). AAC:
 * from a 16-bit PCM WAV file, AAC-LC in ADTS frames (AudioEncoder, the platform encoder). The output
 * is "&lt;input path without extension&gt;.&lt;format&gt;". Converts on its own thread; the callback
 * is called on the main thread.
 */
public class AndroidAudioConverter {

    /**
     * Every callback goes through this Handler, so onSuccess and onFailure are always posted
     * rather than called directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

    /**
     * Each call returns a fresh converter, so settings never carry over between conversions; the
     * context is not kept.
     */
    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File originalFile) {
        this.audioFile = originalFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        // Argument errors are also posted, so onFailure arrives on a later main-loop turn, not
        // inside convert.
        if (audioFile == null || !audioFile.isFile()) {
            fail(new IOException("File not exists"));
            return;
        }
        if (format == null) {
            fail(new IOException("No format given"));
            return;
        }
        String path = audioFile.getAbsolutePath();
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts as an extension. With AAC, /music/song.mp3 gives
        // /music/song.aac, while /a.b/song stays whole and gives /a.b/song.aac.
        if (dot > path.lastIndexOf('/')) {
            path = path.substring(0, dot);
        }
        final File converted = new File(path + "." + format.getFormat());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (format == AudioFormat.WAV) {
                        toWav(audioFile, converted);
                    } else {
                        AudioEncoder.createAacEncoder(audioFile.getAbsolutePath()).encodeToFile(converted.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Any exception deletes the partial output so no broken file is left, then
                    // reports through fail.
                    converted.delete();
                    fail(e);
                    return;
                }
                // Success is posted only after this thread has finished writing the output file.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(converted);
                        }
                    }
                });
            }
        }).start();
    }

    private void fail(final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    private static void toWav(File in, File out) throws IOException {
        // A one-element array lets the anonymous listener set a flag that the method reads
        // afterwards.
        final boolean[] ok = new boolean[1];
        DecodeEngine.getInstance().convertMusicFileToWaveFile(in.getAbsolutePath(), out.getAbsolutePath(), new DecodeOperateInterface() {
            @Override
            public void updateDecodeProgress(int progress) {
            }

            @Override
            public void decodeSuccess() {
                ok[0] = true;
            }

            @Override
            public void decodeFail() {
            }
        });
        // The flag is checked as soon as the decode call returns, so only a decodeSuccess reported
        // before then counts. Otherwise the IOException makes convert delete the output and report
        // failure.
        if (!ok[0]) {
            throw new IOException("cannot decode " + in);
        }
    }
}

package com.minerio.ring.diy;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowAudioRecord;

/** Sound for the DIY tests: a sine tone as a WAV file or as the microphone, and the pitch of a saved WAV file. */
public final class Tone {
    private Tone() {
    }

    static short sample(long n, double hz, int rate) {
        return (short) (8000 * Math.sin(2 * Math.PI * hz * n / rate));
    }

    /** Writes ms of a mono 16-bit tone at 16 kHz as a WAV file (any name). */
    public static File wav(File file, int ms, double hz) throws IOException {
        int rate = 16000;
        int frames = rate * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + frames * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(frames * 2);
        for (int n = 0; n < frames; n++) {
            b.putShort(sample(n, hz, rate));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), b.array());
        return file;
    }

    /** The microphone hears a tone, delivered in real time. */
    public static void microphone(double hz) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buf[off + i] = sample(n++, hz, 16000);
                }
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** The pitch of a mono 16-bit WAV file, from its zero crossings. */
    public static double hz(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int rate = b.getInt(24);
        int frames = (b.limit() - 44) / 2;
        int crossings = 0;
        for (int i = 1; i < frames; i++) {
            if ((b.getShort(44 + 2 * i - 2) < 0) != (b.getShort(44 + 2 * i) < 0)) {
                crossings++;
            }
        }
        return crossings / 2.0 * rate / frames;
    }

    /** Length of a 16-bit WAV file in ms. */
    public static long ms(File file) {
        ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte[] head = Files.readAllBytes(file.toPath());
            b.put(head, 24, 4).flip();
            int rate = b.getInt();
            int channels = head[22];
            return (head.length - 44) * 1000L / (rate * 2L * channels);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

package com.teltator.audioedit.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes a 16-bit PCM WAV file: a header whose sizes are filled in on close, then the samples as
 * they come.
 */
public class WavWriter {

    private final RandomAccessFile file;
    private final int sampleRate;
    private final int channels;
    private final int bitNum;
    private long dataSize;

    public WavWriter(String path, int sampleRate, int channels, int bitNum) throws IOException {
        this.file = new RandomAccessFile(path, "rw");
        this.file.setLength(0);
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitNum = bitNum;
        file.write(header());
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        file.write(data, offset, length);
        dataSize += length;
    }

    /** Fills in the sizes and closes the file. */
    public void close() throws IOException {
        try {
            file.seek(0);
            file.write(header());
        } finally {
            file.close();
        }
    }

    private byte[] header() {
        int byteRate = sampleRate * channels * bitNum / 8;
        byte[] h = new byte[44];
        putString(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataSize));
        putString(h, 8, "WAVE");
        putString(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * bitNum / 8);
        putShort(h, 34, bitNum);
        putString(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void putString(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }
}

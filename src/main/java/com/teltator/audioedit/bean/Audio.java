package com.teltator.audioedit.bean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A PCM WAV file as read from its header: format, where the samples start and how many bytes
 * they take. The file is recognised by its content, whatever its name ends with.
 */
public class Audio {

    private String path;
    private int sampleRate;
    private int channel;
    private int bitNum;
    private long dataOffset;
    private long dataSize;
    private long timeMillis;

    /**
     * Reads the RIFF/WAVE header of file. Throws IOException when the file is not an
     * uncompressed PCM WAV.
     */
    public static Audio createAudioFromFile(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] head = new byte[12];
            raf.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                throw new IOException("not a WAV file: " + file);
            }
            Audio audio = new Audio();
            audio.path = file.getAbsolutePath();
            boolean hasFormat = false;
            byte[] chunk = new byte[8];
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = readInt(chunk, 4) & 0xFFFFFFFFL;
                long start = raf.getFilePointer();
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[16];
                    raf.readFully(fmt);
                    int formatTag = readShort(fmt, 0);
                    // 1 = PCM, 0xFFFE = WAVE_FORMAT_EXTENSIBLE (PCM in the files read here)
                    if (formatTag != 1 && formatTag != 0xFFFE) {
                        throw new IOException("compressed WAV is not supported: " + file);
                    }
                    audio.channel = readShort(fmt, 2);
                    audio.sampleRate = readInt(fmt, 4);
                    audio.bitNum = readShort(fmt, 14);
                    hasFormat = true;
                } else if ("data".equals(id)) {
                    audio.dataOffset = start;
                    long rest = raf.length() - start;
                    // a writer that never filled in the size leaves 0 or 0xFFFFFFFF here
                    audio.dataSize = (size == 0 || size > rest) ? rest : size;
                    break;
                }
                raf.seek(start + size + (size & 1));
            }
            if (!hasFormat || audio.dataOffset == 0 || audio.channel <= 0 || audio.sampleRate <= 0 || audio.bitNum <= 0) {
                throw new IOException("incomplete WAV header: " + file);
            }
            audio.timeMillis = audio.dataSize * 1000L / ((long) audio.sampleRate * audio.channel * audio.bitNum / 8);
            return audio;
        } finally {
            raf.close();
        }
    }

    private static int readShort(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public int getBitNum() {
        return bitNum;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}

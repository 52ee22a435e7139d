package com.minerio.ring.audioConverter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.minerio.ring.audioConverter.callback.IConvertCallback;
import com.minerio.ring.audioConverter.model.AudioFormat;
import com.teltator.audioedit.bean.Audio;
import com.teltator.audioedit.callback.DecodeOperateInterface;
import com.teltator.audioedit.util.DecodeEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Stand-in for the FFmpeg-based converter the app was built with: it needs no engine to load and
 * uses the platform codecs instead. WAV: any file the device can decode (DecodeEngine). AAC:
 * from a 16-bit PCM WAV file, AAC-LC in ADTS frames by the platform MediaCodec encoder. The output
 * is "&lt;input path without extension&gt;.&lt;format&gt;". Converts on its own thread; the callback
 * is called on the main thread.
 */
public class AndroidAudioConverter {

    private static final int[] ADTS_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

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
                        toAac(audioFile, converted);
                    }
                } catch (Exception e) {
                    converted.delete();
                    fail(e);
                    return;
                }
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
        if (!ok[0]) {
            throw new IOException("cannot decode " + in);
        }
    }

    @SuppressWarnings("deprecation")
    private static void toAac(File in, File out) throws IOException {
        Audio wav = Audio.createAudioFromFile(in);
        int sampleRateIndex = -1;
        for (int i = 0; i < ADTS_SAMPLE_RATES.length; i++) {
            if (ADTS_SAMPLE_RATES[i] == wav.getSampleRate()) {
                sampleRateIndex = i;
            }
        }
        if (wav.getBitNum() != 16 || sampleRateIndex < 0 || wav.getChannel() > 2) {
            throw new IOException("unsupported WAV format: " + in);
        }
        int blockAlign = wav.getChannel() * 2;
        MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", wav.getSampleRate(), wav.getChannel());
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
        MediaCodec codec = null;
        RandomAccessFile input = new RandomAccessFile(in, "r");
        FileOutputStream output = new FileOutputStream(out);
        try {
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            input.seek(wav.getDataOffset());
            long left = wav.getDataSize() / blockAlign * blockAlign;
            long readBytes = 0;
            byte[] chunk = new byte[16 * 1024];
            byte[] frame = new byte[0];
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = inputBuffers[inIndex];
                        buffer.clear();
                        int want = (int) Math.min(Math.min(buffer.capacity(), chunk.length), left);
                        want -= want % blockAlign;
                        int read = want > 0 ? input.read(chunk, 0, want) : -1;
                        long ptsUs = readBytes / blockAlign * 1000000L / wav.getSampleRate();
                        if (read <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, read);
                            codec.queueInputBuffer(inIndex, 0, read, ptsUs, 0);
                            readBytes += read;
                            left -= read;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (outIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        int length = info.size + 7;
                        if (frame.length < length) {
                            frame = new byte[length];
                        }
                        // ADTS header: MPEG-4, no CRC, AAC LC
                        frame[0] = (byte) 0xFF;
                        frame[1] = (byte) 0xF1;
                        frame[2] = (byte) ((1 << 6) + (sampleRateIndex << 2) + (wav.getChannel() >> 2));
                        frame[3] = (byte) (((wav.getChannel() & 3) << 6) + (length >> 11));
                        frame[4] = (byte) ((length & 0x7FF) >> 3);
                        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
                        frame[6] = (byte) 0xFC;
                        ByteBuffer buffer = outputBuffers[outIndex];
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        buffer.get(frame, 7, info.size);
                        output.write(frame, 0, length);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw new IOException(e);
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            input.close();
            output.close();
        }
    }
}

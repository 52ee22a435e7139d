/*
 * Decodes an audio file to 16-bit interleaved PCM and pushes it to a PcmReceiver. A 16-bit WAV is
 * read straight from its data chunk; anything else is fed through MediaExtractor into a MediaCodec
 * decoder. Both paths call format once before the first pcm call, and stop early when pcm returns
 * false. convertMusicFileToWaveFile puts a receiver on top of decode that writes a WavWriter and
 * reports percent progress; any exception deletes the output file. Every call blocks the calling
 * thread.
 */
package com.teltator.audioedit.util;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.teltator.audioedit.bean.Audio;
import com.teltator.audioedit.callback.DecodeOperateInterface;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Turns music files into 16-bit PCM. A PCM WAV file is read directly, whatever its name; any other
 * format goes through MediaExtractor and the platform decoder (MediaCodec).
 */
public class DecodeEngine {

    /**
     * The single shared engine, created on first use; getInstance is synchronized so two threads
     * cannot create two instances.
     */
    private static DecodeEngine instance;

    public static synchronized DecodeEngine getInstance() {
        if (instance == null) {
            instance = new DecodeEngine();
        }
        return instance;
    }

    /** Receives decoded audio as 16-bit little-endian interleaved PCM. */
    public interface PcmReceiver {
        /** Called once, before the first samples. durationUs is 0 when unknown. */
        void format(int sampleRate, int channels, long durationUs) throws IOException;

        /** Samples starting at ptsUs (from the start of the file). Return false to stop. */
        boolean pcm(byte[] data, int length, long ptsUs) throws IOException;
    }

    /**
     * Decodes src into the WAV file dstWav. Blocking. On failure no dstWav is left behind and
     * decodeFail is called.
     */
    public void convertMusicFileToWaveFile(String src, final String dstWav, final DecodeOperateInterface operate) {
        // A one-element array lets the anonymous receiver assign the writer in format while the
        // catch block can still reach it to close it.
        final WavWriter[] writer = new WavWriter[1];
        try {
            decode(src, 0, new PcmReceiver() {
                private long durationUs;
                private int lastProgress = -1;

                @Override
                public void format(int sampleRate, int channels, long durationUs) throws IOException {
                    this.durationUs = durationUs;
                    // The writer is created only once the sample rate and channel count are known.
                    // Its bit depth is always 16, because both decode paths emit 16-bit samples.
                    writer[0] = new WavWriter(dstWav, sampleRate, channels, 16);
                }

                @Override
                public boolean pcm(byte[] data, int length, long ptsUs) throws IOException {
                    writer[0].write(data, 0, length);
                    if (durationUs > 0 && operate != null) {
                        // Progress from the current timestamp, e.g. 30s into 120s gives 25.
                        // Math.min caps it at 100 in case a timestamp passes the reported
                        // duration. With an unknown duration (0), no progress is sent.
                        int progress = (int) Math.min(100, ptsUs * 100 / durationUs);
                        // Reports only when the percent changes, so the callback fires at most 101
                        // times.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            operate.updateDecodeProgress(progress);
                        }
                    }
                    return true;
                }
            });
            // decode returned normally, so format has run and the writer exists. decodeWav always
            // calls format, and decodeWithCodec throws if it never did.
            writer[0].close();
            if (operate != null) {
                operate.decodeSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (writer[0] != null) {
                try {
                    writer[0].close();
                } catch (IOException ignored) {
                }
            }
            // Removes any partly written file, so a failure leaves no dstWav behind.
            new File(dstWav).delete();
            if (operate != null) {
                operate.decodeFail();
            }
        }
    }

    /**
     * Decodes src from startUs on and hands the samples to receiver. Blocking. Throws IOException
     * when the file cannot be read or holds no decodable audio.
     */
    public void decode(String src, long startUs, PcmReceiver receiver) throws IOException {
        Audio wav = null;
        try {
            wav = Audio.createAudioFromFile(new File(src));
        } catch (IOException e) {
            // not a PCM WAV file: the platform decoder reads it below
        }
        // Only 16-bit PCM WAVs take the direct path. WAVs with other bit depths, and files Audio
        // could not parse, go to the platform decoder.
        if (wav != null && wav.getBitNum() == 16) {
            decodeWav(wav, startUs, receiver);
        } else {
            decodeWithCodec(src, startUs, receiver);
        }
    }

    private void decodeWav(Audio wav, long startUs, PcmReceiver receiver) throws IOException {
        // Bytes per frame for 16-bit samples, e.g. 4 for stereo.
        int blockAlign = wav.getChannel() * 2;
        long frames = wav.getDataSize() / blockAlign;
        // Converts the start time to a frame: 1.5s at 44100Hz is frame 66150. It is clamped to the
        // frame count, so a start past the end still calls format but sends no samples.
        long frame = Math.min(frames, startUs * wav.getSampleRate() / 1000000L);
        receiver.format(wav.getSampleRate(), wav.getChannel(), wav.getTimeMillis() * 1000L);
        RandomAccessFile in = new RandomAccessFile(wav.getPath(), "r");
        try {
            in.seek(wav.getDataOffset() + frame * blockAlign);
            // Reads up to 4096 frames at a time; want below is capped to the bytes left in the
            // data chunk.
            byte[] buffer = new byte[4096 * blockAlign];
            while (frame < frames) {
                int want = (int) Math.min(buffer.length, (frames - frame) * blockAlign);
                int read = in.read(buffer, 0, want);
                if (read <= 0) {
                    break;
                }
                // Hands only whole frames to the receiver, so frame and ptsUs stay frame counts.
                read -= read % blockAlign;
                // The timestamp comes from the first frame of this block, e.g. frame 44100 at
                // 44100Hz is 1,000,000µs.
                long ptsUs = frame * 1000000L / wav.getSampleRate();
                frame += read / blockAlign;
                if (!receiver.pcm(buffer, read, ptsUs)) {
                    break;
                }
            }
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("deprecation")
    private void decodeWithCodec(String src, long startUs, PcmReceiver receiver) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(src);
            MediaFormat format = null;
            // Selects the first track whose MIME type starts with "audio/"; other tracks are never
            // read.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track: " + src);
            }
            // A missing duration becomes 0, which the receiver may take as unknown;
            // convertMusicFileToWaveFile then reports no progress.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (startUs > 0) {
                // Moves to the sync sample at or before startUs so the decoder starts at a
                // decodable point. Output before startUs is trimmed further down.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            // The buffer-array API is deprecated, hence the @SuppressWarnings on this method. The
            // output array is refreshed when the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Grows to the largest output seen and is reused, so the receiver's data array may
            // hold stale bytes past length.
            byte[] chunk = new byte[0];
            boolean formatSent = false;
            boolean inputDone = false;
            boolean outputDone = false;
            // Each pass offers one input sample and drains at most one output buffer, each waiting
            // up to 10ms, until end of stream or a receiver stop.
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = inputBuffers[inIndex];
                        inBuffer.clear();
                        int size = extractor.readSampleData(inBuffer, 0);
                        if (size < 0) {
                            // When the extractor has no more samples, an empty buffer flagged
                            // end-of-stream tells the decoder to flush. Its output then carries
                            // the flag that ends the loop.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's actual output rate and channel count replace the container's
                    // values for all later skip and timestamp math.
                    MediaFormat outFormat = codec.getOutputFormat();
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // AudioFormat.ENCODING_PCM_16BIT (2) is the decoders' default
                    if (outFormat.containsKey("pcm-encoding") && outFormat.getInteger("pcm-encoding") != AudioFormat.ENCODING_PCM_16BIT) {
                        throw new IOException("decoder output is not 16-bit PCM: " + src);
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (outIndex >= 0) {
                    boolean keepGoing = true;
                    int size = info.size;
                    int skip = 0;
                    if (info.presentationTimeUs < startUs) {
                        // Bytes to drop from a buffer that starts before startUs. For example,
                        // start 1,000,000µs, buffer at 950,000µs, 44100Hz stereo: 50,000µs gives
                        // 2205 frames, which is 8820 bytes, capped at the buffer size.
                        skip = (int) Math.min(size, (startUs - info.presentationTimeUs) * sampleRate / 1000000L * channels * 2);
                    }
                    // Buffers that lie entirely before startUs produce nothing. format is sent
                    // only on the first real output, so it carries any rate or channel count the
                    // decoder reported first.
                    if (size - skip > 0) {
                        if (!formatSent) {
                            receiver.format(sampleRate, channels, durationUs);
                            formatSent = true;
                        }
                        if (chunk.length < size - skip) {
                            chunk = new byte[size - skip];
                        }
                        ByteBuffer outBuffer = outputBuffers[outIndex];
                        outBuffer.position(info.offset + skip);
                        outBuffer.limit(info.offset + size);
                        outBuffer.get(chunk, 0, size - skip);
                        // Moves the timestamp past the skipped frames: 8820 bytes / 4 = 2205
                        // frames, which is 50,000µs, giving 1,000,000.
                        long ptsUs = info.presentationTimeUs + (long) skip / (channels * 2) * 1000000L / sampleRate;
                        keepGoing = receiver.pcm(chunk, size - skip, ptsUs);
                    }
                    // Every output buffer goes back to the codec, including fully skipped ones, so
                    // the decoder can keep producing.
                    codec.releaseOutputBuffer(outIndex, false);
                    if (!keepGoing || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            // Without any output, no format call ever happened, so this throws rather than return
            // as if it succeeded.
            if (!formatSent) {
                throw new IOException("no audio decoded: " + src);
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Codec and extractor failures arrive as runtime exceptions; wrapping them keeps
            // decode's only checked failure IOException.
            throw new IOException(e);
        } finally {
            if (codec != null) {
                try {
                    // stop throws IllegalStateException if the codec never started, e.g. when
                    // configure failed; release and extractor.release still run.
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }
}

/*
 * Copies part of a video into a new MP4 on a worker thread. init starts the thread, which signals
 * onStart, deletes any old output, runs cut and then signals onStop. cut copies the video samples
 * up to endUs while reporting progress, then copies the audio samples over the same span. It
 * shifts every timestamp so the output starts at zero. All listener callbacks come from that
 * worker thread.
 */
package com.app.videodiy.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 截取视频的一段 [startUs, endUs) 写成新文件（后台线程）。
 * 不重新编码：用 MediaExtractor + MediaMuxer 复制这一段的音视频帧，从 startUs 之前最近的关键帧开始，
 * 画面保持原样（width、height、texMatrix 不改变输出）。无论成败结束时都回调 onStop，失败时不留下输出文件。
 */
public class VideoEncode {

    /**
     * The callbacks run on the worker thread, so any UI changes made from them must be posted to
     * the main thread.
     */
    public interface OnEncoderListener {
        void onStart();

        void onProgress(int progress);

        void onStop();
    }

    /**
     * Read by the worker thread at each callback. Set it before calling init to receive onStart.
     */
    private OnEncoderListener encoderListener;

    public void setEncoderListener(OnEncoderListener encoderListener) {
        this.encoderListener = encoderListener;
    }

    /**
     * startUs and endUs are microseconds held in int, which limits positions to 2^31 µs, about
     * 2147 s or roughly 35 minutes.
     */
    public void init(final String srcPath, final String outPath, final int startUs, final int endUs,
                     int width, int height, float[] texMatrix) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (encoderListener != null) {
                    encoderListener.onStart();
                }
                // Deleting first means a failed cut never leaves an older file behind under the
                // same name.
                new File(outPath).delete();
                try {
                    cut(srcPath, outPath, startUs, endUs);
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(outPath).delete();
                }
                if (encoderListener != null) {
                    encoderListener.onStop();
                }
            }
        }).start();
    }

    /**
     * Two extractors on the same file let video and audio be read from independent positions. A
     * source without a video track throws before the muxer exists, so no output file is created.
     */
    private void cut(String srcPath, String outPath, long startUs, long endUs) throws IOException {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            videoExtractor.setDataSource(srcPath);
            audioExtractor.setDataSource(srcPath);
            int videoTrack = findTrack(videoExtractor, "video/");
            int audioTrack = findTrack(audioExtractor, "audio/");
            if (videoTrack < 0) {
                throw new IOException("no video track: " + srcPath);
            }
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrack);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION));
            }
            int muxVideoTrack = muxer.addTrack(videoFormat);
            // Audio is optional; without an audio track the output contains video only.
            int muxAudioTrack = audioTrack < 0 ? -1 : muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            muxer.start();

            videoExtractor.selectTrack(videoTrack);
            // Seeking to the previous sync frame means the first written frame decodes on its own.
            // baseUs is that frame's time and may be earlier than startUs.
            videoExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long baseUs = videoExtractor.getSampleTime();
            // A negative sample time means nothing could be read after the seek, for example when
            // startUs is past the end. baseUs then falls back to startUs, and the loop below
            // writes nothing.
            if (baseUs < 0) {
                baseUs = startUs;
            }
            ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Progress denominator, kept at least 1 so it is never zero when endUs is not after
            // baseUs. Example: with baseUs 1000000 and endUs 3000000, a frame at 2000000 gives
            // 1000000 × 100 / 2000000 = 50.
            long rangeUs = Math.max(1, endUs - baseUs);
            int lastProgress = -1;
            int size;
            while ((size = videoExtractor.readSampleData(buffer, 0)) >= 0) {
                long timeUs = videoExtractor.getSampleTime();
                // Stops at the first sample at or after endUs, so any samples stored after it are
                // dropped too, whatever their time.
                if (timeUs >= endUs) {
                    break;
                }
                // Skips samples timed before the sync frame, which can follow it when frames are
                // reordered.
                if (timeUs >= baseUs) {
                    writeSample(muxer, muxVideoTrack, buffer, info, size, timeUs - baseUs, videoExtractor.getSampleFlags());
                    int progress = (int) ((timeUs - baseUs) * 100 / rangeUs);
                    // Reports only when the whole-number percentage changes, so there is at most
                    // one call per percent.
                    if (progress != lastProgress && encoderListener != null) {
                        lastProgress = progress;
                        encoderListener.onProgress(progress);
                    }
                }
                videoExtractor.advance();
            }
            if (muxAudioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                // Audio starts from the same baseUs as the video, so both tracks share time zero
                // and stay in sync.
                audioExtractor.seekTo(baseUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while ((size = audioExtractor.readSampleData(buffer, 0)) >= 0) {
                    long timeUs = audioExtractor.getSampleTime();
                    if (timeUs >= endUs) {
                        break;
                    }
                    if (timeUs >= baseUs) {
                        writeSample(muxer, muxAudioTrack, buffer, info, size, timeUs - baseUs, audioExtractor.getSampleFlags());
                    }
                    audioExtractor.advance();
                }
            }
            // stop finishes writing the file. If an exception occurs before this, the muxer is
            // only released, and init deletes the file.
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            videoExtractor.release();
            audioExtractor.release();
        }
    }

    /**
     * Returns the first track whose MIME type starts with the prefix, or -1 when there is none.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private static void writeSample(MediaMuxer muxer, int track, ByteBuffer buffer, MediaCodec.BufferInfo info,
                                    int size, long timeUs, int sampleFlags) {
        info.offset = 0;
        info.size = size;
        info.presentationTimeUs = timeUs;
        // Only the sync flag is carried over, as the key-frame flag; other extractor flags are not
        // passed to the muxer.
        info.flags = (sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        muxer.writeSampleData(track, buffer, info);
        // Resets the shared buffer's position and limit before the next readSampleData.
        buffer.clear();
    }
}

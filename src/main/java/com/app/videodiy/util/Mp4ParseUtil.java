/*
 * Joins several MP4 files into one on a worker thread. appendMp4List copies the path list and
 * starts the thread. append opens each input in order, creates the output tracks from the first
 * file only, and calls copyTrack for its video and then its audio. It moves a running time offset
 * forward so each segment starts where the previous one ended. The listener reports success or
 * failure from that same worker thread.
 */
package com.app.videodiy.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序拼接多段 MP4（MediaExtractor 读出每段的音视频帧，MediaMuxer 接着上一段的时间写入同一个文件）
 */
public class Mp4ParseUtil {

    public interface ParseListener {
        /** 在后台线程回调 */
        void finish(boolean succeed);
    }

    public static void appendMp4List(final List<String> mp4PathList, final String outPath, final ParseListener listener) {
        // Copied so that changes the caller makes to its list after this call do not affect the
        // running merge.
        final List<String> paths = new ArrayList<>(mp4PathList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean succeed;
                // Any exception from append, including the empty-input check, becomes
                // finish(false), and a non-null listener is called exactly once.
                try {
                    append(paths, outPath);
                    succeed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    succeed = false;
                }
                if (listener != null) {
                    listener.finish(succeed);
                }
            }
        }).start();
    }

    /**
     * Output tracks are built from the first file. If the first file lacks a video or audio track,
     * that kind is never added, and the same kind of track in later files is skipped. Later files
     * are written into tracks whose format came from the first file, so their formats must be
     * compatible with it.
     */
    private static void append(List<String> paths, String outPath) throws Exception {
        if (paths.isEmpty()) {
            throw new IllegalArgumentException("no input");
        }
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // One 2 MiB buffer is reused for every sample of every file, so each sample must fit in
        // it.
        ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A value of -1 means the first file had no track of that kind.
        int muxVideoTrack = -1;
        int muxAudioTrack = -1;
        // 当前这一段在输出文件里的起始时间
        long offsetUs = 0;
        try {
            for (int n = 0; n < paths.size(); n++) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(paths.get(n));
                    int videoTrack = -1;
                    int audioTrack = -1;
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                        if (videoTrack < 0 && mime.startsWith("video/")) {
                            videoTrack = i;
                        } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                            audioTrack = i;
                        }
                    }
                    // All tracks must be added before start(), and start() can be called only
                    // once, so setup happens only while reading the first file.
                    if (n == 0) {
                        // 轨道格式和画面旋转角度取第一段的
                        if (videoTrack >= 0) {
                            MediaFormat videoFormat = extractor.getTrackFormat(videoTrack);
                            // The rotation hint must be set before start. Without it, rotated
                            // recordings would play with the wrong orientation.
                            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                                muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION));
                            }
                            muxVideoTrack = muxer.addTrack(videoFormat);
                        }
                        if (audioTrack >= 0) {
                            muxAudioTrack = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                        }
                        muxer.start();
                    }
                    // Starts at the current offset, so an input with no usable track leaves the
                    // offset unchanged.
                    long endUs = offsetUs;
                    if (videoTrack >= 0 && muxVideoTrack >= 0) {
                        endUs = Math.max(endUs, copyTrack(extractor, videoTrack, muxer, muxVideoTrack, buffer, info, offsetUs));
                    }
                    if (audioTrack >= 0 && muxAudioTrack >= 0) {
                        endUs = Math.max(endUs, copyTrack(extractor, audioTrack, muxer, muxAudioTrack, buffer, info, offsetUs));
                    }
                    // The next file begins at the later of the video end and the audio end, so the
                    // longer track of this file decides where the following file starts.
                    offsetUs = endUs;
                } finally {
                    // Each extractor is released even when copying fails. The outer finally always
                    // releases the muxer, but stop is only reached after every file has been
                    // copied.
                    extractor.release();
                }
            }
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    /**
     * 把 track 的全部帧加上 offsetUs 写入 muxer，返回这一轨的结束时间（最晚一帧的时间加一帧间隔）
     */
    private static long copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int muxTrack,
                                  ByteBuffer buffer, MediaCodec.BufferInfo info, long offsetUs) {
        // Selecting one track at a time makes readSampleData return only that track's samples.
        // Unselecting at the end lets the same extractor be read again for the other track.
        extractor.selectTrack(track);
        // Rewinds because reading the video track has already moved the extractor to the end.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        long lastUs = -1;
        long maxUs = -1;
        long frameUs = 0;
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            long timeUs = extractor.getSampleTime();
            // frameUs keeps the last positive gap between consecutive samples. Equal or decreasing
            // times, as with reordered frames, leave it unchanged.
            if (lastUs >= 0 && timeUs > lastUs) {
                frameUs = timeUs - lastUs;
            }
            lastUs = timeUs;
            maxUs = Math.max(maxUs, timeUs);
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = offsetUs + timeUs;
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(muxTrack, buffer, info);
            extractor.advance();
        }
        extractor.unselectTrack(track);
        // Example: samples at 0, 33333 and 66666 µs with an offset of 2000000 return 2000000 +
        // 66666 + 33333 = 2099999. A track with no samples returns offsetUs unchanged.
        return maxUs < 0 ? offsetUs : offsetUs + maxUs + frameUs;
    }
}

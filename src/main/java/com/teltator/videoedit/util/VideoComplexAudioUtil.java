/*
 * Runs two background jobs that write MP4 files with MediaMuxer. videoComplexAudio decodes a music
 * file to WAV through AudioTaskHandler, trims it when it is longer than the video, and encodes it
 * to AAC through AudioEncoder. muxerVideo then copies the video track of the source file and the
 * AAC audio track into a new MP4. mergeVideo concatenates the video and audio of several files in
 * list order. In both jobs video timestamps are rebuilt from one fixed frame interval measured
 * from early samples, and results are reported through VideoComplexAudioListener on the worker
 * thread.
 */
package com.teltator.videoedit.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.teltator.audioedit.handle.AudioTaskHandler;
import com.teltator.audioedit.util.AudioEditUtil;
import com.teltator.videoedit.decoder.AudioEncoder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 向视频添加音频
 */
public class VideoComplexAudioUtil {

    /**
     * 视频混合音频
     *
     * @param videoPath
     */
    public static void videoComplexAudio(final String videoPath, final String musicPath, final String outVideoPath, final int videoDuration, final int musicDuration, final VideoComplexAudioListener videoComplexAudioListener) {

        // The work runs on a new thread, so this method returns at once and the listener callbacks
        // run off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // musicPath must contain a '.', because with none lastIndexOf returns -1 and
                // substring throws here, outside the try, so neither callback runs.
                String inputFilePath = musicPath.substring(0, musicPath.lastIndexOf('.'));

                String wavPath;
                // The cache files sit next to the music file. The two WAV names differ only by a
                // trailing underscore, and the third file holds the AAC output whatever its
                // extension says.
                String decodedWavPath = inputFilePath + "_out_cache.wav";
                String cutWavPath = inputFilePath + "_out_cache_.wav";
                String aacPath = inputFilePath + "_out_cache.acc";

                // wavPath starts at the decoded file and moves to the cut file only when trimming
                // happens, so later steps read whichever file is current.
                wavPath = decodedWavPath;

                try {
                    AudioTaskHandler audioTaskHandler = new AudioTaskHandler();
                    //解码音频
                    audioTaskHandler.decodeAudio(musicPath, wavPath);
                    // The cut length is in seconds. For videoDuration 12500 the integer branch
                    // gives 12 - 4 = 8, which drops the half second. For 3500 the quotient 3 is
                    // not above 4, so 3500 / 1000F = 3.5 is used. For 4999 the quotient is 4, so
                    // 4.999 is used.
                    if (musicDuration > videoDuration) {
                        //对于视频时长小于音频时长的音频文件，裁剪音频
                        //多减去4秒，避免编码后的视音频时长仍存在差异（不足5秒的视频不减，裁到视频时长）
                        if (!AudioEditUtil.cutAudio(AudioTaskHandler.getAudioFromPath(wavPath), cutWavPath, 0F, videoDuration / 1000 > 4 ? (videoDuration / 1000) - 4 : videoDuration / 1000F)) {
                            // Throwing here sends control to the catch, so failed is reported and
                            // the cleanup below still runs.
                            throw new IOException("cut audio failed: " + wavPath);
                        }
                        wavPath = cutWavPath;
                    }
                    //WAV编码为AAC
                    wavToAac(wavPath, aacPath);
                    //混合视频音频
                    muxerVideo(videoPath, aacPath, outVideoPath);
                    // succeed is reached only when decode, cut, encode and mux all return without
                    // an exception; any exception from them leads to failed instead.
                    videoComplexAudioListener.succeed();
                } catch (Exception e) {
                    videoComplexAudioListener.failed();
                }
                // The cleanup uses decodedWavPath rather than wavPath, because wavPath may have
                // been switched to the cut file. It runs after the callback, so a listener may
                // still see the cache files, and each file is checked because a failed run may not
                // have created it.
                File wavFile = new File(decodedWavPath);
                File cutWavFile = new File(cutWavPath);
                File aacFile = new File(aacPath);
                if (wavFile.exists()) {
                    wavFile.delete();
                }
                if (cutWavFile.exists()) {
                    cutWavFile.delete();
                }
                if (aacFile.exists()) {
                    aacFile.delete();
                }
            }
        }).start();

    }

    /**
     * The WAV at wavPath is encoded and written to aacPath, which muxerVideo then reads back with
     * a MediaExtractor.
     */
    private static void wavToAac(String wavPath, String aacPath) {
        // Nothing is returned here, so a failure can only surface as an exception thrown by
        // AudioEncoder and caught in videoComplexAudio.
        AudioEncoder audioEncoder = AudioEncoder.createAacEncoder(wavPath);
        audioEncoder.encodeToFile(aacPath);
    }

    /**
     * 混合视频和音频
     *
     * @param videoPath
     * @param aacPath
     */
    private static void muxerVideo(String videoPath, String aacPath, String outPath) throws IOException {
        //提取视频数据
        MediaExtractor videoMediaExtractor = new MediaExtractor();
        // These start as null so the finally block releases only the objects that were actually
        // created.
        MediaExtractor audioMediaExtractor = null;
        MediaMuxer mediaMuxer = null;
        try {
            videoMediaExtractor.setDataSource(videoPath);
            MediaFormat videoFormat = null;
            int videoTrcak = -1;
            // Takes the first track whose MIME type starts with "video/". If none matches,
            // videoTrcak stays -1 and videoFormat holds the last track's format.
            for (int i = 0, sumTrack = videoMediaExtractor.getTrackCount(); i < sumTrack; i++) {
                videoFormat = videoMediaExtractor.getTrackFormat(i);
                if (videoFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoTrcak = i;
                    break;
                }
            }

            //提取音频数据
            audioMediaExtractor = new MediaExtractor();
            audioMediaExtractor.setDataSource(aacPath);
            MediaFormat audioFormat = null;
            int audioTrack = -1;
            for (int i = 0, sumTrack = audioMediaExtractor.getTrackCount(); i < sumTrack; i++) {
                audioFormat = audioMediaExtractor.getTrackFormat(i);
                if (audioFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioTrack = i;
                    break;
                }
            }

            videoMediaExtractor.selectTrack(videoTrcak);
            audioMediaExtractor.selectTrack(audioTrack);

            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBucherInfo = new MediaCodec.BufferInfo();
            // Both tracks are added before start(), since the muxer accepts addTrack only before
            // start and writeSampleData only after it.
            mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            //写如音频和视频数据
            int mux_videoTrack = mediaMuxer.addTrack(videoFormat);
            int mux_audioTrack = mediaMuxer.addTrack(audioFormat);

            Log.e("lzf_index", mux_videoTrack + "  " + mux_audioTrack);
            mediaMuxer.start();

            // One heap buffer is reused for every sample of both tracks, so each sample must fit
            // in 500 * 1024 = 512000 bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            videoMediaExtractor.readSampleData(byteBuffer, 0);
            // The comparison is exact equality, so a first sample whose flags combine SYNC with
            // another bit is not skipped.
            if (videoMediaExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                videoMediaExtractor.advance();
            }
            videoMediaExtractor.readSampleData(byteBuffer, 0);
            long firstStap = videoMediaExtractor.getSampleTime();
            videoMediaExtractor.advance();
            long lastStap = videoMediaExtractor.getSampleTime();
            // Frame interval from two consecutive timestamps. With samples at 0, 33333 and 66666
            // us and a sync first sample, the first is skipped, firstStap = 33333 and lastStap =
            // 66666, giving sampleTime = 33333.
            long sampleTime = Math.abs(lastStap - firstStap);

            videoMediaExtractor.unselectTrack(videoTrcak);
            videoMediaExtractor.selectTrack(videoTrcak);
            while (true) {
                int readSampleSize = videoMediaExtractor.readSampleData(byteBuffer, 0);
                if (readSampleSize < 0) {
                    break;
                }
                videoBufferInfo.size = readSampleSize;
                // presentationTimeUs starts at 0 and is raised before each write, so sample n is
                // stamped n * sampleTime (33333, 66666, ...). The source timestamps are ignored,
                // so uneven frame spacing becomes even.
                videoBufferInfo.presentationTimeUs += sampleTime;
                videoBufferInfo.offset = 0;
                // Copying the flags keeps keyframes marked as sync samples in the output.
                videoBufferInfo.flags = videoMediaExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(mux_videoTrack, byteBuffer, videoBufferInfo);
                videoMediaExtractor.advance();
            }

            // All audio is written after all video. Audio timestamps come straight from the AAC
            // file, so the audio starts at that file's own zero.
            while (true) {
                int readSampleSize = audioMediaExtractor.readSampleData(byteBuffer, 0);
                if (readSampleSize < 0) {
                    break;
                }
                audioBucherInfo.size = readSampleSize;
                audioBucherInfo.presentationTimeUs = audioMediaExtractor.getSampleTime();
                audioBucherInfo.offset = 0;
                audioBucherInfo.flags = audioMediaExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(mux_audioTrack, byteBuffer, audioBucherInfo);
                audioMediaExtractor.advance();
            }

            // stop() completes the MP4. If an exception comes first, the finally block releases
            // the muxer without stopping it and the exception goes on to the caller.
            mediaMuxer.stop();
        } finally {
            videoMediaExtractor.release();
            if (audioMediaExtractor != null) {
                audioMediaExtractor.release();
            }
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
        }

    }


    /**
     * 按顺序合并多个视频
     */
    public static void mergeVideo(final ArrayList<String> videoPaths, final String outPath, final VideoComplexAudioListener videoComplexAudioListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMuxer mediaMuxer = null;
                MediaExtractor mediaExtractor = null;
                try {
                    MediaFormat videoFormat = null;
                    MediaFormat audioFormat = null;

                    MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
                    MediaCodec.BufferInfo audioBucherInfo = new MediaCodec.BufferInfo();
                    //写如音频和视频数据
                    int mux_videoTrack = -1;
                    int mux_audioTrack = -1;
                    int audioTrack = -1;
                    int videoTrack = -1;

                    long sampleTime = 0;

                    // With an empty list the loop is skipped, mediaMuxer stays null, and stop()
                    // throws a NullPointerException that the catch turns into failed.
                    for (int i = 0; i < videoPaths.size(); i++) {
                        //读取视频文件
                        String videoPath = videoPaths.get(i);
                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(videoPath);

                        // The muxer is created on the first file only. The track scan stops as
                        // soon as both a video and an audio format are found.
                        if (null == mediaMuxer) {
                            mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                            for (int ii = 0, sumTrack = mediaExtractor.getTrackCount(); ii < sumTrack; ii++) {
                                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(ii);
                                String mediaMime = mediaFormat.getString(MediaFormat.KEY_MIME);
                                if (mediaMime.startsWith("video/")) {
                                    videoTrack = ii;
                                    videoFormat = mediaExtractor.getTrackFormat(ii);
                                } else if (mediaMime.startsWith("audio/")) {
                                    audioTrack = ii;
                                    audioFormat = mediaExtractor.getTrackFormat(ii);
                                }
                                if (null != videoFormat && null != audioFormat) {
                                    break;
                                }
                            }
                            mux_videoTrack = mediaMuxer.addTrack(videoFormat);
                            mux_audioTrack = mediaMuxer.addTrack(audioFormat);
                            mediaMuxer.start();
                        }

                        mediaExtractor.selectTrack(videoTrack);

                        ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
                        // The video timeline position at the start of this file offsets its audio.
                        // If the first file wrote 90 frames at 33333 us, the next file's audio
                        // sample at 0 is written at 2999970 and its first video frame at 3033303.
                        long fileStartUs = videoBufferInfo.presentationTimeUs;
                        // sampleTime is measured once, from the first file, and reused for every
                        // later file.
                        if (sampleTime == 0) {
                            mediaExtractor.readSampleData(byteBuffer, 0);
                            if (mediaExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                                mediaExtractor.advance();
                            }
                            mediaExtractor.readSampleData(byteBuffer, 0);
                            long firstStap = mediaExtractor.getSampleTime();
                            mediaExtractor.advance();
                            long lastStap = mediaExtractor.getSampleTime();
                            sampleTime = Math.abs(lastStap - firstStap);

                            mediaExtractor.unselectTrack(videoTrack);
                            mediaExtractor.selectTrack(videoTrack);
                        }
                        while (true) {
                            int readSampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                            if (readSampleSize < 0) {
                                break;
                            }
                            videoBufferInfo.size = readSampleSize;
                            // videoBufferInfo is shared across files, so its timestamp keeps
                            // rising from one file to the next instead of restarting at zero.
                            videoBufferInfo.presentationTimeUs += sampleTime;
                            videoBufferInfo.offset = 0;
                            videoBufferInfo.flags = mediaExtractor.getSampleFlags();
                            mediaMuxer.writeSampleData(mux_videoTrack, byteBuffer, videoBufferInfo);
                            mediaExtractor.advance();
                        }
                        // Audio copying for this file begins only after its video loop has reached
                        // the end.
                        mediaExtractor.selectTrack(audioTrack);
                        while (true) {
                            int readSampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                            if (readSampleSize < 0) {
                                break;
                            }
                            audioBucherInfo.size = readSampleSize;
                            audioBucherInfo.presentationTimeUs = fileStartUs + mediaExtractor.getSampleTime();
                            audioBucherInfo.offset = 0;
                            audioBucherInfo.flags = mediaExtractor.getSampleFlags();
                            mediaMuxer.writeSampleData(mux_audioTrack, byteBuffer, audioBucherInfo);
                            mediaExtractor.advance();
                        }
                        // The extractor is released and set to null after each file so the catch
                        // does not release an already released extractor.
                        mediaExtractor.release();
                        mediaExtractor = null;
                    }
                    // stop and release happen only on the success path; on failure the catch
                    // releases the muxer without stopping it.
                    mediaMuxer.stop();
                    mediaMuxer.release();
                    videoComplexAudioListener.succeed();
                } catch (Exception e) {
                    if (mediaExtractor != null) {
                        mediaExtractor.release();
                    }
                    if (mediaMuxer != null) {
                        try {
                            // An IllegalStateException from release is swallowed so that failed is
                            // still reported.
                            mediaMuxer.release();
                        } catch (IllegalStateException ignored) {
                        }
                    }
                    videoComplexAudioListener.failed();
                }
            }
        }).start();
    }


    /**
     * Both callbacks are invoked on the worker thread, so a listener that updates the UI must
     * switch threads itself.
     */
    public interface VideoComplexAudioListener {
        void succeed();

        void failed();
    }
}

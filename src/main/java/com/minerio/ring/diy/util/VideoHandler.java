/*
 * Extracts the sound of a video into its own file. Compressed samples are copied straight from
 * MediaExtractor into MediaMuxer, with no decoding. muxerAudio is the only entry point and blocks
 * until the copy ends or fails.
 */
package com.minerio.ring.diy.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Takes the sound out of a video. Blocking: call it off the UI thread.
 */
public class VideoHandler {

    /**
     * Copies the first audio track of the video at videoPathOrUrl (a file or an http URL),
     * without re-encoding, into an MPEG-4 audio file at out. Returns false, leaving no file,
     * when there is no audio track or the copy fails.
     */
    public static boolean muxerAudio(String videoPathOrUrl, String out) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        boolean ok = false;
        try {
            extractor.setDataSource(videoPathOrUrl);
            int audioTrack = -1;
            MediaFormat format = null;
            // Scanning stops at the first track whose MIME type starts with "audio/", so any later
            // audio tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrack = i;
                    format = f;
                    break;
                }
            }
            if (audioTrack < 0) {
                // The finally block still runs on this early return, and it deletes any file
                // already at out.
                return false;
            }
            extractor.selectTrack(audioTrack);
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int writeTrack = muxer.addTrack(format);
            muxer.start();
            started = true;
            // The read buffer is sized to the track's declared maximum sample size, falling back
            // to 512 × 1024 = 524288 bytes when the format gives none.
            int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 512 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(size);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int read = extractor.readSampleData(buffer, 0);
                // A negative read means the extractor has no more samples on the selected track.
                if (read < 0) {
                    break;
                }
                info.offset = 0;
                info.size = read;
                // The source timestamps are kept, so the output plays with the same timing as the
                // video's audio.
                info.presentationTimeUs = extractor.getSampleTime();
                // The extractor's sync flag is carried over as the muxer's key-frame flag; all
                // other sample flags are dropped.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(writeTrack, buffer, info);
                extractor.advance();
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // stop is called only after start succeeded, because the muxer rejects stop in
                    // any other state.
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception e) {
                    // A failing stop or release marks the result as failed, so the file below is
                    // deleted as incomplete.
                    ok = false;
                }
            }
            if (!ok) {
                new File(out).delete();
            }
        }
        return ok;
    }
}

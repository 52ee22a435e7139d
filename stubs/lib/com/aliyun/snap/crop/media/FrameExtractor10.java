// Stand-in for a class of the aliyun svideo SDK, which no registry serves; written for this app.
package com.aliyun.snap.crop.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for aliyun svideo's FrameExtractor10 (the SDK is not on a registry): takes frames of a
 * video through MediaMetadataRetriever on one background thread and hands each to its callback on
 * the main thread (null when the frame could not be read).
 */
public class FrameExtractor10 {

    public interface Callback {
        void onFrameExtracted(Bitmap bitmap, long timeMs);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FrameExtractor10");
            t.setDaemon(true);
            return t;
        }
    });
    private String dataSource;

    public void setDataSource(String path) {
        dataSource = path;
    }

    /** Extracts the frame nearest timeMs, cropped to the centre and scaled to width x height. */
    void extract(final long timeMs, final int width, final int height, final Callback callback) {
        final String source = dataSource;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(source);
                    Bitmap full = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (full != null) {
                        frame = width > 0 && height > 0 ? ThumbnailUtils.extractThumbnail(full, width, height) : full;
                    }
                } catch (RuntimeException e) {
                    frame = null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final Bitmap result = frame;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFrameExtracted(result, timeMs);
                    }
                });
            }
        });
    }
}

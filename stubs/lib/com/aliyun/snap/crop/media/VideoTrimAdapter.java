// Stand-in for a class of the aliyun svideo SDK, which no registry serves; written for this app.
package com.aliyun.snap.crop.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aliyun.svideo.base.widget.VideoSliceSeekBar;

/**
 * Stand-in for aliyun svideo's VideoTrimAdapter (the SDK is not on a registry): the thumbnail strip
 * under a VideoSliceSeekBar. Eight square frames, one eighth of the screen wide each, span
 * maxDuration (or the whole video when shorter); each is taken by the FrameExtractor10 at the
 * middle of its stretch of time.
 */
public class VideoTrimAdapter extends BaseAdapter {

    private final Context context;
    private final FrameExtractor10 extractor;
    private final int itemSize;
    private final int count;
    private final long msPerItem;
    private final Bitmap[] frames;

    public VideoTrimAdapter(Context context, long durationMs, int maxDuration, FrameExtractor10 extractor,
                            VideoSliceSeekBar seekBar) {
        this.context = context;
        this.extractor = extractor;
        itemSize = context.getResources().getDisplayMetrics().widthPixels / 8;
        long span = Math.max(1, Math.min(durationMs, maxDuration));
        count = (int) Math.max(8, Math.ceil(8.0 * durationMs / span));
        msPerItem = Math.max(1, durationMs / count);
        frames = new Bitmap[count];
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return frames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(position);
        imageView.setImageBitmap(frames[position]);
        if (frames[position] == null) {
            extractor.extract(position * msPerItem + msPerItem / 2, itemSize, itemSize, new FrameExtractor10.Callback() {
                @Override
                public void onFrameExtracted(Bitmap bitmap, long timeMs) {
                    frames[position] = bitmap;
                    if (Integer.valueOf(position).equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return imageView;
    }
}

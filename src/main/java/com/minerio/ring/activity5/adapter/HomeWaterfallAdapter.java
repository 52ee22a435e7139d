/*
 * Drives the home page's waterfall RecyclerView, turning each HomePageInfo into one of three cards
 * chosen by its content type: 4 is an album card, 6 is a video card and anything else is a two-tag
 * keyword card. getItemViewType returns the position, so onCreateViewHolder reads the content type
 * of the item at that index, and each position gets its own view type. Binding dispatches to a
 * typed overload that fills in text, queues a Volley preview request and wires clicks that open
 * the album, video or ring library screen. Items arrive through three setData forms: replace,
 * append, or paging in from a buffer list.
 */
package com.minerio.ring.activity5.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.minerio.ring.R;
import com.minerio.ring.activity.VideoShortPlayActivity;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.activity5.RingLibraryActivity;
import com.minerio.ring.adapter.BaseRecyclerViewAdapter;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.model.HomePageInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.util.DisplayUtil;
import com.minerio.ring.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeWaterfallAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private List<HomePageInfo> data;
    /**
     * Points to the same queue as the static field, so all instances share one RequestQueue.
     */
    private RequestQueue mRequestQueue;
    /**
     * Created once, on the first constructor call, from the application context, so the queue does
     * not hold on to the Activity passed in.
     */
    private static RequestQueue sRequestQueue;

    public HomeWaterfallAdapter(Context context) {
        this(context, null);
    }

    /**
     * A null list starts the adapter with an empty ArrayList, so later appends have a list to add
     * to. A non-null raw list is cast and used as is, so appends write into the caller's list.
     */
    public HomeWaterfallAdapter(Context context, List data) {
        this.context = context;
        if(data == null)
            this.data = new ArrayList<>();
        else
            this.data = (List<HomePageInfo>)data;

        // One Volley queue shared by all adapters and every card's preview image request.
        if(sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mRequestQueue = sRequestQueue;
    }

    @Override
    public int getItemCount() {
        if(data == null)
            return 0;
        else
            return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the item position, because getItemViewType returns it. The real content type
        // is therefore looked up here, and a recycled holder only comes back for that same
        // position.
        int pageType = data.get(viewType).getContentType();
        if(pageType == 4) {
            View view = View.inflate(context, R.layout.home_waterfall_album_item, null);
            return new AlbumViewHolder(view);
        }else if(pageType == 6) {
            View view = View.inflate(context, R.layout.home_waterfall_video_item, null);
            return new VideoViewHolder(view);
        }else {
            View view = View.inflate(context, R.layout.home_waterfall_key_item, null);
            return new KeyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This must pick the same branch as onCreateViewHolder for the holder cast to match.
        // Changing the type mapping in only one of the two places causes a ClassCastException.
        HomePageInfo homePageInfo = data.get(position);
        int pageType = homePageInfo.getContentType();
        if(pageType == 4) {
            onBindViewHolder((AlbumViewHolder)holder, homePageInfo);
        }else if(pageType == 6) {
            onBindViewHolder((VideoViewHolder)holder, homePageInfo);
        }else {
            onBindViewHolder((KeyViewHolder)holder, homePageInfo);
        }
    }

    private void onBindViewHolder(final AlbumViewHolder albumViewHolder, final HomePageInfo homePageInfo) {
        // At most three ring names are shown. If there are fewer rings, the remaining lines keep
        // whatever text the layout gives them.
        albumViewHolder.home_waterfall_album_item_name.setText("#铃音合辑#" + homePageInfo.getContent());
        List<RingInfo> list = homePageInfo.getRingList();
        if(list != null) {
            if(list.size() > 0)
                albumViewHolder.home_waterfall_album_item_music1.setText(homePageInfo.getRingList().get(0).getRingName());
            if(list.size() > 1)
                albumViewHolder.home_waterfall_album_item_music2.setText(homePageInfo.getRingList().get(1).getRingName());
            if(list.size() > 2)
                albumViewHolder.home_waterfall_album_item_music3.setText(homePageInfo.getRingList().get(2).getRingName());
        }

        // The cover is requested at no more than 154dp square in RGB_565, which is two bytes per
        // pixel; on a 3x-density screen that is about 462px. Errors are ignored, so a failed load
        // leaves the icon unchanged.
        int size = DisplayUtil.dp2px(context, 154);
        mRequestQueue.add(new ImageRequest(homePageInfo.getPreview(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                albumViewHolder.home_waterfall_album_item_icon.setImageBitmap(bitmap);
            }
        }, size, size, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }));

        // Only the cover icon is clickable. It opens AlbumDetailActivity with the item's content
        // id as the albumId extra.
        albumViewHolder.home_waterfall_album_item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AlbumDetailActivity.class);
                intent.putExtra("albumId", homePageInfo.getContentId());
                context.startActivity(intent);
            }
        });
    }

    private void onBindViewHolder(final VideoViewHolder videoViewHolder, final HomePageInfo homePageInfo) {
        videoViewHolder.home_waterfall_video_item_author.setText(homePageInfo.getAuthor());
        videoViewHolder.home_waterfall_video_item_name.setText("#视频铃音#" + homePageInfo.getContent());
        videoViewHolder.home_waterfall_video_item_music.setText(homePageInfo.getRingName());
        videoViewHolder.home_waterfall_video_item_num_txt.setText(""+ homePageInfo.getRingSetNum());
        // The preview height is capped at the video image dimension and the width is passed as 0,
        // which lets Volley derive the width from the image's aspect ratio. A null preview URL
        // skips the request.
        int height = (int) context.getResources().getDimension(R.dimen.video_img_height);
        if(homePageInfo.getPreview() != null) {
            mRequestQueue.add(new ImageRequest(homePageInfo.getPreview(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    videoViewHolder.home_waterfall_video_item_img.setImageBitmap(bitmap);
                }
            }, 0, height, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }));
        }

        videoViewHolder.parent_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener, if one is set, is told first, with the "video" tag and position 0.
                // Then the video play screen opens with the content id as the videoId extra.
                if(itemClickListener != null) {
                    itemClickListener.onItemClick("video", homePageInfo, 0);
                }

                Intent intent = new Intent(context, VideoShortPlayActivity.class);
                intent.putExtra("videoId", homePageInfo.getContentId());
                context.startActivity(intent);
            }
        });
    }

    private void onBindViewHolder(KeyViewHolder keyViewHolder, final HomePageInfo homePageInfo) {
        // The item needs at least two tags. Each tag is shown between dashes, so "rock" displays
        // as "-rock-", and tapping a tag opens the ring library titled with that tag.
        keyViewHolder.home_waterfall_key_item_txt1.setText("-" + homePageInfo.getTags().get(0) + "-");
        keyViewHolder.home_waterfall_key_item_txt2.setText("-" + homePageInfo.getTags().get(1) + "-");

        keyViewHolder.home_waterfall_key_item_txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RingLibraryActivity.class);
                intent.putExtra("title_name", homePageInfo.getTags().get(0));
                context.startActivity(intent);
            }
        });

        keyViewHolder.home_waterfall_key_item_txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RingLibraryActivity.class);
                intent.putExtra("title_name", homePageInfo.getTags().get(1));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void setData(List list) {
        setData(list, false);
    }

    @Override
    public void setData(List data, boolean isAdd) {
        // Null or empty input is ignored in both modes, so an empty page neither clears nor
        // changes the current list.
        if(data != null && data.size() > 0) {
            if(isAdd) {
                this.data.addAll(data);
                // The new rows start at the old size. With 10 existing items and 5 appended, the
                // insert is notified at index 10 for 5 items.
                notifyItemRangeInserted(this.data.size() - data.size(), data.size());
            }else {
                // Replacing keeps the caller's list object, so later appends and page-ins also
                // change that list.
                this.data = data;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves up to maxCount items from the front of source to the end of this adapter and removes them
     * from source, so repeated calls page through a buffer. Example: 7 items left with maxCount 10
     * moves all 7.
     */
    public void setData(List<HomePageInfo> source, int maxCount) {
        int count = maxCount;
        if(count > source.size()) {
            count = source.size();
        }
        List<HomePageInfo> temp = new ArrayList<>();
        for(int i=0; i<count; i++) {
            this.data.add(source.get(i));
            temp.add(source.get(i));
        }
        // The notification is sent after all the adds, so the range starts at the old size. With
        // 20 items and 7 moved, the insert is at index 20 for 7 items.
        notifyItemRangeInserted(this.data.size() - count, count);
        // removeAll drops the moved items from source by equals and leaves the rest for the next
        // call.
        source.removeAll(temp);
    }

    public List<HomePageInfo> getData() {
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type is what makes onCreateViewHolder receive an
        // index into data.
        return position;
    }

    /**
     * Only a video card click reports to this listener.
     */
    private AdapterItemClickListener itemClickListener;
    @Override
    public void setAdapterItemClickListener(AdapterItemClickListener listener) {
        itemClickListener = listener;
    }

    protected class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView home_waterfall_album_item_icon;

        TextView home_waterfall_album_item_name;
        TextView home_waterfall_album_item_music1;
        TextView home_waterfall_album_item_music2;
        TextView home_waterfall_album_item_music3;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            home_waterfall_album_item_icon = (ImageView) itemView.findViewById(R.id.home_waterfall_album_item_icon);
            home_waterfall_album_item_name = (TextView) itemView.findViewById(R.id.home_waterfall_album_item_name);
            home_waterfall_album_item_music1 = (TextView) itemView.findViewById(R.id.home_waterfall_album_item_music1);
            home_waterfall_album_item_music2 = (TextView) itemView.findViewById(R.id.home_waterfall_album_item_music2);
            home_waterfall_album_item_music3 = (TextView) itemView.findViewById(R.id.home_waterfall_album_item_music3);
        }
    }

    protected class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView home_waterfall_video_item_img;
        TextView home_waterfall_video_item_name;
        CircleImageView home_waterfall_video_item_icon;
        TextView home_waterfall_video_item_author;
        TextView home_waterfall_video_item_num_txt;
        TextView home_waterfall_video_item_music;

        /**
         * The whole card view, which serves as the click target for video cards.
         */
        View parent_view;

        public VideoViewHolder(View itemView) {
            super(itemView);
            parent_view = itemView;

            home_waterfall_video_item_img = (ImageView) itemView.findViewById(R.id.home_waterfall_video_item_img);
            home_waterfall_video_item_name = (TextView) itemView.findViewById(R.id.home_waterfall_video_item_name);
            home_waterfall_video_item_author = (TextView) itemView.findViewById(R.id.home_waterfall_video_item_author);
            home_waterfall_video_item_icon = (CircleImageView) itemView.findViewById(R.id.home_waterfall_video_item_icon);
            home_waterfall_video_item_num_txt = (TextView) itemView.findViewById(R.id.home_waterfall_video_item_num_txt);
            home_waterfall_video_item_music = (TextView) itemView.findViewById(R.id.home_waterfall_video_item_music);
        }
    }

    protected class KeyViewHolder extends RecyclerView.ViewHolder {
        TextView home_waterfall_key_item_txt1;
        TextView home_waterfall_key_item_txt2;

        public KeyViewHolder(View view) {
            super(view);
            home_waterfall_key_item_txt1 = (TextView) view.findViewById(R.id.home_waterfall_key_item_txt1);
            home_waterfall_key_item_txt2 = (TextView) view.findViewById(R.id.home_waterfall_key_item_txt2);
        }
    }
}

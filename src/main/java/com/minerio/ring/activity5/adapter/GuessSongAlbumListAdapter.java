/*
 * Shows album cards in a ViewPager and opens the album's detail screen when a card is tapped. Each
 * page inflates a card and fills its cover, its name and a shortened read count from one
 * AlbumInfo. setData swaps the backing list and asks the pager to refresh. Each page is keyed by
 * its own view and is removed from the container when destroyed.
 */
package com.minerio.ring.activity5.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.model.AlbumInfo;
import com.minerio.ring.util.DisplayUtil;

import java.text.DecimalFormat;
import java.util.List;

public class GuessSongAlbumListAdapter extends PagerAdapter {

    private Activity context;

    private List<AlbumInfo> data;

    public GuessSongAlbumListAdapter(Activity context, List<AlbumInfo> data) {
        this.data = data;
        this.context = context;
    }

    public void setData(List<AlbumInfo> data) {
        this.data = data;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page creation resets the container's layout params to 157dp wide and full height,
        // which ties the pager's width to the card width.
        container.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dp2px(context, 157), ViewGroup.LayoutParams.MATCH_PARENT));

        View view = View.inflate(context, R.layout.guess_song_album_list_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.guess_song_album_list_item_img);
        TextView numText = (TextView) view.findViewById(R.id.guess_song_album_list_item_num);
        TextView nameText = (TextView) view.findViewById(R.id.guess_song_album_list_item_name);

        final AlbumInfo albumInfo = data.get(position);
        Glide.with(context).load(albumInfo.getPreview()).asBitmap().into(imageView);
        nameText.setText(albumInfo.getName());
        // A count under 10000 shows as the plain number. From 10000 up to below 100000000 it is
        // divided by 10000, formatted to two decimals and given the 万 suffix, so 15000 shows as
        // "1.50万". Larger counts are divided by 100000000 and given the 亿 suffix.
        if (albumInfo.getReadNum() < 10000) {
            numText.setText(albumInfo.getReadNum()+"");
        } else if (albumInfo.getReadNum() >= 10000 && albumInfo.getReadNum() < 100000000) {
            numText.setText(new DecimalFormat("0.00").format((float)albumInfo.getReadNum() / 10000) + "万");
        } else {
            numText.setText(new DecimalFormat("0.00").format((float)albumInfo.getReadNum() / 100000000) + "亿");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AlbumDetailActivity.class);
                intent.putExtra("albumId", albumInfo.getAlbumId());
                context.startActivity(intent);
                // Finishing right after the launch takes this activity off the back stack, so
                // pressing back from the detail screen skips it.
                context.finish();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

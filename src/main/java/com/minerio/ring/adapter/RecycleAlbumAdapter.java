/*
 * Binds AlbumInfo items to RecyclerView cards showing a cover, a name and a read count, and
 * reports card taps to an optional ItemClickListener. Each bind starts two loads of the same
 * preview URL into the icon: one through Glide, and one through a Volley ImageRequest on a queue
 * shared by every instance. The Volley request is tagged with its holder, and any earlier request
 * for that holder is cancelled first, so a recycled card only takes the bitmap for its current
 * item.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.interfaces.ItemClickListener;
import com.minerio.ring.model.AlbumInfo;

import java.text.DecimalFormat;
import java.util.List;

public class RecycleAlbumAdapter extends RecyclerView.Adapter<RecycleAlbumAdapter.ViewHolder> {
	private List<AlbumInfo> albumInfos;
	private Context context;
	private ItemClickListener itemClickListener;
	private static RequestQueue mRequestQueue;

	public RecycleAlbumAdapter(List<AlbumInfo> list, Context context) {
		this.albumInfos = list;
		this.context = context;
		// One Volley queue for all adapters, shared by all covers they load.
		if (mRequestQueue == null) {
			// Built with the application context, so the static queue keeps no reference to the
			// activity that created the first adapter.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public RecycleAlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_new_album_item, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		AlbumInfo albumInfo = albumInfos.get(position);
		Glide.with(context).load(albumInfo.getPreview()).asBitmap().into(viewHolder.icon);
		viewHolder.name.setText(albumInfo.getName());
		// A maximum width and height of 0 leave the bitmap at its decoded size, and RGB_565 stores
		// two bytes per pixel. The error listener does nothing, so on failure the icon keeps
		// whatever Glide put there.
		ImageRequest imageRequest = new ImageRequest(albumInfo.getPreview(), new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				viewHolder.icon.setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// Cancels the request this holder started for its previous item before tagging and queuing
		// the new one, so a late response cannot overwrite the current cover.
		mRequestQueue.cancelAll(viewHolder);
		imageRequest.setTag(viewHolder);
		mRequestQueue.add(imageRequest);
		// Uses the same shortening as the ring list: 25000 reads give 2.5 and print "2.50万", and
		// counts of 100 million or more print in 亿.
		if (albumInfo.getReadNum() < 10000) {
			viewHolder.listenNum.setText("" + albumInfo.getReadNum());
		} else if (albumInfo.getReadNum() >= 10000 && albumInfo.getReadNum() < 100000000) {
			DecimalFormat df = new DecimalFormat("0.00");
			String str = df.format((float) albumInfo.getReadNum() / 10000);
			viewHolder.listenNum.setText(str + "万");
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			String str = df.format((float) albumInfo.getReadNum() / 100000000);
			viewHolder.listenNum.setText(str + "亿");
		}
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored until a listener is set.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(view, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return albumInfos.size();
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name;
		TextView listenNum;

		public ViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.album_item_icon);
			listenNum = (TextView) itemView.findViewById(R.id.album_item_listen_num);
			name = (TextView) itemView.findViewById(R.id.album_item_name);
		}
	}
}

/*
 * Shows comments with avatar, a coloured author line, text, time, like count and an action button,
 * and sends like toggles to the server. getView binds each row and wires the like icon to
 * setLikeClick, and the action button to the ListBtnClickListener with the row index. setLikeClick
 * posts a signed request, and on a "200" code it flips the like state and count in the shared
 * CommentInfo object, reports them through OnLikeClickListener and redraws. The current user's id
 * decides which names show as the self label and which action label appears.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.util.StringUtil;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read once when the adapter is created. getView and setLikeClick call getId on it, so it must
	 * be non-null by then.
	 */
	private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
	private HttpUtils httpUtils = new HttpUtils();
	private List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
	/**
	 * When false, the action button is hidden for every row.
	 */
	private boolean isShow = true;
	private ListBtnClickListener btnClickListener;
	private OnLikeClickListener onLikeClickListener;

	public CommentAdapter(Context context) {
		super();
		this.context = context;
	}

	public CommentAdapter(List<CommentInfo> commentInfos, Context context) {
		super();
		this.context = context;
		this.commentInfos = commentInfos;
	}

	public void setData(List<CommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
		notifyDataSetChanged();
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * Must be set before a visible action button is tapped, because the click handler calls it
	 * without a null check.
	 */
	public void setBtnClickListener(ListBtnClickListener btnClickListener) {
		this.btnClickListener = btnClickListener;
	}

	public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
		this.onLikeClickListener = onLikeClickListener;
	}

	@Override
	public int getCount() {
		return commentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return commentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_new_comment_item, null);
			holder.user_icon = (CircleImageView) convertView.findViewById(R.id.user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.time = (TextView) convertView.findViewById(R.id.user_time);
			holder.comment = (TextView) convertView.findViewById(R.id.user_comment);
			holder.likeNum = (TextView) convertView.findViewById(R.id.like_num);
			holder.like = (ImageView) convertView.findViewById(R.id.user_like);
			holder.delete = (TextView) convertView.findViewById(R.id.comment_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CommentInfo commentInfo = commentInfos.get(i);
		StringBuffer stringBuffer = new StringBuffer("");
		// Resets the avatar before any load so a recycled row does not briefly show another user's
		// picture.
		holder.user_icon.setImageResource(R.mipmap.unlogin_logo_img);

		if (commentInfo.getIconUrl() != null) {
			// Decodes as a bitmap, caches the resized result on disk, and falls back to the
			// default avatar on failure.
			Glide.with(context)
					.load(commentInfo.getIconUrl())
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.error(R.mipmap.unlogin_logo_img)
					.into(holder.user_icon);

		} else {
			holder.user_icon.setImageResource(R.mipmap.unlogin_logo_img);
		}

		// If either user id is missing, only the author appears, in grey, replaced by 我 when the
		// sender is the current user. With both ids the line reads author 回复 recipient, and each
		// side becomes 我 when it matches the current user's id.
		if(commentInfo.getFromUserId() == null || commentInfo.getToUserId() == null) {
            String fromUser = commentInfo.getUserName();

            stringBuffer.append("<font color='#8c8c8c'>"
                    + (commentInfo.getFromUserId() != null && commentInfo.getFromUserId().equals(userInfo.getId()) ? "我" : fromUser)
                    + "</font>");
        }else {
            String fromUser = commentInfo.getUserName();
            String toUser = commentInfo.getToUserName();

            stringBuffer.append("<font color='#8c8c8c'>"
                    + (commentInfo.getFromUserId().equals(userInfo.getId()) ? "我" : fromUser)
                    + "</font><font color='#000000'> 回复 </font>"
                    + "<font color='#5e94c3'>"
                    + (commentInfo.getToUserId().equals(userInfo.getId()) ? "我" : toUser)
                    + "</font>");
        }
		// Html.fromHtml turns the font tags into coloured spans for the TextView.
		holder.name.setText(Html.fromHtml(stringBuffer.toString()));

		holder.comment.setText(commentInfo.getContent());
		holder.time.setText(StringUtil.getDateToString(commentInfo.getCreateTime()));
		holder.likeNum.setText(commentInfo.getLikeCount() + "");

		// The listener captures this row's CommentInfo, so a tap toggles that same object even
		// after other rows change.
		holder.like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLikeClick(commentInfo);
			}
		});

		if (isShow) {
			// The author of the comment sees the 删除 label, and everyone else sees 回复. Both labels
			// report only the view and row index, so the listener must tell them apart itself.
			if (userInfo.getId().equals(commentInfo.getFromUserId())) {
				holder.delete.setText("删除");
			} else {
				holder.delete.setText("回复");
			}
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnClickListener.onButtonClicked(v, i);
				}
			});
		} else {
			holder.delete.setVisibility(View.GONE);
		}

		// An isLike of 0 shows the grey icon, and any other value shows the liked icon.
		if (commentInfo.getIsLike() == 0) {
			holder.like.setImageResource(R.drawable.ic_unlike_album_gray);
		} else {
			holder.like.setImageResource(R.drawable.ic_like);
		}

		return convertView;
	}

	public void setLikeClick(final CommentInfo info) {
		Map map = new HashMap<>();
		map.put("timestamp", MyApplication.getTime() + "");
		map.put("appKey", Comment.appkey);
		// The signature is computed while the map holds only timestamp and appKey, so userId,
		// toUserId and typeId added afterwards are not part of it.
		map.put("sign", Md5Util.sign(map, Comment.secret));
		map.put("userId", userInfo.getId());
		map.put("toUserId", info.getFromUserId());
		map.put("typeId", info.getId());
		String url = URLUtils.getLike();
		RequestParams params = new RequestParams(map);
		// type is put straight into the request params, not into the signed map.
		params.put("type", 3);
		HttpUtils.post(context, url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				ClickCommentResultInfo result = new Gson().fromJson(s, ClickCommentResultInfo.class);
				// The result code is compared as the string "200". Any other code leaves the
				// comment unchanged.
				if (result.getCode().equals("200")) {
					// Toggles locally after the server confirms. For example, isLike 0 with 4
					// likes becomes isLike 1 with 5, and the reverse takes 5 back to 4. The
					// listener receives the updated count and state.
					if(info.getIsLike() == 0) {
						info.setIsLike(1);

						info.setLikeCount(info.getLikeCount()+1);
						if(onLikeClickListener != null){
							onLikeClickListener.likeListener(info.getId(), info.getLikeCount(), info.getIsLike());
						}
					}else {
						info.setIsLike(0);
						info.setLikeCount(info.getLikeCount()-1);
						if(onLikeClickListener != null){
							onLikeClickListener.likeListener(info.getId(), info.getLikeCount(), info.getIsLike());
						}
					}
					// Redraws every row so the icon and count reflect the mutated CommentInfo.
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			}

		});
	}

	class ViewHolder {
		CircleImageView user_icon;
		TextView name;
		TextView time;
		TextView comment;
		TextView reply;
		TextView likeNum;
		ImageView like;
		TextView delete;
	}

	/**
	 * Receives the comment id, its new like count and its new like state after a toggle the server
	 * confirmed.
	 */
	public interface OnLikeClickListener {
		void likeListener(String likeId, int like, int isLike);
	}
}

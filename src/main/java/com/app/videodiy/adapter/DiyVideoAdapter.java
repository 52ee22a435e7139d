/*
 * Shows a list of finished video or GIF files in a RecyclerView, each row with a thumbnail, a name
 * taken from the file name and a hidden overlay of actions. Binding a row gives each clickable
 * view its own MyClick, which switches on the clicked view id. Depending on the view, it plays the
 * file, shows or hides the overlay, opens the crop editor with the measured duration, opens the
 * ring preview, deletes the file after confirmation, or hands the file to the publish listener.
 * path_list is the caller's list and is shrunk in place on delete. setPublishListener must be
 * called before a publish click reaches MyClick.
 */
package com.app.videodiy.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.common.utils.ToastUtil;
import com.app.videodiy.activity.ShowVideoInPhoneActivity;
import com.app.videodiy.activity.VideoDiyCropActivity;
import com.app.videodiy.dialog.DeleteTipsDialog;
import com.bumptech.glide.Glide;
import com.minerio.ring.R;
import com.minerio.ring.activity.PlayVideoActivity;
import com.minerio.ring.adapter.BaseRecyclerViewAdapter;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.interfaces.AdapterItemClickListener;
import com.minerio.ring.util.FileUtil;
import com.vondear.rxtool.RxActivityTool;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DiyVideoAdapter extends BaseRecyclerViewAdapter{

	private List<String> path_list;
	PublishListener publishListener;

	public DiyVideoAdapter(Context mContext,List<String> path_list){
		this.mContext=mContext;
		this.path_list=path_list;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the position gives every row its own view type, so a holder is never reused
		// for a row at another position.
		return position;
	}

	@Override
	public int getItemCount() {
		// A null list is shown as an empty list instead of failing.
		return path_list == null ? 0 : path_list.size();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		View view=View.inflate(mContext, R.layout.diy_video_item, null);
		return new MyHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		final MyHolder myHolder=(MyHolder)holder;
		String path=path_list.get(position);
		// The file type is chosen by a case-sensitive suffix test, so "clip.gif" loads as an
		// animated GIF while "clip.GIF" goes down the bitmap branch.
		if(path.endsWith(".gif")){
			Glide.with(mContext).load(path).asGif().into(myHolder.diy_video_item_img);
		}else{
			Glide.with(mContext).load(path).asBitmap().into(myHolder.diy_video_item_img);
		}
		String name=StringTool.getFileNameNoEx((new File(path)).getName());
		myHolder.diy_video_item_name.setText(name);

		// Each listener captures the position at bind time; after a delete, notifyDataSetChanged
		// rebinds the rows so the listeners get the shifted positions.
		myHolder.flMask.setOnClickListener(new MyClick(position,myHolder));
		myHolder.iv_more.setOnClickListener(new MyClick(position,myHolder));
		myHolder.ll_edit.setOnClickListener(new MyClick(position,myHolder));
		myHolder.ll_delete.setOnClickListener(new MyClick(position,myHolder));
		myHolder.ll_set_ring.setOnClickListener(new MyClick(position,myHolder));
		myHolder.diy_video_item_img.setOnClickListener(new MyClick(position,myHolder));
		myHolder.llPublishVideo.setOnClickListener(new MyClick(position,myHolder));
	}

	/**
	 * The annotated fields are filled by ButterKnife.bind in the constructor and must match the
	 * ids in diy_video_item.
	 */
	static class MyHolder extends RecyclerView.ViewHolder{
		@BindView(R.id.diy_video_item_img)
	    ImageView diy_video_item_img;
		@BindView(R.id.diy_video_item_name)
		TextView diy_video_item_name;
		@BindView(R.id.fl_mask)
		FrameLayout flMask;
		@BindView(R.id.ll_edit)
		LinearLayout ll_edit;
		@BindView(R.id.ll_delete)
		LinearLayout ll_delete;
		@BindView(R.id.ll_set_ring)
		LinearLayout ll_set_ring;
		@BindView(R.id.ll_publish_video)
		LinearLayout llPublishVideo;
		@BindView(R.id.iv_more)
		ImageView iv_more;

		public MyHolder(View view) {
			super(view);
			ButterKnife.bind(this,view);
		}
	}

	/**
	 * Keeps the row position and holder from the last bind, and looks up the path again in
	 * path_list at click time.
	 */
	class MyClick implements View.OnClickListener{
		int position;
		MyHolder holder;

		MyClick(int position,MyHolder holder){
			this.position=position;
			this.holder=holder;
		}

		@Override
		public void onClick(View v) {
			final String path=path_list.get(position);
			Bundle bundle;
			switch (v.getId()){
				case R.id.diy_video_item_img: //播放成片
					bundle=new Bundle();
					bundle.putString("url",path);
					RxActivityTool.skipActivity(mContext, PlayVideoActivity.class,bundle);
					break;
				case R.id.iv_more:   //显示更多操作
					// The more icon only shows the overlay, and a tap on the overlay itself hides
					// it again.
					holder.flMask.setVisibility(View.VISIBLE);
					Log.i("","onClick: more visibility");
					break;
				case R.id.fl_mask://关闭更多操作
					holder.flMask.setVisibility(View.GONE);
					Log.i("","onClick: flMask gone");
					break;
				case R.id.ll_set_ring://设置铃声
					SetVideoRing();
					break;
				case R.id.ll_edit: //编辑成片
					Intent intent=new Intent(mContext, VideoDiyCropActivity.class);
					intent.putExtra("video_path",path);
					// The duration is read by preparing a MediaPlayer synchronously on the UI
					// thread; if the source cannot be opened, the player is released and the
					// editor is not started.
					MediaPlayer mp=new MediaPlayer();
					try {
						mp.setDataSource(path);
						mp.prepare();
					} catch (IOException e) {
						e.printStackTrace();
						mp.release();
						break;
					}

					// MediaPlayer reports milliseconds, and the player is released before the
					// editor starts so it does not stay open.
					int duration=mp.getDuration();
					mp.release();
					intent.putExtra("duration",duration);
					mContext.startActivity(intent);
					break;
				case R.id.ll_delete: //删除成片
					// The dialog confirm callback deletes the file first, and only when that
					// succeeds does it remove the list entry and redraw all rows.
					new DeleteTipsDialog(mContext, mContext.getString(R.string.isDeleteThisVideo))
							.show(mContext, new DeleteTipsDialog.TipsDialogListener() {
								@Override
								public void confirm() {
									if(FileUtil.deleteSingleFile(path)){
										holder.flMask.setVisibility(View.GONE);
										ToastUtil.showToast(mContext, "删除成功！");
										// The int position selects remove by index, not by value.
										path_list.remove(position);
										notifyDataSetChanged();
									}else {
										ToastUtil.showToast(mContext, "删除失败！");
									}
								}

								@Override
								public void close() {
								}
							});
					break;
				case R.id.ll_publish_video://发布
					// The path is passed together with the file name reduced by getFileNameNoEx,
					// the same name shown in the row.
					publishListener.showPublishVideoDialog(path_list.get(position), StringTool.getFileNameNoEx((new File(path)).getName()));
					break;
			}
		}

		//设置视频铃声
		private void SetVideoRing(){
			// The preview gets start_time 0 and, for non-GIF files only, end_time equal to the
			// full duration in milliseconds; if the file cannot be prepared, the finally block
			// still releases the player and the outer catch skips starting the activity.
			String path=path_list.get(position);
			String name=StringTool.getFileNameNoEx((new File(path)).getName());
			try {
				Intent intent=new Intent(mContext, ShowVideoInPhoneActivity.class);
				intent.putExtra("video_path",path);
				intent.putExtra("name",name);
				intent.putExtra("start_time",0);
				if(!path.endsWith(".gif")) {
					MediaPlayer mp=new MediaPlayer();
					int duration;
					try {
						mp.setDataSource(path);
						mp.prepare();
						duration=mp.getDuration();
					} finally {
						mp.release();
					}
					intent.putExtra("end_time",duration);
				}
				mContext.startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The data setters are empty, so the list only comes from the constructor and is changed only
	 * by delete.
	 */
	@Override
	public void setData(List list) {
	}

	@Override
	public void setData(List list, boolean loadMoreData) {

	}

	@Override
	public void setAdapterItemClickListener(AdapterItemClickListener mItemClick) {

	}

	/**
	  * 发布接口
	  **/
	public interface PublishListener {
		void showPublishVideoDialog(String path,String name);
	}

	/**
	 * 设置接口
	 */
	public void setPublishListener(PublishListener listener) {
		// The listener is kept without a null check; a publish click before this call reaches a
		// null field.
		this.publishListener = listener;
	}
}

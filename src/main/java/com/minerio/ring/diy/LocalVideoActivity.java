/*
 * Lets the user pick a local video from a grid and extract its audio into a named file in the DIY
 * ring folder. onCreate builds an empty list that it shares with LocalVideoListAdapter and passes
 * to LocalVideoUtil.getVideoList, whose listener refreshes the grid on the UI thread. Tapping a
 * thumbnail makes the adapter call isSelect, which swaps the first confirm button for the second.
 * The second button opens the rename popup in save. Confirming there runs VideoHandler.muxerAudio
 * on a worker thread and, on success, opens MyDiyActivity and closes this screen.
 */
package com.minerio.ring.diy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.LocalVideoUtil;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.diy.util.VideoBean;
import com.minerio.ring.diy.util.VideoHandler;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoActivity extends BasicsActivity {
	private LinearLayout diy_local_video_close;
	private GridView diy_local_video_gv;
	private LocalVideoListAdapter localVideoListAdapter;
	/**
	 * The loader is given this same instance and the adapter is only notified afterwards, so the
	 * list must be filled in place rather than replaced.
	 */
	private List<VideoBean> videoList;
	private Button diy_local_video_qrsy0,diy_local_video_qrsy1;
	private RelativeLayout diy_local_video_rl;
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this,R.color.new_red);
		setContentView(R.layout.diy_local_video_activity);
		
		diy_local_video_close = (LinearLayout)findViewById(R.id.diy_local_video_close);
		diy_local_video_gv = (GridView)findViewById(R.id.diy_local_video_gv);
		diy_local_video_qrsy0 = (Button)findViewById(R.id.diy_local_video_qrsy0);
		diy_local_video_qrsy1= (Button)findViewById(R.id.diy_local_video_qrsy1);
		diy_local_video_rl = (RelativeLayout)findViewById(R.id.diy_local_video_rl);
		videoList = new ArrayList<VideoBean>();
		localVideoListAdapter = new LocalVideoListAdapter(LocalVideoActivity.this, videoList);
		diy_local_video_gv.setAdapter(localVideoListAdapter);
		LocalVideoUtil.getVideoList(LocalVideoActivity.this,videoList,new LocalVideoUtil.LoadVideoListener() {
			
			@Override
			public void updateList() {
				// The listener may be called off the main thread, and notifyDataSetChanged must
				// run on the UI thread, so the call is posted through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						localVideoListAdapter.notifyDataSetChanged();
					}
				});
			}
		});
			  		// Listeners are attached after the adapter exists because the confirm handler
			  		// reads its current selection.
			  		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setListener() {
		diy_local_video_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		diy_local_video_qrsy1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					// Uses the video most recently tapped in the grid, as recorded by the
					// adapter's click handler.
					save(localVideoListAdapter.getCurrentVideoBean().getPath());
	
			}
		});
	
	}
	/**
	 * Called back by the adapter on each thumbnail tap; hides the first confirm button and shows
	 * the second, which carries the save listener.
	 */
	public void isSelect(){
		diy_local_video_qrsy0.setVisibility(View.GONE);
		diy_local_video_qrsy1.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Shows the rename popup, prefilled with the file name that StringTool.getFileNameNoEx derives
	 * from the video path.
	 */
	private void save(final String path) {
		View inflate = View.inflate(this, R.layout.diy_rename, null);
		final PopupWindow popupWindow = DialogTool.showPopupWindow(inflate, Gravity.CENTER);
		ImageView diy_rename_close = (ImageView) inflate.findViewById(R.id.diy_rename_close);
		final ImageView diy_rename_delete2 = (ImageView) inflate.findViewById(R.id.diy_rename_delete2);
		// Starts visible because the field is prefilled; afterwards the text watcher toggles it.
		diy_rename_delete2.setVisibility(View.VISIBLE);
		final EditText diy_rename_et = (EditText) inflate.findViewById(R.id.diy_rename_et);
		Button button = (Button) inflate.findViewById(R.id.diy_rename_qd);
		diy_rename_et.setText(StringTool.getFileNameNoEx(new File(path).getName()));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Concatenating with "" turns the Editable into a String. An empty name only shows
				// a toast and leaves the popup open; a name of spaces passes the check.
				if ("".equals(""+diy_rename_et.getText())) {	
					Toast.makeText(LocalVideoActivity.this, "名字不能为空！", Toast.LENGTH_LONG).show();
				}else {
					// Typing song gives UserDir.DIY_RING_DATA + "song.mp3".
					final String outPath = UserDir.DIY_RING_DATA + diy_rename_et.getText() + ".mp3";
					// An existing file is never overwritten; the user has to choose another name.
					if (new File(outPath).exists()) {
						Toast.makeText(LocalVideoActivity.this, "该文件已存在哦，请重新命名", Toast.LENGTH_LONG).show();
					}else {
						final PopupWindow window = DialogTool.showLoading(LocalVideoActivity.this);
						// Muxing runs on a new thread, and its result comes back through
						// runOnUiThread because toasts and activity starts need the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final boolean isSuccess = VideoHandler.muxerAudio(path, outPath);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (isSuccess) {
											AppManager.behaviorRecord(1109, new HttpUtils(), LocalVideoActivity.this);
											Intent intent = new Intent(LocalVideoActivity.this, MyDiyActivity.class);
											startActivity(intent);
											// On success the rename popup closes together with the
											// screen. On failure it stays open, so the user can
											// retry or rename.
											popupWindow.dismiss();
											finish();
										}else {
											Toast.makeText(LocalVideoActivity.this, "获取失败！", Toast.LENGTH_LONG).show();
										}
										// The loading overlay is dismissed in both outcomes.
										window.dismiss();
									}
								});
							}
						}).start();
					}
				}
			}
		});
		diy_rename_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		diy_rename_delete2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diy_rename_et.setText("");
			}
		});
		
		// Hides the clear icon whenever the field is empty and shows it otherwise.
		diy_rename_et.addTextChangedListener(new TextWatcher() {
			    //执行之后调用这个方法。
			    @Override
			    public void afterTextChanged(Editable arg0) {
			        if("".equals(diy_rename_et.getText().toString())){
			        	diy_rename_delete2.setVisibility(View.GONE);
			        }else {
			        	diy_rename_delete2.setVisibility(View.VISIBLE);
					}
			    }
			    //执行之前调用这个方法
			    @Override
			    public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
			    //执行之中调用这个方法
			    @Override
			    public void onTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
		});
	}

}

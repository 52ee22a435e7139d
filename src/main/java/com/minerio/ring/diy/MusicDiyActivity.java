/*
 * Hub screen for ring DIY whose buttons each open one creation screen: the user's DIY list,
 * recording, local music, local video, or VideoDiyActivity. The first four log a MobclickAgent
 * event with a fixed id before starting their screen, and the close button only finishes this
 * activity.
 */
package com.minerio.ring.diy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.videodiy.activity.VideoDiyActivity;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.diy.record.RecordActivity;
import com.minerio.ring.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class MusicDiyActivity extends BasicsActivity {

	private LinearLayout music_diy_close;
	private ImageView music_diy_my,music_diy_goto_record,music_diy_goto_local_songs,music_diy_goto_video,diy_video_ring;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar colour is set before the layout is inflated, matching the other DIY
		// screens.
		StatusBarUtil.setColor(this,R.color.new_red);
		setContentView(R.layout.diy_music_activity);
		
		music_diy_close = (LinearLayout)findViewById(R.id.music_diy_close);
		music_diy_my = (ImageView)findViewById(R.id.music_diy_my);
		music_diy_goto_record = (ImageView)findViewById(R.id.music_diy_goto_record);
		music_diy_goto_local_songs = (ImageView)findViewById(R.id.music_diy_goto_local_songs);
		music_diy_goto_video = (ImageView)findViewById(R.id.music_diy_goto_video);
		diy_video_ring=(ImageView)findViewById(R.id.diy_video_ring);
		// Only finishes, returning to whatever screen launched this one.
		music_diy_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each analytics call is sent before startActivity, so it is logged even if the user backs
		// out at once.
		music_diy_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MusicDiyActivity.this,"80016");
				Intent intent = new Intent(MusicDiyActivity.this, MyDiyActivity.class);
				startActivity(intent);
			}
		});
		music_diy_goto_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MusicDiyActivity.this,"80019");
				Intent intent = new Intent(MusicDiyActivity.this, RecordActivity.class);
				startActivity(intent);
			}
		});
		music_diy_goto_local_songs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MusicDiyActivity.this,"80020");
				Intent intent = new Intent(MusicDiyActivity.this, LocalMusicActivity.class);
				startActivity(intent);
			}
		});
		music_diy_goto_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MusicDiyActivity.this,"80021");
				// A successful save there opens MyDiyActivity, the same screen the music_diy_my
				// button leads to.
				Intent intent = new Intent(MusicDiyActivity.this, LocalVideoActivity.class);
				startActivity(intent);
			}
		});

		// Unlike the other buttons, this one sends no analytics event before opening
		// VideoDiyActivity.
		diy_video_ring.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MusicDiyActivity.this, VideoDiyActivity.class);
				startActivity(openCameraIntent);
			}
		});
	}
}

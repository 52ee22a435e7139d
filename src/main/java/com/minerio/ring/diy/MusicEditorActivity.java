/*
 * Trims an audio file to a chosen time range, previews it with speed and pitch changes, and saves
 * the result as a new mp3. onCreate reads the file path, name and duration from the intent, loads
 * the waveform on a background thread, and starts playback about a second after loading ends. The
 * selected range lives in minRule and maxRule, in seconds, and is shared by the range-bar
 * callbacks, playback and the cut. Saving runs in order: a rename overlay, a cut of the range, a
 * speed/pitch pass into a .wav, a rename back to the .mp3 name, a check that the file is readable,
 * then a jump to MyDiyActivity.
 */
package com.minerio.ring.diy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.teltator.audioedit.handle.AudioTaskHandler;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.diy.editor.view.DoubleSlideSeekBar;
import com.minerio.ring.diy.editor.view.WaveformView;
import com.minerio.ring.diy.soundfile.CheapSoundFile;
import com.minerio.ring.diy.soundtouch.handle.AudioPlayer;
import com.minerio.ring.diy.soundtouch.handle.SoundTouchHandle;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.FileUtils;
import com.minerio.ring.diy.util.MusicUtis;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.diy.view.DiyVoiceChangeView;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.StatusBarUtil;

import java.io.File;
import java.io.IOException;

/**
 * Most fractions here divide by duration, so they need a nonzero "duration" extra.
 */
public class MusicEditorActivity extends BasicsActivity {

	String path,name;
	/**
	 * Holds whole seconds after onCreate divides the millisecond extra by 1000, so 95,800 ms
	 * becomes 95.
	 */
	long duration;
	private TextView diy_music_editor_end_time_txt,diy_music_editor_name,diy_music_editor_time
	,wt_left,wt_right
	;

	private WaveformView diy_music_editor_waveformView;// 波形图
	private DoubleSlideSeekBar diy_music_editor_doubleSlideSeekBar;// 范围选择条
	private DiyVoiceChangeView diy_music_editor_DiyVoiceChangeView;// 变声工具

	private ImageView diy_music_editor_save, diy_music_editor_bf, diy_music_editor_tz,
	diy_music_editor_local;

	private LinearLayout diy_music_editor_close,diy_music_editor_bf_ll,diy_music_editor_tz_ll
	;// 关闭按钮
	private RelativeLayout diy_music_editor_rl,wt_rl
	;

	private float mDensity;
	private Handler mHandler;
	private CheapSoundFile mSoundFile;
	 private AudioPlayer audioPlayer ;
    /**
     * Both bounds are in seconds; maxRule starts at the full duration and playProgress compares
     * playback against it.
     */
    private float minRule=0;// 最小边界
    private float maxRule=0;// 最大边界


	/**
	 * Set by touchUp: 0 means the left handle was released last, anything else the right one; the
	 * arrow buttons use it to decide which handle to nudge.
	 */
	int toucch_type;
	/**
	 * Screen width in pixels, used to turn a time in seconds into an x position for the nudge
	 * popup.
	 */
	int width;
	/**
	 * Width of the nudge popup in pixels (70 dip), used to centre and clamp it.
	 */
	int wt_w;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//沉浸式状态栏
		StatusBarUtil.setColor(this,R.color.new_red);
		setContentView(R.layout.diy_music_editor_activity);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		wt_w = dip2px(this,70);

		diy_music_editor_close = (LinearLayout) findViewById(R.id.diy_music_editor_close);
		diy_music_editor_waveformView = (WaveformView) findViewById(R.id.diy_music_editor_waveformView);
		diy_music_editor_doubleSlideSeekBar = (DoubleSlideSeekBar) findViewById(R.id.diy_music_editor_doubleSlideSeekBar);
		diy_music_editor_end_time_txt = (TextView) findViewById(R.id.diy_music_editor_end_time_txt);
		diy_music_editor_name = (TextView) findViewById(R.id.diy_music_editor_name);
		diy_music_editor_save = (ImageView) findViewById(R.id.diy_music_editor_save);
		diy_music_editor_bf = (ImageView) findViewById(R.id.diy_music_editor_bf);
		diy_music_editor_tz = (ImageView) findViewById(R.id.diy_music_editor_tz);
		diy_music_editor_local = (ImageView) findViewById(R.id.diy_music_editor_local);
		diy_music_editor_time = (TextView) findViewById(R.id.diy_music_editor_time);
		
		
		wt_rl = (RelativeLayout) findViewById(R.id.wt_rl);
		wt_left = (TextView) findViewById(R.id.wt_left);
		wt_right = (TextView) findViewById(R.id.wt_right);
		wt_left.setText("<");
		wt_right.setText(">");
		
		diy_music_editor_bf_ll = (LinearLayout) findViewById(R.id.diy_music_editor_bf_ll);
		diy_music_editor_tz_ll = (LinearLayout) findViewById(R.id.diy_music_editor_tz_ll);
		diy_music_editor_rl = (RelativeLayout) findViewById(R.id.diy_music_editor_rl);
		diy_music_editor_DiyVoiceChangeView = (DiyVoiceChangeView) findViewById(R.id.diy_music_editor_DiyVoiceChangeView);

		setListener();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.density;

		mHandler = new Handler();

		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		name = intent.getStringExtra("name");
		// The extra is in milliseconds; integer division drops the fractional second.
		duration = intent.getLongExtra("duration", 0) / 1000;

    	diy_music_editor_name.setText(name);
    	diy_music_editor_end_time_txt.setText(StringTool.formatTime(duration));
    	diy_music_editor_time.setText("已选："+diy_music_editor_end_time_txt.getText());

        // Must be set before loading starts, because the delayed autoplay and playProgress read
        // maxRule.
        maxRule = duration;
			loadFromFile();
			setMusicInfo(duration);

	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Set in onDestroy so the delayed autoplay posted by loadFromFile does not start playback
	 * after the activity is gone.
	 */
	private boolean is_onDestroy=false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		is_onDestroy=true;
		// Pauses first and then releases, so a playback in progress is stopped before the player
		// is dropped.
		pause();
		if(null!=audioPlayer){
			audioPlayer.releaseResource();
			audioPlayer=null;
		}
	}
	/**
	 * Rounds to the nearest pixel: 70 dip at density 2.0 gives 140.5, which becomes 140.
	 */
	public  int dip2px(Context context, float dipValue){  
	    float scale=context.getResources().getDisplayMetrics().density;  
	    return (int) (dipValue*scale + 0.5f);  
	  }  

	// 监听
	private void setListener() {
    	diy_music_editor_DiyVoiceChangeView.setVoiceChangeListener(new DiyVoiceChangeView.VoiceChangeListener() {
			
			@Override
			public void change(float speed, float pitch) {
				// Stored here so that both the preview and the later SoundTouch pass in cut use
				// the same speed and pitch; playback restarts at once to apply them.
				mSpeed =speed;
				mPitch =pitch;
				playMusuic();
			}
		});
      //关闭
        diy_music_editor_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showExit();
            }
        });
        // 保存
        diy_music_editor_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	stopPlay();
            	save();
            }
        });
        // 播放
        diy_music_editor_bf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// 开始播放
            	playMusuic();
            }
        });

        // 监听音频边界
        diy_music_editor_doubleSlideSeekBar.setOnRangeListener(new DoubleSlideSeekBar.onRangeListener() {

            @Override
            public void onRange(float minValue, float maxValue) {

            	minRule = minValue;
            	maxRule = maxValue;
            	// The label truncates the span: 42.7 − 10.2 = 32.5 seconds shows as 32.
            	diy_music_editor_time.setText("已选："+StringTool.formatTime((int)(maxValue-minValue)));
            }
			
			@Override
			public void touchUp(int toucch_type) {
				wt_rl.setVisibility(View.VISIBLE);
				MusicEditorActivity.this.toucch_type=toucch_type; 
				if(toucch_type==0){
					// Centres the popup over the left handle: with width 1080, duration 60,
					// minRule 30 and wt_w 210, x = 540 − 105 = 435. Only the left edge is clamped,
					// to 0.
					float x = width*minRule/ duration-(wt_w/2);
					if(x<0){
						x =0;
					}
					wt_rl.setX(x);
				}else{
					// Same mapping for the right handle, clamped only on the right so the popup
					// never runs past width − wt_w.
					float x = width*maxRule/ duration-(wt_w/2);
					if(x>(width-wt_w)){
						x =width-wt_w;
					}
					wt_rl.setX(x);
				}
			     // Releasing a handle restarts the preview from the new start point.
			     playMusuic();
			}
			
			@Override
			public void touchDown() {
				wt_rl.setVisibility(View.GONE);
				
			}
		});
        
        // 停止播放
        diy_music_editor_tz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	stopPlay();
            }
        });
        diy_music_editor_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(MusicEditorActivity.this,LocalMusicActivity.class);
            	startActivityForResult(i, 1);
            }
        });
        wt_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap moves the active handle by 3 through the seek bar. Only the
				// right-handle branch copies the bar's bigRange back into maxRule here.
				if(toucch_type==0){
					diy_music_editor_doubleSlideSeekBar.wt_l(-3);
				}else{
					diy_music_editor_doubleSlideSeekBar.wt_r(-3);
					maxRule=diy_music_editor_doubleSlideSeekBar.bigRange;
				}
			}
		});
        wt_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(toucch_type==0){
					diy_music_editor_doubleSlideSeekBar.wt_l(3);
				}else{
					diy_music_editor_doubleSlideSeekBar.wt_r(3);
					maxRule=diy_music_editor_doubleSlideSeekBar.bigRange;
				}
			}
		});
		
	}

	/**
	 * Neutral defaults: speed 1.0 and pitch 0, applied until the voice-change view reports new
	 * values.
	 */
	private float mSpeed =1.0f;
	private float mPitch =0f;
	// 开始播放音乐
	private void playMusuic() {
		diy_music_editor_bf_ll.setVisibility(View.GONE);
		diy_music_editor_tz_ll.setVisibility(View.VISIBLE);
			// The seek bar takes the start as a fraction of the track: minRule 15 of 60 seconds
			// gives 0.25.
			diy_music_editor_doubleSlideSeekBar.play(minRule/ duration);
			play(mSpeed, mPitch);
	}

	// 停止播放音乐
	private void stopPlay() {
		diy_music_editor_bf_ll.setVisibility(View.VISIBLE);
		diy_music_editor_tz_ll.setVisibility(View.GONE);
	pause();
		diy_music_editor_doubleSlideSeekBar.stopPlay();
	}
	public void play(float speed, float pitch) {
		
		// Every play call tears down the previous player, so playback always restarts from minRule
		// with the current speed and pitch instead of resuming.
		if(null!=audioPlayer){
			audioPlayer.pause();
			audioPlayer.releaseResource();
			audioPlayer=null;
		}
				audioPlayer = new AudioPlayer();
				audioPlayer.setAudioPlayerListener(new AudioPlayer.AudioPlayerListener() {
					
					@Override
					public void playProgress(long millis) {
						// Progress arrives in milliseconds while maxRule is in seconds; with
						// maxRule 20, playback stops at 20,000 ms.
						if (millis >= maxRule*1000) {
				    		stopPlay();
				    	} else {
				    		// Converts to a fraction of the whole track: 30,000 ms of a 60-second
				    		// file gives 0.5.
				    		float f =(((float)millis/1000)/duration);
				    		diy_music_editor_doubleSlideSeekBar.setPlayRange(f);
				    	}
					}
				});
				
				
			// The start offset is passed in microseconds: minRule 12.5 becomes 12,500,000. prepare
			// and play run only when openAudio returns true.
			if(audioPlayer.openAudio(path, (long) (minRule*1000*1000),speed, pitch)){
				audioPlayer.prepare();
				audioPlayer.play();
			}
			}
	public void pause() {
		if(null!=audioPlayer)
			audioPlayer.pause();
	}

	// 加载完成后显示音频
	private void finishOpeningSoundFile() {
		diy_music_editor_waveformView.setSoundFile(mSoundFile);
		diy_music_editor_waveformView.recomputeHeights(mDensity);
	}

	private void loadFromFile() {
		// The overlay is added to diy_music_editor_rl and removed only on the success path, after
		// the waveform is shown.
		final View v = DialogTool.addLoading(this, diy_music_editor_rl, "加载中...");
		final CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
			@Override
			public boolean reportProgress(double fractionComplete) {
				System.currentTimeMillis();
				return true;
			}
		};

		// Decoding runs off the main thread. Results reach the UI through runOnUiThread or
		// mHandler, which was created on the main thread in onCreate.
		Thread mLoadSoundFileThread = new Thread() {
			public void run() {
				boolean isFail=false;
				try {
					mSoundFile = CheapSoundFile.create(path,listener);
				} catch (Exception e) {
					// On failure the activity finishes and nothing below is posted.
					Log.e("=====", "coog_"+e.toString());
					isFail =true;
				}
				if(isFail){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MusicEditorActivity.this,"该音频格式不能剪辑", Toast.LENGTH_LONG).show();
							finish();
						}
					});
					return;
				}
				
				 // Any exception while showing the waveform is swallowed, so the loading overlay
				 // is still removed.
				 Runnable runnable = new Runnable() {
		                @Override
		                public void run() {
		                	try {
		                		finishOpeningSoundFile(); // 加载完成后显示音频
							} catch (Exception e) {
							}
		                	diy_music_editor_rl.removeView(v) ;
		                }
		            };
		            mHandler.post(runnable);
		            
		            // The check is made both when posting and when the delayed task runs, because
		            // the activity can be destroyed in between.
		            if(!is_onDestroy)
		            mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(!is_onDestroy)
							playMusuic();
						}
					}, 1000);
			}
		};
		mLoadSoundFileThread.start();
	}

	// 设置滑块的最大值和范围
	public void setMusicInfo(long duration) {

		// Converts through a string, so a duration above Integer.MAX_VALUE throws
		// NumberFormatException instead of wrapping.
		int endTime = Integer.parseInt(String.valueOf(duration));

		// Sets both the bar's maximum and its right handle to the end of the track, so the whole
		// file starts out selected.
		diy_music_editor_doubleSlideSeekBar.setBigValue(endTime);
		diy_music_editor_doubleSlideSeekBar.setBigRange(endTime); 

	}

	//保存音频
	private void save() {
		final View v = View.inflate(this,R.layout.diy_rename, null);
		// Each call adds a new overlay. The confirm button does not remove it; the activity
		// finishes on success.
		diy_music_editor_rl.addView(v) ;

		ImageView close = (ImageView) v.findViewById(R.id.diy_rename_close);
		final ImageView diy_rename_delete = (ImageView) v.findViewById(R.id.diy_rename_delete2);
		diy_rename_delete.setVisibility(View.VISIBLE);
		final EditText diy_rename_et = (EditText) v.findViewById(R.id.diy_rename_et);
		Button qd = (Button) v.findViewById(R.id.diy_rename_qd);

		// Pre-fills the name without its extension, since ".mp3" is appended on confirm.
		diy_rename_et.setText(StringTool.getFileNameNoEx(name));
		// 确定
		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View  arg0) {
				if("".equals(diy_rename_et.getText()+"")){
					Toast.makeText(MusicEditorActivity.this,"名字不能为空！",Toast.LENGTH_LONG).show();
				}else{
					// The typed text is used as is, so any path characters in it become part of
					// the target path under UserDir.DIY_RING_DATA.
					String newFile = UserDir.DIY_RING_DATA+diy_rename_et.getText()+".mp3";
					// Refuses to overwrite an existing file rather than replacing it.
					if(new File(newFile).exists()){
						Toast.makeText(MusicEditorActivity.this,"该文件已存在哦，请重新命名",Toast.LENGTH_LONG).show();
					}else{
						cut(path, newFile);
					}
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View  arg0) {
				diy_music_editor_rl.removeView(v);
			}
		});
		diy_rename_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View  arg0) {
				diy_rename_et.setText("");
			}
		});
		diy_rename_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {



			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear button while the field is empty and shows it again once text is
				// typed.
				if("".equals(diy_rename_et.getText().toString())){
					diy_rename_delete.setVisibility(View.GONE);
				}else{
					diy_rename_delete.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	/**
	 *  音频裁剪
	 * @param file
	 */
	 private void cut(final String file,final String newFileString) {

	        // Stops before any file work when external storage is not mounted.
	        String status = Environment.getExternalStorageState();
	        if (!status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
	        	Toast.makeText(MusicEditorActivity.this,"SD卡不存在，保存失败",Toast.LENGTH_SHORT).show();
	            return;
	        }
	         File  mp3File = new File(newFileString);

	         // If the target already exists, it is deleted and recreated empty. An IOException is
	         // only printed, and the cut still goes ahead.
	         if(mp3File.exists()){
	         	try {
					mp3File.delete();
					mp3File.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
	         }
	        final View v = DialogTool.addLoading(this, diy_music_editor_rl,"剪辑中...");

				// Cuts from minRule to maxRule, both in seconds, into newFileString. The speed and
				// pitch pass runs only after the cut succeeds.
				new AudioTaskHandler().cutAudio(file, newFileString, minRule,
						maxRule, new AudioTaskHandler.AudioTaskHandlerListener() {
							
							@Override
							public void success() {
								// Every ".mp3" in the path is replaced, so "/r/song.mp3" becomes
								// "/r/song.wav"; SoundTouch writes there, and the result is then
								// renamed back to the .mp3 name.
								final String newFileString_wav = newFileString.replace(".mp3", ".wav");
									SoundTouchHandle.SoundChange(newFileString, newFileString_wav,mSpeed, mPitch, new SoundTouchHandle.SoundChangeListener() {
										@Override
										public void succeed() {
											  // The UI work is wrapped in runOnUiThread because it
											  // touches views and Toast, which need the main
											  // thread.
											  runOnUiThread(new Runnable() {
												public void run() {
													 // Renames before cut_success so the check reads the
													 // processed audio under the final .mp3 name.
													 FileUtils.renameFile(newFileString_wav, newFileString);
													cut_success(newFileString);
													diy_music_editor_rl.removeView(v);
												}
											});
										}

										@Override
										public void failed(final String err) {
											  runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(MusicEditorActivity.this,"剪辑失败:"+err,Toast.LENGTH_SHORT).show();
													diy_music_editor_rl.removeView(v);
												}
											});


										}
									});

							}
							
							@Override
							public void fail() {
								 // Each failure branch removes the overlay, so the user can try
								 // again with the rename overlay still open.
								 runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(MusicEditorActivity.this,"剪辑失败",Toast.LENGTH_SHORT).show();
										diy_music_editor_rl.removeView(v);
									}
								});
							}
						});
	}

	
	// 剪辑成功
	private void cut_success(String newFileString) {
		// 读取不到文件信息时视为格式不支持
		if(null==MusicUtis.getMusicMsg(newFileString, "text")){
			// Removes an unreadable result so it is not left in the output folder.
			File file=new File(newFileString);
			if(file.exists()){
				file.delete(); 
			}
			Toast.makeText(MusicEditorActivity.this, "剪辑失败,该文件格式不支持剪辑", Toast.LENGTH_SHORT).show();
			return;
		}
		AppManager.behaviorRecord(1108, new HttpUtils(), MusicEditorActivity.this);
		Toast.makeText(MusicEditorActivity.this, "剪辑成功,保存路径："+newFileString, Toast.LENGTH_SHORT).show();
		// Opens the list of saved results and closes the editor, which also drops any open
		// overlays.
		startActivity(new Intent(MusicEditorActivity.this, MyDiyActivity.class));
		finish();
	}

	private void showExit() {
		View v = View.inflate(MusicEditorActivity.this,
                R.layout.diy_music_editor_exit, null);
        ImageView close = (ImageView) v
                .findViewById(R.id.diy_music_editor_exit_close);
        Button qd = (Button) v.findViewById(R.id.diy_music_editor_exit_qd);

        // Nothing else is torn down here: the popup is dismissed by either button, and confirming
        // also finishes the activity, where onDestroy stops playback.
        final PopupWindow popupWindow = DialogTool.showPopupWindow(v,
                Gravity.CENTER);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View  arg0) {
                popupWindow.dismiss();
            }
        });
        qd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View  arg0) {
            	popupWindow.dismiss();
            	finish();
            }
        });
	}
	
}

/*
 * Records microphone audio into a cached WAV file, shows it as a waveform, previews it at a chosen
 * speed and pitch, and saves a converted copy under a name the user types. A record tap runs
 * initAudio then startAudio, and WaveCanvas draws the live wave on the surface view. It is given
 * the file name and cache folder from which loadFromFile, play and save later read the .wav. The
 * stop tap runs stopRecord, which decodes the file on a background thread and swaps in the static
 * waveform. Play builds an AudioPlayer from the current speed and pitch, and save passes the same
 * values to SoundTouchHandle. Two one-second chains on handler share time and is_update_time for
 * the on-screen clock, and a third on timeHandler counts playTime to end playback.
 */
package com.minerio.ring.diy.record;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.diy.MyDiyActivity;
import com.minerio.ring.diy.record.wavelibrary.draw.WaveCanvas;
import com.minerio.ring.diy.record.wavelibrary.utils.SoundFile;
import com.minerio.ring.diy.record.wavelibrary.view.WaveSurfaceView;
import com.minerio.ring.diy.record.wavelibrary.view.WaveformView;
import com.minerio.ring.diy.soundtouch.handle.AudioPlayer;
import com.minerio.ring.diy.soundtouch.handle.SoundTouchHandle;
import com.minerio.ring.diy.util.DialogTool;
import com.app.videodiy.util.StringTool;
import com.minerio.ring.diy.view.DiyVoiceChangeView;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.FileUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.PermissionTools;
import com.minerio.ring.util.StatusBarUtil;
import com.vondear.rxtool.RxDeviceTool;

import java.io.File;

/**
 *
 * 录音
 *
 */
public class RecordActivity extends BasicsActivity {

    private LinearLayout music_diy_close ;

    private LinearLayout diy_recording_play_LL ;
    private LinearLayout diy_record_LL ;
    private LinearLayout diy_play_LL ;
    private LinearLayout diy_stop_play_LL ;

    private ImageView diy_recording_play ;

    private ImageView diy_record ;

    private ImageView diy_recording_again ;

    private ImageView diy_play ;

    private ImageView diy_recording_save ;

    private ImageView diy_stop_play ;

    private TextView record_time_txt ;

    private TextView record_end_time_txt ;

    private DiyVoiceChangeView record_DiyVoiceChangeView ;

    private LinearLayout record_time_txt_ll ;

    /**
     * True from the record tap until stopRecord; onDestroy checks it to stop a recording still in
     * progress.
     */
    private boolean is_record ; //判断

    /**
     * True while a preview plays; the voice-change listener replays with new settings only while
     * it is set.
     */
    private boolean is_play ; //判断

    /**
     * Gates both clock runnables: once it is false, the next tick neither updates the text nor
     * reschedules, which ends that chain.
     */
    private boolean is_update_time ;

    /**
     * Set after the first stop of a recording, so the close button asks for confirmation instead
     * of finishing at once.
     */
    private boolean is_click_record = false ;

    /**
     * Runs updateRecordTime and updatePayTime; timeHandler is kept separate so that stopPay can
     * cancel only playTimeRunnable.
     */
    private Handler handler = new Handler() ;

    /**
     * Seconds shown in record_time_txt, shared by the recording clock and the playback clock and
     * reset to 0 whenever either stops.
     */
    private int time ;

    /**
     * 采样频率
     */
    private static final int FREQUENCY = 16000;
    /**
     * 声道设置：单声道
     */
    private static final int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO;

    /**
     * 音频编码
     */
    private static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 音频来源
     */

    public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    /**
     * 声明录音对象
     */
    private AudioRecord audioRecord;

    /**
     * 播发音频
     */
    private AudioPlayer audioPlayer ;

    /**
     * 录音的缓存
     */
    private int recBufSize;

    /**
     * 音浪
     */
    private WaveCanvas waveCanvas;


    /**
     * Start at the original voice (speed 1.0, pitch 0 semitones) and are updated by the voice-change
     * view. play() and save() read them.
     */
    private float speed = 1.0f ;

    private float pitch = 0f ;

    /**
     * Base name of the cached recording, giving .wav in the cache folder; onDestroy deletes
     * test.wav and test.pcm, which match this default.
     */
    private String mFileName = "test" ;

    private int mPlayEndMsec;

    private int mPlayStartMsec;

    /**
     * Surface view for the live wave while recording; it is hidden once the decoded file is drawn
     * in waveView.
     */
    WaveSurfaceView waveSfv;

    WaveformView waveView;

    private int playTime = 0 ; //当前时长

    private int recordTime = 0 ; //录制时长

    //数据线程
    Thread mLoadSoundFileThread;
    SoundFile mSoundFile;

    /**
     * Set only in loadFromFile and read by play; the play button first becomes visible in
     * stopRecord, which calls loadFromFile, so it is set before any playback.
     */
    File mFile;

    private final int UPDATE_WAV = 100 ;

    /**
     * Checked by the loader thread before it posts the decoded file to the UI.
     */
    boolean mLoadingKeepGoing;

    float mDensity ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtil.setColor(RecordActivity.this, R.color.new_red);
        setContentView(R.layout.diy_record_activity);

        time = 0 ;

        init() ;

        //音浪
        if (waveSfv != null) {
            // Both views use the same line offset of 42, so the live wave and the decoded waveform
            // line up when they are swapped.
            waveSfv.setLine_off(42);
            // Placing the surface above the window with a translucent pixel format lets the layout
            // behind it show through the parts of the wave that are not drawn.
            waveSfv.setZOrderOnTop(true);
            waveSfv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        waveView.setLine_offset(42);

        click() ;
    }

    private void init(){

        is_record = false ;

        is_play = false ;

        diy_recording_play_LL = findViewById(R.id.diy_recording_play_LL) ;

        diy_record_LL = findViewById(R.id.diy_record_LL) ;

        diy_play_LL = findViewById(R.id.diy_play_LL);

        diy_stop_play_LL = findViewById(R.id.diy_stop_play_LL);

        music_diy_close = findViewById(R.id.music_diy_close);

        diy_recording_play = findViewById(R.id.diy_recording_play);

        diy_record = findViewById(R.id.diy_record);

        diy_recording_again = findViewById(R.id.diy_recording_again);

        diy_play = findViewById(R.id.diy_play);

        diy_recording_save = findViewById(R.id.diy_recording_save);

        diy_stop_play = findViewById(R.id.diy_stop_play);

        record_time_txt = findViewById(R.id.record_time_txt);

        record_end_time_txt = findViewById(R.id.record_end_time_txt);

        record_DiyVoiceChangeView = findViewById(R.id.record_DiyVoiceChangeView) ;

        // Stores the chosen speed and pitch for later play and save calls; during a preview it
        // restarts playback from the beginning with the new values, because play discards the old
        // player.
        record_DiyVoiceChangeView.setVoiceChangeListener(new DiyVoiceChangeView.VoiceChangeListener() {
            @Override
            public void change(float speed, float pitch) {

                RecordActivity.this.speed = speed ;

                RecordActivity.this.pitch = pitch ;

                if(is_play){
                    play(speed,pitch) ;
                }
            }
        });

        record_time_txt_ll = findViewById(R.id.record_time_txt_ll) ;

        record_time_txt_ll.setGravity(Gravity.CENTER);

        waveView = findViewById(R.id.waveview) ;

        waveSfv = findViewById(R.id.wavesfv) ;

        is_update_time = false ;

    }

    void click(){

        diy_recording_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without microphone permission the tap only requests it (request code 123) and
                // returns, so no recorder is created; the user has to tap again.
                if(!RxDeviceTool.checkPermission(RecordActivity.this, Manifest.permission.RECORD_AUDIO)){
                    PermissionTools.requestPermission(RecordActivity.this, Manifest.permission.RECORD_AUDIO, 123);
                    return;
                }

                diy_recording_play_LL.setVisibility(View.GONE);

                diy_record_LL.setVisibility(View.VISIBLE);

                // The live surface is shown and the static waveform hidden while recording;
                // loadFromFile reverses this after decoding.
                waveSfv.setVisibility(View.VISIBLE);
                waveView.setVisibility(View.INVISIBLE);

                initAudio() ;

                startAudio() ;

                is_record = true ;

                is_update_time = true ;

                // Both runnables are removed before one is posted, so only one one-second chain
                // runs; two chains would each increment time and count double.
                handler.removeCallbacks(updateRecordTime);
                handler.removeCallbacks(updatePayTime);

                handler.postDelayed(updateRecordTime,1000) ;

            }
        });

        diy_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopRecord() ;

                record_time_txt_ll.setGravity(Gravity.CENTER);

                record_DiyVoiceChangeView.setVisibility(View.VISIBLE);

                // Recording has been stopped at least once, so leaving the screen now discards a
                // take.
                is_click_record = true ;
            }
        });

        // Returns the UI to the start-recording state; "05:00" matches the 300-second cap in
        // updateRecordTime.
        diy_recording_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diy_recording_play_LL.setVisibility(View.VISIBLE);

                diy_play_LL.setVisibility(View.GONE);

                record_time_txt_ll.setGravity(Gravity.CENTER);

                record_DiyVoiceChangeView.setVisibility(View.GONE);

                waveSfv.setVisibility(View.VISIBLE);
                waveView.setVisibility(View.INVISIBLE);

                time = 0 ;

                record_end_time_txt.setText("05:00");
            }
        });

        diy_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    is_play = true ;

                    diy_stop_play_LL.setVisibility(View.VISIBLE);

                    diy_play_LL.setVisibility(View.GONE);

                    // Parses the length that stopRecord copied into record_end_time_txt back into
                    // seconds; both playTimeRunnable and the progress listener compare against it.
                    recordTime = StringTool.getTimeSec(record_end_time_txt.getText().toString()) ;

                    play(speed,pitch) ;

                    is_update_time = true ;

                    handler.removeCallbacks(updateRecordTime);
                    handler.removeCallbacks(updatePayTime);

                    handler.postDelayed(updatePayTime,1000) ;

                    // Counts playback seconds separately from the displayed clock; it ends
                    // playback once playTime reaches recordTime.
                    timeHandler.postDelayed(playTimeRunnable,1000) ;

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // pause must come before stopPay: stopPay only resets the UI and the counters, while pause
        // halts the player.
        diy_stop_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause() ;
                stopPay() ;
            }
        });

        diy_recording_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save() ;
            }
        });

        music_diy_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_click_record){ //已经录音
                    showExit() ;
                }else{
                    finish() ;
                }
            }
        });

    }

    private void save(){

        View convertView = View.inflate(this, R.layout.diy_rename, null);

        final PopupWindow popupWindow = DialogTool.showPopupWindow(convertView, Gravity.CENTER);

        ImageView diy_rename_close = (ImageView) convertView.findViewById(R.id.diy_rename_close);

        final ImageView diy_rename_delete2 = (ImageView) convertView.findViewById(R.id.diy_rename_delete2);

        final EditText diy_rename_et = (EditText)convertView.findViewById(R.id.diy_rename_et);

        Button diy_rename_qd = (Button) convertView.findViewById(R.id.diy_rename_qd);

        diy_rename_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Concatenating with an empty string turns the Editable into a String, and only a
                // completely empty name is rejected.
                String name = ""+diy_rename_et.getText() ;

                if("".equals(name)){
                    Toast.makeText(RecordActivity.this,"名字不能为空！",Toast.LENGTH_LONG).show();
                    return;
                }

                // The source is always the cached WAV written during recording; the target uses
                // the typed name as it stands, with .mp3 appended in the data folder.
                String mSrcFilename = UserDir.DIY_RING_CACHE+mFileName+".wav" ;
                String mDstFilename = UserDir.DIY_RING_DATA+diy_rename_et.getText()+".mp3";

                File desFile = new File(mDstFilename);
                // An existing target is never overwritten; the popup stays open so the user can
                // rename.
                if(desFile.exists()){
                    Toast.makeText(RecordActivity.this,"该文件已存在哦，请重新命名",Toast.LENGTH_LONG).show();
                    return;
                }

                // The saved copy uses the same speed and pitch as the last preview. Both callbacks
                // switch to the UI thread with runOnUiThread before touching any views.
                SoundTouchHandle.SoundChange(mSrcFilename, mDstFilename, speed, pitch, new SoundTouchHandle.SoundChangeListener() {
                    @Override
                    public void succeed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                AppManager.behaviorRecord(1107, new HttpUtils(), RecordActivity.this);

                                Toast.makeText(RecordActivity.this,"保存成功！",Toast.LENGTH_LONG).show();

                                // On success the popup is closed and this screen replaced by
                                // MyDiyActivity, so the back button does not return here.
                                popupWindow.dismiss();

                                Intent intent = new Intent(RecordActivity.this, MyDiyActivity.class);

                                startActivity(intent);

                                finish();

                            }
                        });
                    }

                    @Override
                    public void failed(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RecordActivity.this,"保存失败！"+(msg == null ? "" : msg),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });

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

        diy_rename_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the clear button only while the field has text.
            @Override
            public void afterTextChanged(Editable s) {
                if("".equals(diy_rename_et.getText().toString())){
                    diy_rename_delete2.setVisibility(View.GONE);
                }else{
                    diy_rename_delete2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets all playback state. is_update_time becomes false, so the updatePayTime chain stops on
     * its next tick, and playTimeRunnable is removed directly. updateDisplay(0) then moves the
     * marker to the position of 0 ms.
     */
    private void stopPay(){
        is_play = false ;

        diy_stop_play_LL.setVisibility(View.GONE);

        diy_play_LL.setVisibility(View.VISIBLE);

        waveView.setPlayback(-1);

        updateDisplay(0);

        is_update_time = false ;

        record_time_txt.setText("00:00");

        time = 0 ;

        timeHandler.removeCallbacks(playTimeRunnable);

        playTime = 0 ;
    }

    /**
     * Ends a recording and hands off to waveform loading. Calling it again while waveCanvas is
     * null would throw, so callers guard it with is_record.
     */
    private void stopRecord(){

        is_record = false ;

        is_update_time = false ;

        diy_record_LL.setVisibility(View.GONE);

        diy_play_LL.setVisibility(View.VISIBLE);

        // Stops the capture and drops the canvas; the next record tap builds a new one in
        // startAudio.
        waveCanvas.Stop();
        waveCanvas = null;

        // The elapsed clock becomes the recording length, for example "00:12"; the play tap later
        // parses it into recordTime.
        record_end_time_txt.setText(record_time_txt.getText());

        record_time_txt.setText("00:00");

        time = 0 ;

        initWaveView() ;
    }

    private void initWaveView(){

        loadFromFile();
    }

    /**
     * 从文件产生波形文件
     */
    private void loadFromFile() {

        try {
            // Blocks the calling thread for 300 ms before the cached file is opened.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mFile = new File(UserDir.DIY_RING_CACHE+mFileName+".wav");

        mLoadingKeepGoing = true;

        // Load the sound file in a background thread
        mLoadSoundFileThread = new Thread() {
            public void run() {
                try {
                    // Decoding runs off the UI thread. A null result or an exception returns early
                    // and leaves the live surface view showing.
                    mSoundFile = SoundFile.create(mFile.getAbsolutePath(), null);

                    if (mSoundFile == null) {
                        return;
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                    return;
                }

                // View changes must run on the UI thread, so the waveform is attached and the
                // views are swapped inside runOnUiThread.
                if (mLoadingKeepGoing) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            finishOpeningSoundFile();
                            waveSfv.setVisibility(View.INVISIBLE);
                            waveView.setVisibility(View.VISIBLE);
                        }
                    };
                    runOnUiThread(runnable);
                }
            }
        };
        mLoadSoundFileThread.start();
    }

    /**
     * 加载完数据之后画波形文件
     */
    private void finishOpeningSoundFile() {

        // The view needs the decoded file before recomputeHeights can scale the waveform to the
        // screen density.
        waveView.setSoundFile(mSoundFile);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;

        waveView.recomputeHeights(mDensity);
    }

    /**
     * 开始录音
     */
    private void startAudio() {

        waveCanvas = new WaveCanvas();
        // The wave is drawn around the vertical middle of the surface; a 200-pixel-tall surface
        // gives a baseline at 100.
        waveCanvas.baseLine = waveSfv.getHeight() / 2;
        // The callback consumes every message and does nothing with it.
        waveCanvas.Start(audioRecord, recBufSize, waveSfv,mFileName, UserDir.DIY_RING_CACHE,
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        return true;
                    }
                });
    }

    public void initAudio() {

        // The buffer size is the platform minimum for 16 kHz mono 16-bit input and is passed both
        // to AudioRecord and to WaveCanvas.
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY,
                CHANNELCONGIFIGURATION, AUDIOENCODING);

        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY,
                CHANNELCONGIFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);
    }

    /**
     * Explains the microphone permission; neither button does more than close the dialog.
     */
    void showRationaleForRecord() {
        new AlertDialog.Builder(this)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .setMessage("是否开启录音权限")
                .show();
    }

    void showRecordDenied() {
        Toast.makeText(this, "拒绝录音权限将无法进行挑战", Toast.LENGTH_LONG).show();
    }

    /**
     * Both buttons only cancel the dialog.
     */
    void onRecordNeverAskAgain() {
        new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage("您已经禁止了录音权限,是否现在去开启")
                .show();
    }

    /**
     * Recording clock: each tick adds one second and reschedules itself. At 300 seconds (five
     * minutes) it calls stopRecord; the tick already posted then sees is_update_time false and
     * ends the chain.
     */
    private Runnable updateRecordTime = new Runnable() {

        @Override
        public void run() {
            if (is_update_time) {
                time++;
                record_time_txt.setText(StringTool.formatTime(time));
                handler.postDelayed(updateRecordTime, 1000);

                if(time >= 300){
                    stopRecord();
                }
            }
        }
    };

    /**
     * Playback clock: it ticks like the recording clock but has no limit of its own;
     * playTimeRunnable or the progress listener ends it through stopPay.
     */
    private Runnable updatePayTime = new Runnable() {

        @Override
        public void run() {
            if (is_update_time){
                time++;
                record_time_txt.setText(StringTool.formatTime(time));
                handler.postDelayed(updatePayTime, 1000);
            }
        }
    };

    private Handler timeHandler = new Handler();

    private Runnable playTimeRunnable = new Runnable() {

        @Override
        public void run()   {
            // Stops once playTime has reached recordTime. With recordTime 12, playTime reaches 12
            // on the twelfth tick and the thirteenth tick stops playback, about 13 seconds after
            // the play tap.
            if (playTime > (recordTime - 1)) {
                pause();
                stopPay();
                return;
            }
            playTime++;
            timeHandler.postDelayed(this,1000);
        }

    };

    /**
     * Converts a position in milliseconds to a pixel offset on the waveform and redraws, so the
     * marker follows playback.
     */
    private void updateDisplay(long mPlayPos) {

        int mPlayPixes = waveView.millisecsToPixels((int) mPlayPos);
        waveView.setPlayback(mPlayPixes);
        waveView.setPlayFinish(0);

        waveView.invalidate();
    }

    private void play(float speed_num,float pitch_num){

        // Releases any previous player first, so that only one player is ever outputting audio.
        if(audioPlayer != null){
            audioPlayer.releaseResource();
            audioPlayer = null ;
        }

        audioPlayer = new AudioPlayer();

        // Reset so that the first progress report of the new player is not taken as a jump
        // backwards.
        lastProgress = 0;

        audioPlayer.setAudioPlayerListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void playProgress(long hasPlayTime) {
                Log.e(TAG,"playProgress="+hasPlayTime+", temPro="+lastProgress+", recordTime="+recordTime);
                // Progress lower than the last report means playback started over, so the preview
                // is stopped there.
                if(lastProgress > hasPlayTime){
                    pause();
                    stopPay();
                }
                // The cast applies before the division, so 13500 ms gives 13 seconds; with
                // recordTime 12 playback stops.
                if(hasPlayTime > 0 && (int)hasPlayTime/1000 > recordTime){
                    pause();
                    stopPay();
                }
                updateDisplay(hasPlayTime);
                lastProgress = hasPlayTime;
            }
        });

        // Opens the cached WAV at offset 0 with the given speed and pitch; if opening fails
        // nothing plays, yet the caller has already switched to the playing state.
        boolean isOK = audioPlayer.openAudio(mFile.getAbsolutePath(),0, speed_num, pitch_num);

        if(isOK){
            audioPlayer.prepare();
            audioPlayer.play();
        }

    }
    /**
     * Last progress reported by the current player, in the same units as hasPlayTime.
     */
    private long lastProgress = 0;

    public void pause(){
        if(audioPlayer != null){
            audioPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The cached recording and its .pcm file are removed with fixed names that match the
        // default mFileName.
        FileUtil.deleteFile(UserDir.DIY_RING_CACHE+"test.wav");

        FileUtil.deleteFile(UserDir.DIY_RING_CACHE+"test.pcm");

        // A recording or preview still running is stopped before the player is released.
        if(is_record){
            stopRecord();
        }

        if(is_play){
            pause() ;
            stopPay();
        }

        if(audioPlayer != null){
            audioPlayer.releaseResource();
            audioPlayer = null ;
        }

    }

    /**
     * Asks for confirmation before leaving after a take has been recorded; confirming finishes
     * without saving, and closing only dismisses the popup.
     */
    private void showExit(){

        View convertView = View.inflate(this, R.layout.diy_music_editor_exit, null);

        TextView diy_music_editor_exit_txt = (TextView) convertView.findViewById(R.id.diy_music_editor_exit_txt);

        diy_music_editor_exit_txt.setText("(退出将不会保存当前录音)");

        ImageView diy_music_editor_exit_close = (ImageView) convertView.findViewById(R.id.diy_music_editor_exit_close);

        Button diy_music_editor_exit_qd = (Button) convertView.findViewById(R.id.diy_music_editor_exit_qd);

        final PopupWindow popupWindow = DialogTool.showPopupWindow(convertView, Gravity.CENTER);

        diy_music_editor_exit_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        diy_music_editor_exit_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();
            }
        });

    }
}

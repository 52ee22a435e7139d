/*
 * Previews a recorded video, lets the user pick a background track and a colour filter, and
 * renders the result before passing its file path to the next screen. The file named by the
 * "video_path" extra is played by a MediaPlayer that draws into the SurfaceTexture GlVideoView
 * hands back, so the live filter shows during preview and the player exists only after that
 * callback. Picking music mutes the preview's own sound, and picking a filter stores it in the
 * ConfigUtils setting that MagicFilterFactory.getFilter() reads. The next button takes one of
 * three routes. With music, the track is converted to WAV, trimmed to the video's length,
 * converted to AAC, muxed with the video and then filtered if a filter is set. With only a filter,
 * the original video is filtered; otherwise the original path goes straight on.
 */
package com.app.videodiy.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.videodiy.dialog.CameraSelectMusicDialog;
import com.app.videodiy.dialog.VideoEffectDialog;
import com.app.videodiy.helper.VideoDiyHelper;
import com.app.videodiy.util.UserDir;
import com.app.videodiy.util.VideoUtil;
import com.marvhong.videoeffect.FillMode;
import com.marvhong.videoeffect.GlVideoView;
import com.marvhong.videoeffect.IVideoSurface;
import com.marvhong.videoeffect.composer.Mp4Composer;
import com.marvhong.videoeffect.helper.MagicFilterFactory;
import com.marvhong.videoeffect.helper.MagicFilterType;
import com.marvhong.videoeffect.utils.ConfigUtils;
import com.teltator.audioedit.bean.Audio;
import com.teltator.audioedit.util.AudioEditUtil;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.audioConverter.AndroidAudioConverter;
import com.minerio.ring.audioConverter.callback.IConvertCallback;
import com.minerio.ring.audioConverter.model.AudioFormat;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.Music;
import com.minerio.ring.diy.util.MusicPlayer;
import com.minerio.ring.util.StatusBarUtil;
import com.vondear.rxtool.RxFileTool;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Holds the preview player and the user's two choices, my_music and my_magicFilterType. Both stay
 * null until picked and decide which route the next button takes.
 */
public class VideoEditActivity extends BasicsActivity {
    private ImageView video_edit_play;
    private RelativeLayout video_diy_music_layout;//相机音乐弹出层
    private LinearLayout video_edit_glsurfaceview_rl;//播放器的外层容器

    /**
     * Stays null until GlVideoView reports its surface and is set back to null in onDestroy, which
     * is why the lifecycle methods and the tap handler check it first.
     */
    private MediaPlayer mMediaPlayer;
    private GlVideoView video_edit_glsurfaceview;
    private SurfaceTexture mSurfaceTexture;
    private String video_path;//视频路径
    private RelativeLayout video_edit_back_rl;
    private RelativeLayout video_edit_next_rl;
    private LinearLayout video_edit_yy_ll;//音乐按钮
    private LinearLayout video_edit_lj_ll;//滤镜按钮
    private LinearLayout video_edit_mh_ll;//美化按钮
    //选择音乐弹出层
    private CameraSelectMusicDialog cameraSelectMusicDialog;
    //滤镜弹出层
    private VideoEffectDialog videoEffectDialog;
    //选择好的音乐
    private Music my_music;
    //选择好的滤镜
    private MagicFilterType my_magicFilterType;
    /**
     * Each call to startMediaCodec replaces this with a new composer for that render.
     */
    private Mp4Composer mMp4Composer;
    /**
     * Loading popup shown by the next button; next() and the failure handlers dismiss it.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.video_edit_activity);
        // initView must run before setListener, because setListener registers on the dialogs and
        // views that initView creates and would otherwise dereference null fields.
        initView();
        setListener();
        // Paired with removeActivity in onDestroy.
        VideoDiyHelper.addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        // The chosen music preview is paused together with the video so the two stay in step.
        MusicPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        MusicPlayer.reStart();
        // Playback resumes on its own here, so the paused-state play icon is hidden.
        video_edit_play.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // Stop, release and null out, so later null checks treat the player as gone.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        MusicPlayer.stop();
        VideoDiyHelper.removeActivity(this);
        // getFilter() takes no argument and builds from this shared setting, so resetting it to
        // NONE keeps this screen's filter from carrying over to the next use.
        ConfigUtils.getInstance().setMagicFilterType(MagicFilterType.NONE);
    }

    private void initView() {
        video_edit_play = (ImageView) this.findViewById(R.id.video_edit_play);
        video_diy_music_layout = (RelativeLayout) this.findViewById(R.id.video_diy_music_layout);

        videoEffectDialog = new VideoEffectDialog(this);
        cameraSelectMusicDialog = new CameraSelectMusicDialog(this, video_diy_music_layout);
        cameraSelectMusicDialog.setClickListener(new CameraSelectMusicDialog.ClickListener() {
            @Override
            public void click(Music m) {
                // A null Music means the choice was cleared, so the video's own sound returns; any
                // track mutes it so only the chosen music is heard in preview.
                if(m==null){
                      OpenVolume();
                }else {
                    CloseVolume();
                }
                // Stored even when null, so clearing the choice makes the next button skip the
                // music route.
                my_music=m;
            }

            @Override
            public void confirm() {

            }

        });

        video_edit_back_rl = (RelativeLayout) this.findViewById(R.id.video_edit_back_rl);
        video_edit_next_rl = (RelativeLayout) this.findViewById(R.id.video_edit_next_rl);
        video_edit_yy_ll = (LinearLayout) this.findViewById(R.id.video_edit_yy_ll);
        video_edit_lj_ll = (LinearLayout) this.findViewById(R.id.video_edit_lj_ll);
        video_edit_mh_ll = (LinearLayout) this.findViewById(R.id.video_edit_mh_ll);
        video_edit_glsurfaceview = (GlVideoView) this.findViewById(R.id.video_edit_glsurfaceview);
        video_edit_glsurfaceview_rl = (LinearLayout) this.findViewById(R.id.video_edit_glsurfaceview_rl);

        // The same extra key is used when the result is passed on in next().
        video_path = getIntent().getStringExtra("video_path");
        //使用glsurfaceiew必须步骤
        video_edit_glsurfaceview.init(new IVideoSurface() {
            @Override
            public void onCreated(SurfaceTexture surfaceTexture) {
                mSurfaceTexture = surfaceTexture;
                initMediaPlayer(mSurfaceTexture);
            }
        });

    }

    //初始化视频播放器
    private void initMediaPlayer(SurfaceTexture surfaceTexture) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(video_path);
            // Wrapping the texture in a Surface sends decoded frames to the GL view, where the
            // selected filter is drawn over them.
            Surface surface = new Surface(surfaceTexture);
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Sizing runs after preparation, when the player can report the video's
                    // dimensions; playback starts only here.
                    VideoUtil.adaptiveSize(VideoEditActivity.this, mMediaPlayer, video_edit_glsurfaceview);
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting on completion makes the preview loop without end.
                    mMediaPlayer.start();
                }
            });
            // Returns at once; if setting the source throws, the error is only logged and the
            // preview never starts.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setListener() {
        video_edit_glsurfaceview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles video and music together, showing the play icon while paused.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        video_edit_play.setVisibility(View.VISIBLE);
                        mMediaPlayer.pause();
                        MusicPlayer.pause();
                    } else {
                        video_edit_play.setVisibility(View.GONE);
                        mMediaPlayer.start();
                        MusicPlayer.reStart();
                    }
                }
            }
        });


        //滤镜点击事件
        videoEffectDialog.setClickListener(new VideoEffectDialog.ClickListener() {
            @Override
            public void onclick(MagicFilterType magicFilterType) {
                // The type is stored before getFilter() is called because that call reads it from
                // ConfigUtils; it is also kept in my_magicFilterType for the export routes.
                ConfigUtils.getInstance().setMagicFilterType(magicFilterType);
                video_edit_glsurfaceview.setFilter(MagicFilterFactory.getFilter());
                my_magicFilterType=magicFilterType;
            }
        });


        video_edit_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        video_edit_next_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music takes priority because complex() applies any chosen filter itself after
                // muxing. NONE counts the same as no filter, and with neither the original file is
                // passed on unchanged.
                popupWindow = DialogTool.showLoading(VideoEditActivity.this, "制作中...");
                if (my_music != null) {
                    complex();
                } else if (my_magicFilterType != null && my_magicFilterType != MagicFilterType.NONE) {
                    startMediaCodec(video_path);
                } else {
                    next(video_path);
                }
            }
        });


        video_edit_yy_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraSelectMusicDialog.show();
            }
        });
        video_edit_lj_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoEffectDialog.show();
            }
        });
        video_edit_mh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The beautify button has no action beyond this long toast.
                Toast.makeText(VideoEditActivity.this, "此功能暂未开放", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Dismisses the loading popup and opens the result screen with the path under "video_path"; no
     * finish() is called, so this screen stays on the back stack.
     */
    private void next(String savePath) {
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
        Intent it = new Intent(this, ShowVideoInPhoneActivity.class);
        it.putExtra("video_path", savePath);
        startActivity(it);
    }

    public void CloseVolume() {
        // Zero on both channels mutes only the preview player, not the file.
        mMediaPlayer.setVolume(0, 0);
    }

    public void OpenVolume() {
        // 1.0 is the player's full volume on each channel.
        mMediaPlayer.setVolume(1, 1);
    }

    /**
     * 音频裁剪
     *
     * @param vLong   期望音频的长度
     */
    private boolean cutMusic(String inPath, String outPath, float vLong) {
        //将音乐复制到缓存目录
        String cachePath = RxFileTool.getDiskCacheDir(this) + "temple_cache.mp3";
        // The input is copied to a cache file first, so Audio parses the copy rather than the
        // original.
        RxFileTool.copy(inPath, cachePath);
        Audio audio;
        // Only a failure to parse the copy returns false; complex() then shows a toast and stops
        // the chain.
        try {
            audio = Audio.createAudioFromFile(new File(cachePath));
        } catch (Exception e) {
            Log.i(TAG, "cutMusic: 裁剪失败");
            e.printStackTrace();
            return false;
        }
        //时长为视频多长就剪多长
        AudioEditUtil.cutAudio(audio, outPath, 0, vLong / 1000);
        // vLong is in milliseconds, because complex() passes MediaPlayer.getDuration(), and
        // dividing by 1000 gives the end in seconds. For example, 15300 ms keeps 0 to 15.3 s.
        return true;
    }

    private void clearFile(String... s) {
        // Each given path is deleted in turn.
        for (String a : s) {
            RxFileTool.deleteFile(a);
        }
    }

    /**
     * 音频格式转换
     *
     * @param convertFile 要转换的文件
     * @param callback    转换回调
     * @param n           1==mp3转wav格式     2==wav转aac格式
     */
    private void converterAudio(File convertFile, IConvertCallback callback, int n) {
        // The WAV default also covers any n other than 1 or 2.
        AudioFormat audioFormat = AudioFormat.WAV;
        if (n == 1) {
            audioFormat = AudioFormat.WAV;
        } else if (n == 2) {
            audioFormat = AudioFormat.AAC;
        }
        // The result arrives through the callback rather than as a return value, which is why
        // complex() chains its steps inside callbacks.
        AndroidAudioConverter.with(this)
                .setFile(convertFile)
                .setFormat(audioFormat)
                .setCallback(callback)
                .convert();
    }


    private void complex() {
        //输出视频地址
        String videoOutPath = UserDir.DIY_VIDEO_CACHE + "complex_cache.mp4";
        //选择的音乐的地址
        final String musicPath = my_music.getPath();
        // The paths below are rebuilt from musicPath rather than taken from convertedFile. For
        // /x/song.mp3, top is /x/song, wavPath /x/song.wav, cutWavPath /x/song_cut.wav and outPath
        // /x/song_cut.aac. The code relies on each conversion writing beside its input under the
        // same base name, and musicPath must contain a dot or substring throws.
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                //原音乐地址
                String top = musicPath.substring(0, musicPath.lastIndexOf('.'));

                //做完裁剪的地址
                String outPath = top + "_cut.aac";
                //原音乐的wav地址
                String wavPath = top + ".wav";
                //裁剪完成的wav音乐地址
                String cutWavPath = top + "_cut.wav";
                //音频裁剪
                if (!cutMusic(wavPath, cutWavPath,mMediaPlayer.getDuration())) {
                    Toast.makeText(VideoEditActivity.this, "改变失败", Toast.LENGTH_LONG).show();
                    popupWindow.dismiss();
                    return;
                }
                //转换格式AAC
                File file = new File(cutWavPath);
                // Second stage: the trimmed WAV becomes the AAC file at outPath that muxerVideo
                // reads.
                IConvertCallback callback1 = new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        Log.i(TAG, "onSuccess: 转换格式成功");
                        // Muxing reads and writes whole files, so it runs on a worker thread, and
                        // every UI step from here is posted back with runOnUiThread.
                        new Thread(() -> {
                            try {
                                //与视频合成
                                muxerVideo(video_path, outPath, videoOutPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On a mux failure the toast and popup dismissal go to the UI
                                // thread, then the intermediate files are deleted and the thread
                                // ends.
                                runOnUiThread(() -> {
                                    Toast.makeText(VideoEditActivity.this, "改变失败", Toast.LENGTH_LONG).show();
                                    popupWindow.dismiss();
                                });
                                //清理垃圾
                                clearFile(cutWavPath, outPath, wavPath);
                                return;
                            }
                            // Filtering comes after muxing, so the render reads the file that
                            // already carries the music. Either way the three intermediate files
                            // are then deleted, while the selected music and videoOutPath are
                            // kept.
                            if (my_magicFilterType != null && my_magicFilterType != MagicFilterType.NONE) {
                                startMediaCodec(videoOutPath);
                            } else {
                                runOnUiThread(() -> {
                                    Toast.makeText(VideoEditActivity.this, "改变成功", Toast.LENGTH_LONG).show();
                                    next(videoOutPath);
                                });
                            }
                            //清理垃圾
                            clearFile(cutWavPath, outPath, wavPath);
                        }).start();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // Conversion to AAC failed, so the WAV files made so far are removed
                        // before the popup is dismissed.
                        Log.e(TAG, "onSuccess: 转换格式失败");
                        Toast.makeText(VideoEditActivity.this, "改变失败", Toast.LENGTH_LONG).show();
                        //清理垃圾
                        clearFile(cutWavPath, outPath, wavPath);
                        popupWindow.dismiss();
                    }
                };
                converterAudio(file, callback1, 2);
            }

            @Override
            public void onFailure(Exception error) {
                // The first conversion failed before any intermediate path was named, so nothing
                // is cleared here.
                Log.e(TAG, "onSuccess: 转换格式失败");
                Toast.makeText(VideoEditActivity.this, "改变失败", Toast.LENGTH_LONG).show();
                popupWindow.dismiss();
            }
        };
        // Starts the chain by converting the selected file to WAV.
        converterAudio(new File(musicPath), callback, 1);
    }

    private void startMediaCodec(String path) {
        // Fixed cache name, so each render overwrites the previous one.
        final String outputPath = UserDir.DIY_VIDEO_CACHE + "filter_cache.mp4";
        // The filter is built from the same ConfigUtils setting as the preview. mute(false) keeps
        // the audio track, so music muxed by complex() survives the render.
        mMp4Composer = new Mp4Composer(path, outputPath)
                .fillMode(FillMode.PRESERVE_ASPECT_FIT)
                .filter(MagicFilterFactory.getFilter())
                .mute(false)
                .flipHorizontal(false)
                .flipVertical(false)
                .listener(new Mp4Composer.Listener() {
                    @Override
                    public void onProgress(double progress) {
                        // Progress is a fraction; 0.456 logs as 45 because the cast truncates.
                        Log.d("MediaCodec", "filterVideo---onProgress: " + (int) (progress * 100));
                    }

                    @Override
                    public void onCompleted() {
                        Log.d("MediaCodec", "filterVideo---onCompleted");
                        // Listener calls may come off the UI thread, so the toast and next() are
                        // posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideoEditActivity.this, "视频处理成功", Toast.LENGTH_SHORT).show();
                                next(outputPath);

                            }
                        });
                    }

                    @Override
                    public void onCanceled() {


                    }

                    @Override
                    public void onFailed(Exception exception) {
                        Log.e("MediaCodec", "filterVideo---onFailed()");
                        // On failure only the popup is dismissed and the user stays on this
                        // screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideoEditActivity.this, "视频处理失败", Toast.LENGTH_SHORT).show();
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .start();

    }


    /**
     * 合成音视频
     *
     * @param videoPath 视频文件
     * @param audioPath 音频文件
     */
    private static void muxerVideo(String videoPath, String audioPath, String outPath) throws IOException {

        // The muxer and audio extractor are declared outside the try so the catch can release
        // whatever was created before the failure.
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = null;
        MediaMuxer mediaMuxer = null;
        try {
        videoExtractor.setDataSource(videoPath);
        MediaFormat outVideoFormat = null;
        int videoTrackIndex = -1;
        // Takes the first track whose MIME type starts with "video/"; if none does, the index
        // stays -1 and the format null.
        for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
            MediaFormat videoFormat = videoExtractor.getTrackFormat(i);
            if (videoFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                outVideoFormat = videoFormat;
                videoTrackIndex = i;
                break;
            }
        }
        audioExtractor = new MediaExtractor();
        audioExtractor.setDataSource(audioPath);
        MediaFormat outAudioFormat = null;
        int audioTrackIndex = -1;
        // Same search for the first "audio/" track in the AAC file.
        for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
            MediaFormat audioFormat = audioExtractor.getTrackFormat(i);
            if (audioFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                outAudioFormat = audioFormat;
                audioTrackIndex = i;
                break;
            }
        }
        videoExtractor.selectTrack(videoTrackIndex);
        audioExtractor.selectTrack(audioTrackIndex);
        MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
        // Both tracks are added before start(), as MediaMuxer requires; the returned indices, not
        // the extractor ones, address writes.
        mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int writeVideoTrackIndex = mediaMuxer.addTrack(outVideoFormat);
        int writeAudioTrackIndex = mediaMuxer.addTrack(outAudioFormat);
        Log.e("lzf_index", writeVideoTrackIndex + "  " + writeAudioTrackIndex);
        // One 512000-byte buffer is reused for every sample of both tracks.
        int maxChunkSize = 512000;
        mediaMuxer.start();
        ByteBuffer byteBuffer = ByteBuffer.allocate(maxChunkSize);
        long videoFrameIntervalUs = 0;

        // Probes the frame step. The first sample is skipped only when its flags equal
        // SAMPLE_FLAG_SYNC exactly, then two consecutive sample times are read.
        videoExtractor.readSampleData(byteBuffer, 0);
        if (videoExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
            videoExtractor.advance();
        }
        videoExtractor.readSampleData(byteBuffer, 0);
        long firstVideoPTS = videoExtractor.getSampleTime();
        videoExtractor.advance();
        long secondVideoPTS = videoExtractor.getSampleTime();
        // Every video sample's output time is built from this fixed step, not from the extractor's own
        // sample times. For 30 fps video the two timestamps differ by about 33333 µs, so sample n
        // (counting from 0) is written at (n + 1) × 33333 µs.
        videoFrameIntervalUs = Math.abs(secondVideoPTS - firstVideoPTS);
        videoExtractor.unselectTrack(videoTrackIndex);
        videoExtractor.selectTrack(videoTrackIndex);

        int chunkSize;
        // Copies samples until readSampleData returns a negative size at end of track; flags are
        // copied so key frames stay marked.
        while ((chunkSize = videoExtractor.readSampleData(byteBuffer, 0)) >= 0) {
            videoBufferInfo.size = chunkSize;
            videoBufferInfo.presentationTimeUs += videoFrameIntervalUs;
            videoBufferInfo.offset = 0;
            videoBufferInfo.flags = videoExtractor.getSampleFlags();
            mediaMuxer.writeSampleData(writeVideoTrackIndex, byteBuffer, videoBufferInfo);
            videoExtractor.advance();
        }
        // Audio is written after all video and keeps the extractor's own timestamps. It is not
        // trimmed here, since complex() already cut it to the video's length.
        while (true) {
            chunkSize = audioExtractor.readSampleData(byteBuffer, 0);
            if (chunkSize >= 0) {
                audioBufferInfo.size = chunkSize;
                audioBufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                audioBufferInfo.offset = 0;
                audioBufferInfo.flags = audioExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(writeAudioTrackIndex, byteBuffer, audioBufferInfo);
                audioExtractor.advance();
            } else {
                // Everything is stopped and released only here, after the audio track runs out.
                mediaMuxer.stop();
                mediaMuxer.release();
                videoExtractor.release();
                audioExtractor.release();
                return;
            }
        }
        } catch (IOException | RuntimeException e) {
            // Releases whatever was opened and rethrows the same exception to the caller.
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
            videoExtractor.release();
            if (audioExtractor != null) {
                audioExtractor.release();
            }
            throw e;
        }
    }

}

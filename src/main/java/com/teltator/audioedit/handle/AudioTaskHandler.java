/*
 * Cuts a time range out of an audio file on a background thread. The source is decoded to a
 * temporary WAV, read back as an Audio, cut into outPath, and the temporary file is deleted. The
 * listener hears success or fail on that worker thread.
 */
package com.teltator.audioedit.handle;

import android.os.Build;

import com.teltator.audioedit.bean.Audio;
import com.teltator.audioedit.callback.DecodeOperateInterface;
import com.teltator.audioedit.util.AudioEditUtil;
import com.teltator.audioedit.util.DecodeEngine;
import com.teltator.audioedit.util.FileUtils;

import java.io.File;

public class AudioTaskHandler {


	public void cutAudio(final String srcPath, final String outPath, final float startTime, final float endTime, final AudioTaskHandlerListener audioTaskHandlerListener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// srcPath must contain a '.', or substring(0, -1) throws. For example,
				// "/sdcard/a.mp3" gives "/sdcard/a_cut.wav".
				String filePrifix=srcPath.substring(0,srcPath.lastIndexOf('.'));
				String dstPath=filePrifix+"_cut.wav";
				decodeAudio(srcPath, dstPath);
				// Success of the decode is judged by whether the WAV exists, since the decode
				// callbacks are empty.
				if(!FileUtils.checkFileExist(dstPath)){
					audioTaskHandlerListener.fail();
					return;
				}
				Audio audio=getAudioFromPath(dstPath);
				if(audio==null){
					audioTaskHandlerListener.fail();
					return;
				}
				boolean cut=AudioEditUtil.cutAudio(audio, outPath, startTime, endTime);
				// The temporary WAV is deleted before the cut result is reported.
				new File(dstPath).delete();
				// Called on the worker thread.
				if(!cut){
					audioTaskHandlerListener.fail();
					return;
				}
				audioTaskHandlerListener.success();
			}
		}).start();
	}




	//解码
	public void decodeAudio(String audioSrcPath,String audioDstPath){
		DecodeEngine.getInstance().convertMusicFileToWaveFile(audioSrcPath, audioDstPath, new DecodeOperateInterface() {
			
			@Override
			public void updateDecodeProgress(int progress) {
			}
			
			@Override
			public void decodeSuccess() {
			}
			
			@Override
			public void decodeFail() {
			}
		}); 
	}
	
	
	/**
	 * Returns null if the file is missing, on API levels below 16, or when parsing throws.
	 */
	public static Audio getAudioFromPath(String path){
		if(!FileUtils.checkFileExist(path)){
			return null;
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			Audio audio = null;
			try {
				audio=Audio.createAudioFromFile(new File(path));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return audio;
		}else{
			return null;
		}
	}
	
	
	
	public interface AudioTaskHandlerListener{
		void success();
		void fail();
	}
	
}

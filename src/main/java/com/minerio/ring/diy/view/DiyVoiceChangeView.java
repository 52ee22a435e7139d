/*
 * Builds a compound voice-changer panel that reports a speed and pitch pair to one
 * VoiceChangeListener. The panel has two modes, switched by the diy_record_bsq and diy_record_zdy
 * tabs. The first is a horizontally scrolled preset list driven by DiyVoiceListAdapter, whose item
 * clicks forward the chosen VoiceType's speed and pitch. The second is a custom panel of two
 * SeekBars whose positions getTempo and getPitch convert to values. Every callback checks the
 * listener for null, so changes made before setVoiceChangeListener is called are dropped, not
 * queued.
 */
package com.minerio.ring.diy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.diy.adapter.DiyVoiceListAdapter;
import com.minerio.ring.diy.handler.VoiceTypeHandler;
import com.minerio.ring.diy.model.VoiceType;

import java.util.List;

public class DiyVoiceChangeView extends LinearLayout{

	/**
	 * Receives the effect to apply; speed and pitch come either from a preset VoiceType or from
	 * the custom seek bars.
	 */
	public interface VoiceChangeListener{
		public void change(float speed,float pitch);
	}
	private DiyVoiceListAdapter diyVoiceListAdapter;
	private LinearLayout diy_record_voice_type_list;
	private List<VoiceType> voiceTypeList;
	private Context context;

	private TextView diy_record_bsq,diy_record_zdy;
	private LinearLayout diy_record_voice_zdy_ll;
	private HorizontalScrollView diy_record_voice_type_list_sv;
	/**
	 * Single receiver, null until setVoiceChangeListener is called; each call replaces the
	 * previous one.
	 */
	private VoiceChangeListener voiceChangeListener;
	private SeekBar music_play_tempo,music_play_pitch;
	private TextView music_play_tempo_num,music_play_pitch_num;
	
	public DiyVoiceChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		
	}
	
	private void initView(){
		// The layout is inflated into this view first, because every findViewById below looks up
		// children that this call adds.
		View.inflate(context, R.layout.diy_voice_change_view, this);
		
		diy_record_voice_type_list = (LinearLayout)findViewById(R.id.diy_record_voice_type_list);
		
		// The adapter builds the preset rows inside diy_record_voice_type_list from the list
		// VoiceTypeHandler supplies.
		voiceTypeList = VoiceTypeHandler.initVoiceType();
		diyVoiceListAdapter = new DiyVoiceListAdapter(context, voiceTypeList);
		diyVoiceListAdapter.setView(diy_record_voice_type_list);
		diyVoiceListAdapter.setVoiceListItemClickListener(new DiyVoiceListAdapter.VoiceListItemClickListener() {
			
			@Override
			public void onItemClick(VoiceType vt) {
				
				if(voiceChangeListener!=null){
					voiceChangeListener.change(vt.getSpeed(), vt.getPitch());
				}
			}
		});
		
		diy_record_bsq = (TextView)findViewById(R.id.diy_record_bsq);
		diy_record_zdy = (TextView)findViewById(R.id.diy_record_zdy);
		diy_record_voice_zdy_ll = (LinearLayout)findViewById(R.id.diy_record_voice_zdy_ll);
		diy_record_voice_type_list_sv = (HorizontalScrollView)findViewById(R.id.diy_record_voice_type_list_sv);
		
		music_play_tempo = (SeekBar)findViewById(R.id.music_play_tempo);
		music_play_pitch = (SeekBar)findViewById(R.id.music_play_pitch);
		music_play_tempo_num = (TextView)findViewById(R.id.music_play_tempo_num);
		music_play_pitch_num = (TextView)findViewById(R.id.music_play_pitch_num);

		// Labels start from the seek bars' initial progress, so they match the bars before any
		// drag.
		music_play_tempo_num.setText("速度      "+getTempo());
		music_play_pitch_num.setText("音调      "+getPitch());
		
		// The label updates on every progress step, but the listener is notified only when the
		// drag ends, so one drag yields one change call.
		music_play_tempo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				change();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				music_play_tempo_num.setText("速度      "+getTempo());
			}
		});

		music_play_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				change();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				music_play_pitch_num.setText("音调      "+getPitch());
			}
		});
		
		
		// Selecting this tab highlights it, resets the other tab's styling and shows the preset
		// list in place of the custom panel; the zdy handler below does the mirror image.
		diy_record_bsq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				diy_record_bsq.setTextColor(Color.WHITE);
				diy_record_bsq.setBackgroundResource(R.drawable.diy_frame_red_left);

				diy_record_zdy.setTextColor(getResources().getColor(R.color.diy_red));
				diy_record_zdy.setBackgroundResource(0);
				
				diy_record_voice_zdy_ll.setVisibility(View.GONE);
				diy_record_voice_type_list_sv.setVisibility(View.VISIBLE);
			}
		});
		
		diy_record_zdy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				diy_record_zdy.setTextColor(Color.WHITE);
				diy_record_bsq.setBackgroundResource(0);
				diy_record_bsq.setTextColor(getResources().getColor(R.color.diy_red));
				diy_record_zdy.setBackgroundResource(R.drawable.diy_frame_red_right);

				diy_record_voice_zdy_ll.setVisibility(View.VISIBLE);
				diy_record_voice_type_list_sv.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Reports both custom seek bar values together, even when only one of them was moved.
	 */
	private void change(){
		if(voiceChangeListener!=null){
			voiceChangeListener.change(getTempo(),getPitch());
		}
	}
	
	/**
	 * Tempo is progress divided by 10 with a floor of 0.1: progress 15 gives 1.5, and progress 0
	 * gives 0.0, which is raised to 0.1, so a zero speed is never reported.
	 */
	private float getTempo(){
		float f = music_play_tempo.getProgress()/(float)10;
		if(f<0.1){
			f = (float)0.1;
		}
		return f;
	}
	
	/**
	 * Pitch is progress offset by 19: progress 19 gives 0, progress 0 gives -19 and progress 25
	 * gives 6.
	 */
	private float getPitch(){
		return music_play_pitch.getProgress()-19;
	}
	
	public void setVoiceChangeListener(VoiceChangeListener voiceChangeListener) {
		this.voiceChangeListener = voiceChangeListener;
	}
}

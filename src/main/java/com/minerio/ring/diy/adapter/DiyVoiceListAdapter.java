/*
 * Builds one inflated row per VoiceType inside a LinearLayout and keeps exactly one row
 * highlighted. The first setView call with a layout inflates the rows, adds them and stores them.
 * A click records the row's index in select and calls setView(null), which repaints every stored
 * row by position. It then hands the clicked VoiceType to the registered listener. setView(null)
 * reads the stored row at each list index, so the list size must match the rows inflated earlier.
 */
package com.minerio.ring.diy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.diy.model.VoiceType;

import java.util.ArrayList;
import java.util.List;

public class DiyVoiceListAdapter {
	private List<VoiceType> voiceTypeList;
	private Context context;
	/**
	 * Index of the highlighted row; it starts at 0, so the first entry is highlighted before any
	 * click.
	 */
	private int select = 0;
	private List<View> diy_voice_list_items;
	private VoiceListItemClickListener voiceListItemClickListener;
	
	public DiyVoiceListAdapter(Context context,List<VoiceType> voiceTypeList){
		this.context = context;
		this.voiceTypeList = voiceTypeList;
		diy_voice_list_items = new ArrayList<View>();
	}
	
	public void setView(LinearLayout ll){
		
		
		for(int i=0;i<voiceTypeList.size();i++){
			final int x = i;
			final VoiceType voiceType = voiceTypeList.get(i);
			View view = null;
			if(ll!=null){
				view = View.inflate(context, R.layout.diy_voice_list_item, null);
				diy_voice_list_items.add(view);
				ll.addView(view);
			}else{
				// A null layout reuses the rows already inflated, matched by position, so a call
				// with a real layout must come first or get(i) fails on the empty list.
				view = diy_voice_list_items.get(i);
			}
			RelativeLayout diy_voice_list_item_rl = (RelativeLayout) view.findViewById(R.id.diy_voice_list_item_rl);
			ImageView diy_voice_list_item_img = (ImageView) view.findViewById(R.id.diy_voice_list_item_img);
			TextView diy_voice_list_item_name = (TextView) view.findViewById(R.id.diy_voice_list_item_name);			
			
			diy_voice_list_item_name.setText(voiceType.getName());			
			diy_voice_list_item_img.setBackgroundResource(voiceType.getImg());
			diy_voice_list_item_rl.setBackgroundResource(voiceType.getImg_bg());
			// Only the selected row gets its own name colour and a visible background layout;
			// every other row gets diy_black and a gone layout.
			if(i==select){
				diy_voice_list_item_name.setTextColor(context.getResources().getColor(voiceType.getName_color()));
				diy_voice_list_item_rl.setVisibility(View.VISIBLE);
			}else{
				diy_voice_list_item_name.setTextColor(context.getResources().getColor(R.color.diy_black));
				diy_voice_list_item_rl.setVisibility(View.GONE);
			}
			
			// Each repaint installs a fresh listener; x and voiceType are captured per row, so a
			// click always reports the entry it was built for.
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					select = x;
					setView(null);
					if (voiceListItemClickListener!=null) {
						voiceListItemClickListener.onItemClick(voiceType);
					}
				}
			});
			
		}
		
		
	}
	
	
	public void setVoiceListItemClickListener(VoiceListItemClickListener voiceListItemClickListener) {
		this.voiceListItemClickListener = voiceListItemClickListener;
	}


	public interface VoiceListItemClickListener{
		public void onItemClick(VoiceType voiceType);
	}
	
}

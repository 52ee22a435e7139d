/*
 * Feeds a ListView of local Music items, highlighting the current track's name and toggling
 * playback when a row is tapped. Each tap starts or stops MusicPlayer, updates the Music play
 * flag, tells a hosting LocalMusicActivity whether a track is now selected, redraws the list and
 * finally calls the optional ClickListener. currentMusic is shared by every row and by the
 * completion callback, so a tap on a new row clears the previous track's play flag.
 */
package com.minerio.ring.diy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.diy.util.Music;
import com.minerio.ring.diy.util.MusicPlayer;
import com.app.videodiy.util.StringTool;

import java.util.List;

public class LoaclMusicListAdapter extends BaseAdapter {


    private Activity context;
    private List<Music> mMusicList;
    /**
     * When false, playMusic returns early, so a tap still flips the play flag and the selection
     * but plays no sound.
     */
    private boolean is_play = true;
    /**
     * Set on the first tap. Until then, the reset of the previous track in the click handler is
     * skipped.
     */
    private TextView currentName;
    private Music currentMusic;
    private ClickListener clickListener;
    public void setIs_play(boolean is_play) {
        this.is_play = is_play;
    }

    public LoaclMusicListAdapter(Activity context, List<Music> mMusicList) {
        this.context = context;
        this.mMusicList = mMusicList;
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
    }

    @Override
    public int getCount() {
        return mMusicList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Music music = mMusicList.get(position);
        // A fresh row view is inflated on every call; convertView is not reused.
        final View view = View.inflate(context, R.layout.diy_local_music_list_item, null);
        final TextView diy_local_music_list_name = (TextView) view.findViewById(R.id.diy_local_music_list_name);
        final TextView diy_local_music_list_singer = (TextView) view.findViewById(R.id.diy_local_music_list_singer);
        final TextView diy_local_music_list_time = (TextView) view.findViewById(R.id.diy_local_music_list_time);
        LinearLayout local_music_list_ll = (LinearLayout) view.findViewById(R.id.diy_local_music_list_ll);

        diy_local_music_list_name.setText(music.getName());
        // Compares by identity, so only the exact object stored as currentMusic turns red.
        // Filtered lists from the activity hold the same objects, so the highlight survives a
        // search.
        if (currentMusic == music) {
            diy_local_music_list_name.setTextColor(context.getResources().getColor(R.color.diy_red));
        } else {
            diy_local_music_list_name.setTextColor(context.getResources().getColor(R.color.diy_black));
        }
        if (music.getSinger() != null) {
            diy_local_music_list_singer.setText(music.getSinger());
        }
        // Duration is in milliseconds; for example, 185000 becomes 185 seconds before formatting.
        diy_local_music_list_time.setText(StringTool.formatTime(music.getDuration() / 1000L));
        local_music_list_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentName != null) {
                    // Clears the previous track's flag, so a later tap on that track starts it
                    // rather than stopping it.
                    if (currentMusic != music && currentMusic!=null) {
                        currentMusic.setPlay(false);
                    }
                }
                currentMusic = music;
                // A second tap on the playing row stops it and reports "not selected" to the
                // activity. A tap on a row that is not playing starts it and reports "selected".
                if (music.isPlay()) {
                    music.setPlay(false);
                    MusicPlayer.stop();
                    if (context instanceof LocalMusicActivity) {
                        ((LocalMusicActivity) context).isSelect(false);
                    }

                } else {
                    music.setPlay(true);
                    playMusic(music);
                    if (context instanceof LocalMusicActivity) {
                        ((LocalMusicActivity) context).isSelect(true);
                    }

                }
                currentName = diy_local_music_list_name;
                // Redraws every row so the red highlight moves to the tapped track.
                notifyDataSetChanged();
                if(clickListener!=null){
                    clickListener.click(music);
                }
            }
        });

        return view;
    }

    public void updateList(List<Music> musicList) {
        this.mMusicList = musicList;
        notifyDataSetChanged();
    }


    private void playMusic(Music audio) {
        if (!is_play) {
            return;
        }
        MusicPlayer.play(context, audio.getPath(), 0, new MusicPlayer.OnCompletionListener() {
            @Override
            public void updateRange(float range) {

            }

            @Override
            public void onCompletion() {
                // Clears the flag of whichever track is current when playback ends, so the next
                // tap on it starts it again.
                currentMusic.setPlay(false);
            }
        });


    }

    public interface ClickListener {
        void click(Music music);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

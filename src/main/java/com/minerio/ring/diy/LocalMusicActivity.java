/*
 * Lists music from the device's media store so the user can pick a track to edit. onCreate shows a
 * loading view and runs initData on a worker thread, then on the UI thread builds the adapter,
 * removes the loading view and applies any search text typed in the meantime. The search box
 * filters the list by name or singer. Row taps in the adapter call isSelect to swap the two
 * confirm buttons, and the active button hands the current track to MusicEditorActivity. Playback
 * started from the list stops when the activity is destroyed.
 */
package com.minerio.ring.diy;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.Music;
import com.minerio.ring.diy.util.MusicPlayer;
import com.minerio.ring.diy.util.SystemTool;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicActivity extends BasicsActivity {


    private TextView local_music_tips;
    private ListView local_music_list;
    /**
     * The unfiltered result of initData. The worker thread fills it before the adapter exists, and
     * afterwards it serves as the full list to restore when the query is cleared.
     */
    private List<Music> mMusicList;
    private LoaclMusicListAdapter loaclMusicListAdapter;
    private LinearLayout local_music_close;
    private EditText local_music_et;
    private RelativeLayout local_music_rl;
    private ImageView diy_local_music_icon;
    private Button local_music_qrsy0;
    /**
     * qrsy0 shows while no track is selected and qrsy1 once a track is playing. Only qrsy1 gets a
     * click listener here.
     */
    private Button local_music_qrsy1;
    private ImageView local_music_et_delete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.diy_local_music_activity);
        local_music_list = (ListView) findViewById(R.id.local_music_list);
        local_music_qrsy0 = (Button) findViewById(R.id.local_music_qrsy0);
        local_music_qrsy1 = (Button) findViewById(R.id.local_music_qrsy1);
        local_music_close = (LinearLayout)findViewById(R.id.local_music_close);
        local_music_et = (EditText) findViewById(R.id.local_music_et);
        local_music_rl = (RelativeLayout) findViewById(R.id.local_music_rl);
        diy_local_music_icon = (ImageView) findViewById(R.id.diy_local_music_icon);
        local_music_tips=(TextView)findViewById(R.id.local_music_tips);
        local_music_et_delete=(ImageView)findViewById(R.id.local_music_et_delete);
        mMusicList = new ArrayList<>();
        // The loading view is added to local_music_rl and removed again by the UI-thread runnable
        // once the list is ready.
        final View view = DialogTool.addLoading(this, local_music_rl,"加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because the media store query and row scan can be slow.
                // Until the runnable below starts, mMusicList is touched only here.
                initData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mMusicList.size()==0){
                            local_music_tips.setVisibility(View.VISIBLE);
                        }else{
                            local_music_tips.setVisibility(View.GONE);
                        }
                        loaclMusicListAdapter = new LoaclMusicListAdapter(LocalMusicActivity.this, mMusicList);
                        local_music_list.setAdapter(loaclMusicListAdapter);
                        local_music_rl.removeView(view);
                        // search does nothing while the adapter is null, so text typed during
                        // loading is applied here once the adapter exists.
                        String text = local_music_et.getText().toString();
                        if (!"".equals(text)) {
                            search(text);
                        }
                    }
                });

            }
        }).start();
        // Listeners are attached before loading finishes. Until the adapter exists, search returns
        // early and the text watcher only toggles the delete icon.
        setListener();
    }


    /**
     * 初始化音乐信息
     */
    private void initData() {
        // 查询媒体数据库
        Cursor cursor = getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.IS_MUSIC);

        // 遍历媒体数据库
        if (cursor != null) {
            // Each row yields one Music unless one of these holds: the file name is empty, the
            // path lies under the DIY ring folder, the file ends in .aac, or the duration is 2000
            // ms or less.
            while (cursor.moveToNext()) {
                // 歌曲名
                String fileName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                // 演唱者
                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // 歌曲路径
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // 歌曲长度
                long duration = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // 歌曲大小（读取后未使用）
                cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                if (ValueUtil.StringEmpty(fileName)) {
                    continue;
                }
                // 未知演唱者为 <unknown>
                String name = fileName;
                String singer = artist;
                // A file name containing a dash is read as singer-title. For example,
                // "Artist-Song.mp3" gives singer "Artist" and name "Song". Only the first two
                // parts count, so "A-B-C.mp3" gives name "B".
                if (!ValueUtil.StringEmpty(fileName) && fileName.contains("-")) {
                    // The -1 limit keeps trailing empty parts, so split[1] exists even when the
                    // name ends in a dash; for example, "Artist-" gives name "".
                    String[] split = fileName.split("-", -1);
                    singer = split[0];
                    if(split[1].contains(".")){
                        // Cuts at the first dot, so "Song.live.mp3" becomes "Song".
                        name = split[1].substring(0, split[1].indexOf('.'));
                    }else{
                        name=split[1];
                    }
                }else{
                    if(!ValueUtil.StringEmpty(fileName)&&fileName.contains(".")){
                        // With no dash, the media store artist stays as the singer and the name is
                        // cut at the first dot; for example, "track01.mp3" becomes "track01". A
                        // name without a dot is kept whole.
                        name = fileName.substring(0, fileName.indexOf('.'));
                    }
                }
                Log.e("name","------------"+singer);
                // The marker is replaced with a fixed display label. A singer taken from the file
                // name is checked as well.
                if ("<unknown>".equals(singer)) {
                    singer = "网络歌手";
                }
                boolean flag=true;
                // If the name starts with a space, replace removes every space in it, not only the
                // leading ones: " My Song" becomes "MySong". The loop then ends because no space
                // remains.
                while (flag){
                    if(name.startsWith(" ")){
                        name=name.replace(" ","");
                    }else{
                        flag=false;
                    }
                }

                //去除DIY铃声目录下的文件
                if(path.startsWith(UserDir.DIY_RING_DATA)){
                    continue;
                }
                //aac文件不显示
                if(path.endsWith(".aac")){
                    continue;
                }
                //去除时长不超过2秒的文件
                if(duration<=2000){
                    continue;
                }
                Music music = new Music(name, singer, duration, path);
                mMusicList.add(music);

            }
            cursor.close();
        }
    }


    private void setListener() {
        local_music_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        local_music_qrsy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // qrsy1 is shown only after a row starts playing, and that tap sets the adapter's
                // current track, which is read here. FLAG_ACTIVITY_CLEAR_TOP brings back an
                // existing MusicEditorActivity in the task, closing the activities above it,
                // instead of stacking a new one.
                finish();
                Intent intent = new Intent(LocalMusicActivity.this, MusicEditorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("path", loaclMusicListAdapter.getCurrentMusic().getPath());
                intent.putExtra("name", loaclMusicListAdapter.getCurrentMusic().getName());
                intent.putExtra("duration", loaclMusicListAdapter.getCurrentMusic().getDuration());
                startActivity(intent);
            }
        });
        local_music_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled; other actions return false and get default
                // handling. An empty query does nothing here because the text watcher already
                // restores the full list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = local_music_et.getText() + "";
                    if (!"".equals(text)) {
                        search(text);
                        SystemTool.closeKeyboard(LocalMusicActivity.this);
                    }
                    return true;
                }
                return false;
            }
        });
        local_music_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = local_music_et.getText().toString();
                // Emptying the box restores the unfiltered list and hides the delete icon. Before
                // loading finishes, only the icon changes.
                if ("".equals(text)) {
                    if (loaclMusicListAdapter != null) {
                        if(mMusicList.size()==0){
                            local_music_tips.setVisibility(View.VISIBLE);
                        }else{
                            local_music_tips.setVisibility(View.GONE);
                        }
                        loaclMusicListAdapter.updateList(mMusicList);
                    }
                    local_music_et_delete.setVisibility(View.GONE);
                } else {
                    local_music_et_delete.setVisibility(View.VISIBLE);
                    search(text);
                }
            }
        });

        local_music_et_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which restores the full list.
                local_music_et.setText("");
            }
        });

    }


    private void search(String s) {
        if (loaclMusicListAdapter == null) {
            return;
        }
        List<Music> list = new ArrayList<>();
        for (int i = 0; i < mMusicList.size(); i++) {
            Music music = mMusicList.get(i);
            // Case-sensitive substring match on the name or the singer. For example, "love"
            // matches "Lovely love" through its second word but does not match "Lovely" alone.
            if (music.getName().contains(s) || (music.getSinger() != null && music.getSinger().contains(s))) {
                list.add(music);
            }
        }
        if(list.size()==0){
            local_music_tips.setVisibility(View.VISIBLE);
        }else{
            local_music_tips.setVisibility(View.GONE);
        }
        // Hands the adapter a new list while mMusicList stays intact for when the query is
        // cleared.
        loaclMusicListAdapter.updateList(list);

    }

    /**
     * Called by the adapter after each row tap: true when a track has started playing, false when
     * it has stopped.
     */
    public void isSelect(boolean is){
        if(is){
            local_music_qrsy0.setVisibility(View.GONE);
            local_music_qrsy1.setVisibility(View.VISIBLE);
        }else{
            local_music_qrsy1.setVisibility(View.GONE);
            local_music_qrsy0.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any track started from the list so it does not keep playing after the screen
        // closes.
        MusicPlayer.stop();
    }

}

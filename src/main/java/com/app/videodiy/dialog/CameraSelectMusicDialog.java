/*
 * Drives an in-page bottom panel for picking a local audio clip. It looks up the panel's views
 * from the Activity, slides the panel in and out by animating translationY, and lists the device's
 * short MP3 files. The first show loads the library into mMusicList on a background thread and
 * hands it to a list adapter on the UI thread; later shows reuse that list. Taps on rows toggle
 * the selection held in my_music, and the search box filters mMusicList by name or singer into the
 * adapter. Selection changes and the done button are reported through ClickListener.
 */
package com.app.videodiy.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.diy.LoaclMusicListAdapter;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.diy.util.Music;
import com.minerio.ring.diy.util.MusicPlayer;
import com.minerio.ring.diy.util.SystemTool;

import java.util.ArrayList;
import java.util.List;

public class CameraSelectMusicDialog {
    private RelativeLayout video_diy_camera_music_layout;
    private TextView video_diy_camera_select_music_dialog_name;
    private TextView video_diy_camera_select_music_dialog_clear;
    private EditText video_diy_camera_select_music_dialog_et;
    private ImageView video_diy_camera_select_music_dialog_delete;
    private ListView video_diy_camera_select_music_dialog_list;
    private TextView video_diy_camera_select_music_dialog_close;
    private Activity context;

    /**
     * The panel's child views are looked up in the Activity's own layout rather than inflated, so
     * that layout must already contain every id used here.
     */
    public CameraSelectMusicDialog(Activity context, RelativeLayout video_diy_camera_music_layout) {
        this.context = context;
        this.video_diy_camera_music_layout = video_diy_camera_music_layout;
        video_diy_camera_select_music_dialog_name = context.findViewById(R.id.video_diy_camera_select_music_dialog_name);
        video_diy_camera_select_music_dialog_clear = context.findViewById(R.id.video_diy_camera_select_music_dialog_clear);
        // setFlags replaces all of the paint's flags with the underline flag, which is why
        // antialiasing is turned back on in the next line.
        video_diy_camera_select_music_dialog_clear.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        video_diy_camera_select_music_dialog_clear.getPaint().setAntiAlias(true);
        video_diy_camera_select_music_dialog_et = context.findViewById(R.id.video_diy_camera_select_music_dialog_et);
        video_diy_camera_select_music_dialog_delete = context.findViewById(R.id.video_diy_camera_select_music_dialog_delete);
        video_diy_camera_select_music_dialog_list = context.findViewById(R.id.video_diy_camera_select_music_dialog_list);
        video_diy_camera_select_music_dialog_close = context.findViewById(R.id.video_diy_camera_select_music_dialog_close);
        setListener();
    }

    /**
     * Full list of clips found on the device; it is filled on a background thread and then read by
     * search and by the empty-query reset.
     */
    private List<Music> mMusicList = new ArrayList<>();
    private LoaclMusicListAdapter loaclMusicListAdapter;

    public void setIs_play(boolean is_play) {
        this.is_play = is_play;
    }

    /**
     * Passed to the adapter only when the adapter is built, so a change after the first load does
     * not reach the existing adapter.
     */
    private boolean is_play = true;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListener clickListener;

    /**
     * 添加音乐列表
     */
    private void addList() {
        // Loading runs only while the list is empty, so a scan that finds no matching clips is
        // repeated on the next show.
        if (mMusicList.size() == 0) {
            // Overlay with a loading text, removed from the panel once the adapter is in place.
            View view = DialogTool.addLoading(context, video_diy_camera_music_layout, "加载中...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Queries the media store off the UI thread; the adapter and views below must
                    // be touched on the UI thread, hence runOnUiThread.
                    initData(context);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loaclMusicListAdapter = new LoaclMusicListAdapter(context, mMusicList);
                            loaclMusicListAdapter.setIs_play(is_play);
                            video_diy_camera_select_music_dialog_list.setAdapter(loaclMusicListAdapter);
                            video_diy_camera_music_layout.removeView(view);
                            loaclMusicListAdapter.setClickListener(new LoaclMusicListAdapter.ClickListener() {
                                @Override
                                public void click(Music music) {
                                    // Tapping the selected clip again (the same instance) clears
                                    // the selection, and tapping another one replaces it. The
                                    // listener receives the new value, which is null after a
                                    // deselect.
                                    if (my_music == music) {
                                        my_music = null;
                                        video_diy_camera_select_music_dialog_clear.setVisibility(View.GONE);
                                        video_diy_camera_select_music_dialog_name.setText("当前音乐：暂无");
                                    } else {
                                        my_music = music;
                                        video_diy_camera_select_music_dialog_clear.setVisibility(View.VISIBLE);
                                        video_diy_camera_select_music_dialog_name.setText("当前音乐：" + my_music.getName());
                                    }
                                    if (clickListener != null) {
                                        clickListener.click(my_music);
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Current selection shown in the name label; null means no clip is chosen.
     */
    private Music my_music;
    private Music confirm_music;

    public void show() {
        // Slides the panel from one panel height below its resting place up to 0. The panel is
        // made visible when the animation starts, so it can be seen while moving.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(video_diy_camera_music_layout, "translationY", video_diy_camera_music_layout.getHeight(), 0);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                video_diy_camera_music_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
        // The list load starts alongside the slide-in animation rather than after it.
        addList();
    }

    private void close() {
        // Reverse of show. The panel becomes INVISIBLE rather than GONE, at the end or on cancel,
        // so it keeps its size and the next show can start from getHeight().
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(video_diy_camera_music_layout, "translationY", 0, video_diy_camera_music_layout.getHeight());
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                video_diy_camera_music_layout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                video_diy_camera_music_layout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void setListener() {
        //关闭
        video_diy_camera_music_layout.setOnClickListener(view -> {
            close();
        });
        //完成
        video_diy_camera_select_music_dialog_close.setOnClickListener(view -> {
            close();
            if (clickListener != null) {
                clickListener.confirm();
            }
        });
        //清空
        video_diy_camera_select_music_dialog_clear.setOnClickListener(view -> {
            video_diy_camera_select_music_dialog_name.setText("当前音乐：暂无");
            video_diy_camera_select_music_dialog_clear.setVisibility(View.GONE);
            my_music.setPlay(false);
            my_music = null;
            MusicPlayer.stop();
            if (clickListener != null) {
                clickListener.click(null);
            }
            loaclMusicListAdapter.setCurrentMusic(my_music);
            loaclMusicListAdapter.notifyDataSetChanged();
        });
        video_diy_camera_select_music_dialog_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Concatenating with "" turns the Editable into a String.
                    String searchString = video_diy_camera_select_music_dialog_et.getText() + "";
                    // On the search key, an empty query is consumed without searching; the text
                    // watcher below already restores the full list when the box is emptied.
                    if (!"".equals(searchString)) {
                        search(searchString);
                        SystemTool.closeKeyboard(context);
                    }
                    return true;
                }
                return false;
            }
        });
        //文本框状态回调
        video_diy_camera_select_music_dialog_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = video_diy_camera_select_music_dialog_et.getText().toString();
                // Each edit re-filters the list. An empty box restores the full list and hides the
                // delete icon. The adapter null check covers edits made before the first load
                // finishes.
                if ("".equals(str)) {
                    if (loaclMusicListAdapter != null) {
                        loaclMusicListAdapter.updateList(mMusicList);
                    }
                    video_diy_camera_select_music_dialog_delete.setVisibility(View.GONE);
                } else {
                    video_diy_camera_select_music_dialog_delete.setVisibility(View.VISIBLE);
                    search(str);
                }
            }
        });
        //删除图片点击事件
        video_diy_camera_select_music_dialog_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged above, which restores the full
                // list.
                video_diy_camera_select_music_dialog_et.setText("");
            }
        });
    }

    /**
     * Builds a new list of clips whose name or singer contains the query as a case-sensitive
     * substring, e.g. "ab" matches "Crab" but not "ABBA"; mMusicList itself is left unchanged.
     */
    private void search(String searchString) {
        List<Music> searchMusic = new ArrayList<>();
        for (int i = 0; i < mMusicList.size(); i++) {
            Music music = mMusicList.get(i);
            // The singer is null-checked before matching; the name is not.
            if (music.getName().contains(searchString) || (music.getSinger() != null && music.getSinger().contains(searchString))) {
                searchMusic.add(music);
            }
        }
        if (loaclMusicListAdapter != null) {
            loaclMusicListAdapter.updateList(searchMusic);
        }
    }

    private void initData(Context context) {
        Cursor cursor;
        ContentResolver contentResolver = context.getContentResolver();
        // Reads the external-storage audio table with no selection filter, passing the IS_MUSIC
        // column as the sort order.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = new String[]{
                "audio/mpeg"
        };
        cursor = contentResolver.query(uri, null, selection, null, MediaStore.Audio.Media.IS_MUSIC);
        try {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if a column is missing; the RuntimeException catch
                // below logs it and keeps the clips read up to that point.
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String author = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Display names containing a hyphen are split on hyphens: the first part becomes
                // the author and the second part, cut at its first dot, becomes the title. E.g.
                // "Artist - Song.mp3" gives author "Artist " and name " Song"; any parts after a
                // second hyphen are dropped.
                if (name.contains("-")) {
                    String[] split = name.split("-", -1);
                    author = split[0];
                    if (split[1].contains(".")) {
                        name = split[1].substring(0, split[1].indexOf('.'));
                    } else {
                        name = split[1];
                    }
                } else {
                    // Without a hyphen the name is only cut at its first dot, so "my.song.mp3"
                    // becomes "my".
                    if (name.contains(".")) {
                        name = name.substring(0, name.indexOf('.'));
                    }
                }
                Log.e("name", "------------" + author);
                // The media store's placeholder for an unknown artist is replaced by a fixed
                // label.
                if ("<unknown>".equals(author)) {
                    author = "网络歌手";
                }
                // When the name begins with a space, replace removes every space in it, not only
                // the leading ones. So " Song Two" becomes "SongTwo", and the loop ends on its
                // second pass.
                boolean having_space = true;
                while (having_space) {
                    if (name.startsWith(" ")) {
                        name = name.replace(" ", "");
                    } else {
                        having_space = false;
                    }
                }
                // DURATION is in milliseconds, so only .mp3 files longer than 2 seconds and
                // shorter than 60 seconds are kept. A 45000 ms clip passes; a 60000 ms clip does
                // not.
                if (filePath.endsWith(".mp3") && time > 2000 && time < 60000) {
                    Music music = new Music(name, author, time, filePath);
                    mMusicList.add(music);
                }

            }
        }
        } catch (RuntimeException e) {
            Log.e("initData", "reading music list failed", e);
        } finally {
        // The cursor is closed in finally, both when the loop ends normally and when a
        // RuntimeException is caught.
        if (cursor != null) {
            cursor.close();
        }
        }
    }

    /**
     * click reports the current selection, which is null when cleared; confirm is sent only by the
     * done button.
     */
    public interface ClickListener {
        void click(Music music);

        void confirm();
    }
}

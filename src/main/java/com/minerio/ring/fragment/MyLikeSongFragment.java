/*
 * Shows the user's liked songs (type 2) as one unpaged list and handles the buttons on each row:
 * toggling a like, opening comments, sharing, playing through the shared music service,
 * downloading, and setting a ring. onCreateView loads the list, routes the adapter's button clicks
 * to setAdapterClick, and takes the media player from the service. It also starts a polling thread
 * whose messages let myHandler update the progress bar of the playing row. Each getMyLike response
 * replaces ringInfoList, and the click cases index it by row position. playPosition, shareId with
 * shareType, and flag with pollGeneration carry state between click handling, the share callback
 * and the polling loop.
 */
package com.minerio.ring.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.videodiy.util.UserDir;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.CommentActivity;
import com.minerio.ring.activity.MyLikeActivity;
import com.minerio.ring.adapter.MusicListAdapter;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.GetRingResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.RingInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我喜欢的歌曲
 */

public class MyLikeSongFragment extends Fragment {
    private String TAG = "MyLikeSongFragment";
    /**
     * Null until the first successful load, then replaced as a whole by each "200" response. Row
     * clicks read it by adapter position, so it must match the adapter's data.
     */
    private List<RingInfo> ringInfoList;
    private MusicListAdapter adapter;
    /**
     * The user is read when this object is created and again for each new view. Every request
     * below uses this reference.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    public HttpUtils httpUtils = new HttpUtils();

    private MediaPlayer mediaPlayer;

    private ImageView noMsgImg;
    private TextView songText;
    private ListView songListView;
    private LinearLayout noLinear;
    private static MyLikeSongFragment instance;

    // ---设置彩铃用到的Dialog--
    private SettingRingDialog settingRingDialog;
    private MyMusicService musicService;
    /**
     * Compared with the service's current page name. The play case sets the service to this same
     * name, so progress bars update only for playback started from this list.
     */
    private String currentListName = "likeSong";

    private int currentIndex = -1;
    // --记录当前下载音乐的id--
    private String downloadId = "";


    // --记录分享的类型--
    private int shareType = 0;
    // --记录分享的歌曲id--
    private String shareId = "";

    /**
     * Returns one shared instance, created on the first call. Later
     * calls get the same object and its fields until it is destroyed.
     */
    public static MyLikeSongFragment getFragment() {
        if (instance == null)
            instance = new MyLikeSongFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_like_song, null);
        userInfo = AppManager.getAppManager().getUserInfo();
        // -1 means no row has started playback in this view. The handler skips negative values.
        playPosition = -1;
        songListView = (ListView) view.findViewById(R.id.my_like_song_list);
        noLinear = (LinearLayout) view.findViewById(R.id.no_linear);
        noMsgImg = (ImageView) view.findViewById(R.id.no_msg_img);
        songText = (TextView) view.findViewById(R.id.like_song_text);
        adapter = new MusicListAdapter(getContext());
        songListView.setAdapter(adapter);
        adapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View v, int position) {
                // The row that starts playback is stored before the click is handled, because the
                // progress handler reads playPosition.
                if (v.getId() == R.id.llGroup) playPosition = position;
                setAdapterClick(v, position);
            }
        });
        getMyLike();

        // The service and player are fetched after the list request has been sent. That request is
        // asynchronous, so this order does not delay the list.
        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();

        currentIndex = -1;
        // -2 is the same value onComplete uses to clear the playing mark, so a new view starts
        // with no row marked as playing.
        adapter.setPlaying(-2);

        // This polls twice a second. The thread only posts message 1, and the handler updates the
        // views. The loop keeps going until onDestroy sets flag to false or a newer view starts
        // its own thread.
        flag = true;
        // Each new view increments pollGeneration. For example, once a second view raises it from
        // 1 to 2, the thread holding generation 1 sees the mismatch and exits on its next check.
        final int generation = ++pollGeneration;
        new Thread(){
            @Override
            public void run() {
                while (flag && generation == pollGeneration){
                    myHandler.sendEmptyMessage(1);
                    try{
                        // Sets the 500 ms interval. An interruption is only printed, and the loop
                        // continues.
                        Thread.sleep(500);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        return view;
    }

    private int playPosition;
    /**
     * Acts only when the player is playing, the service's current page is this list, and a row has
     * been chosen. Otherwise each tick does nothing.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(mediaPlayer != null && mediaPlayer.isPlaying() && musicService.getCurrentPage() != null && musicService.getCurrentPage().equals(currentListName)) {
                    if (playPosition >= 0) {
                        int position = playPosition;
                        int headPosition = songListView.getHeaderViewsCount();
                        int firstPosition = songListView.getFirstVisiblePosition();
                        int lastPosition = songListView.getLastVisiblePosition();
                        // ListView positions count header views, so the row index is shifted by
                        // the header count before it is compared with the visible range. Rows
                        // scrolled out of view are skipped.
                        if(position + headPosition < firstPosition || position + headPosition > lastPosition){

                        }else {
                            // Child indexes start at the first visible position. For example, with
                            // no headers, playPosition 5 and first visible 3, the row is child 2.
                            View view = songListView.getChildAt(position + headPosition - firstPosition);
                            MusicListAdapter.ViewHolder viewHolder = (MusicListAdapter.ViewHolder) view.getTag();
                            // The maximum is reset to the duration on every tick, so the bar
                            // measures milliseconds of the current track.
                            viewHolder.musicProgress.setMax(mediaPlayer.getDuration());
                            viewHolder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                }

            }
        }
    };

    /**
     * Written on the main thread and read by the polling thread. volatile makes a change visible
     * to the loop on its next check.
     */
    private volatile boolean flag = true;
    private volatile int pollGeneration = 0;

    /**
     * When playback completes, the playing mark is cleared with -2 and the list is redrawn.
     */
    public void onComplete(boolean isComplete) {
        if (isComplete) {
            adapter.setPlaying(-2);
            adapter.notifyDataSetChanged();
        }
    }

    public void onPrepare(boolean isPrepared) {
    }

    /**
     * Stores the pause state in MyApplication. When MyApplication.isFromPlayer is set, the row in
     * playPosition is marked as playing again.
     */
    public void onPause(boolean isPause) {
        MyApplication.isPause = isPause;
        if (MyApplication.isFromPlayer) {
            adapter.setPlaying(playPosition);
            adapter.notifyDataSetChanged();
        }
    }

    public void setAdapterClick(View v, final int num) {
        switch (v.getId()) {
            case R.id.music_like_linear:
                Map map = new HashMap();
                map.put("timestamp", MyApplication.getTime() + "");
                map.put("appKey", Comment.appkey);
                // Only timestamp and appKey are in the map when it is signed. userId and typeId
                // are added after signing.
                map.put("sign", Md5Util.sign(map, Comment.secret));
                map.put("userId", userInfo.getId());
                map.put("typeId", ringInfoList.get(num).getId());
                String url = URLUtils.getLike();
                RequestParams params = new RequestParams(map);
                params.put("type", Integer.valueOf("2"));
                HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        ClickCommentResultInfo clickCommentResultInfo = new Gson().fromJson(responseString, ClickCommentResultInfo.class);
                        // Only a "200" code flips the local state. For example, isLike 0 with
                        // likeNum 7 becomes 1 and 8, and a second successful toggle returns it to
                        // 0 and 7.
                        if (clickCommentResultInfo.getCode().equals("200")) {
                            AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1014, httpUtils, getContext());
                            if (ringInfoList.get(num).getIsLike() == 0) {
                                ringInfoList.get(num).setIsLike(1);
                                ringInfoList.get(num).setLikeNum(ringInfoList.get(num).getLikeNum() + 1);
                            } else {
                                ringInfoList.get(num).setIsLike(0);
                                ringInfoList.get(num).setLikeNum(ringInfoList.get(num).getLikeNum() - 1);
                            }
                            // Passes the same list with its changed row so the adapter redraws the
                            // like state.
                            adapter.setData(ringInfoList);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;

            case R.id.music_comment_linear:
                AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1016, httpUtils, getContext());
                String ringId = ringInfoList.get(num).getId();
                Intent intent = new Intent(getContext(), CommentActivity.class);
                // The activity receives the whole row and its id under separate keys.
                intent.putExtra("ring_info", ringInfoList.get(num));
                intent.putExtra("composeId", ringId);
                startActivity(intent);
                break;

            case R.id.music_share_linear:
                AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1015, httpUtils, getContext());
                UMImage image = new UMImage(getContext(), R.mipmap.share_img);
                UMWeb web = new UMWeb("http://ringshare.example:1020/cmweb/single.html?id=" + ringInfoList.get(num).getId() + "&type=1");
                web.setTitle(ringInfoList.get(num).getRingName());
                web.setThumb(image);
                web.setDescription("#草莓铃音");
                // Stores the id, and the type 2, before the share panel opens, because
                // shareListener.onResult reads them when it reports the share.
                shareId = ringInfoList.get(num).getId();
                shareType = 2;
                // The context is cast to MyLikeActivity, so this case needs the fragment to be
                // hosted in that activity.
                new ShareAction((MyLikeActivity) getContext()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;

            case R.id.llGroup:
                // The service and player are fetched here only if they are still null.
                if (musicService == null) {
                    musicService = AppManager.getAppManager().getMusicService();
                }
                if (adapter != null) {
                    if (mediaPlayer == null) {
                        mediaPlayer = musicService.getMediaPlayer();
                    }
                    musicService.start(ringInfoList.get(num));
                    // Setting the page to "likeSong" matches currentListName, which lets the
                    // progress handler update this list.
                    musicService.setCurrentPage("likeSong");
                    adapter.setPlaying(num);
                    adapter.notifyDataSetChanged();
                }

                // --添加音乐播放行为数据--
                AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1012, httpUtils, getContext());
                // The play is reported after playback has started.
                AppManager.setPlay(ringInfoList.get(num).getId(), httpUtils, getContext(), 0, null);
                break;

            case R.id.music_download_linear:
                final RingInfo ringInfo = ringInfoList.get(num);
                DownloadDialog dialog = new DownloadDialog(getContext(), R.style.MyDiaLog);
                // The dialog is shown first and is then given the download URL and the ring name.
                dialog.show();
                dialog.setUrl(ringInfo.getRingingDownloadUrl(), ringInfo.getRingName(), 1);
                break;

            case R.id.setting_linear:
                RingInfo info = ringInfoList.get(num);
                // The dialog gets a cache path built as UserDir.ringCachePath plus the ring name
                // plus ".mp3".
                String path = UserDir.ringCachePath + File.separator + info.getRingName() + ".mp3";
                settingRingDialog = new SettingRingDialog(getContext(), R.style.MyDiaLog);
                String ringingId = ringInfoList.get(num).getRingingId();
                settingRingDialog.setRingInfo(info);
                settingRingDialog.setPath(path);
                settingRingDialog.show();
                break;

            case R.id.setting_ring_linear:
                Map mapSet = new HashMap();
                mapSet.put("timestamp", MyApplication.getTime() + "");
                mapSet.put("appKey", Comment.appkey);
                // The signature again covers only timestamp and appKey. userId and ringId are
                // added after signing.
                mapSet.put("sign", Md5Util.sign(mapSet, Comment.secret));
                mapSet.put("userId", userInfo.getId());
                mapSet.put("ringId", ringInfoList.get(num).getRingingId());
                String urlSet = URLUtils.getSetRing();
                RequestParams paramsSet = new RequestParams(mapSet);
                httpUtils.setTimeOut(10000);
                HttpUtils.post(getContext(), urlSet, paramsSet, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        GetVipInfo getVipInfo = new Gson().fromJson(responseString, GetVipInfo.class);
                        // The action is recorded for every parsed response, before the code is
                        // checked.
                        AppManager.behaviorRecord(ringInfoList.get(num).getId(), 1020, httpUtils, getContext());
                        // "203" opens the order dialog. "202" opens the login dialog for a visitor
                        // (isVisitor "1") or the bind-phone dialog otherwise. "201" and "200" show
                        // a toast. Any other code shows nothing.
                        if (getVipInfo.getCode().equals("203")) {
                            OrderRingDialog dialog = new OrderRingDialog(getContext(), R.style.MyDiaLog);
                            dialog.show();
                        } else if (getVipInfo.getCode().equals("202")) {
                            // isVisitor is checked for null before equals is called on it.
                            if (userInfo.getIsVisitor() != null && userInfo.getIsVisitor().equals("1")) {
                                new LoginUserDialog(getContext()).show();
                            } else {
                                BindPhoneDialog dialog = new BindPhoneDialog(getContext(), R.style.MyDiaLog);
                                dialog.show();
                            }
                        } else if (getVipInfo.getCode().equals("201")) {
                            Toast.makeText(getContext(), "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (getVipInfo.getCode().equals("200")) {
                            Toast.makeText(getContext(), "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    private List<String> downloadName = new ArrayList<>();

    /**
     * Loads the whole liked list in one request, with no page number. Calling it again replaces
     * the list rather than appending.
     */
    public void getMyLike() {
        Map map = new HashMap();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        String url = URLUtils.getMyLikeList();
        RequestParams params = new RequestParams(map);
        params.put("type", Integer.valueOf("2"));
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the empty-state views are shown, but the adapter keeps whatever rows
                // it already had.
                songText.setVisibility(View.VISIBLE);
                noMsgImg.setVisibility(View.VISIBLE);
                noLinear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GetRingResultInfo getRingResultInfo = new Gson().fromJson(responseString, GetRingResultInfo.class);
                if (getRingResultInfo.getCode().equals("200")) {

                    ringInfoList = getRingResultInfo.getData();
                    // An empty list shows the empty state. A non-empty list hides only the outer
                    // container.
                    if (ringInfoList.size() == 0) {
                        songText.setVisibility(View.VISIBLE);
                        noMsgImg.setVisibility(View.VISIBLE);
                        noLinear.setVisibility(View.VISIBLE);
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }
                    adapter.setData(ringInfoList);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling thread sees flag false within about 500 ms and exits.
        flag = false;
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * onResult toasts success and reports the share using the shareType and shareId stored by the
     * share case. The report's response is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "成功了", Toast.LENGTH_LONG).show();
            Map map = new HashMap();
            map.put("timestamp", MyApplication.getTime() + "");
            map.put("appKey", Comment.appkey);
            map.put("sign", Md5Util.sign(map, Comment.secret));
            // The type is sent as text, "2" for a song share.
            map.put("type", shareType + "");
            map.put("id", shareId);
            map.put("userId", userInfo.getId());
            String url = URLUtils.getShare();
            RequestParams params = new RequestParams(map);
            HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure toast shows the text of the throwable's message.
            Toast.makeText(getContext(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}

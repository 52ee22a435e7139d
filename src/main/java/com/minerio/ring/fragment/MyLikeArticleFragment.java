/*
 * Shows the signed-in user's liked articles in a list and carries out every row button: liking,
 * sharing, opening articles or comments, playing a ring, downloading and setting rings.
 * onCreateView builds the adapter, takes the shared music service and its player, registers a
 * state listener and starts a background thread. That thread posts message 1 to myHandler every
 * 500 ms, and the handler moves the progress bar of the playing row. It then calls getMyLike to
 * fill musicArticleInfos. Row clicks reach setAdapterClick with a list position, and the network
 * callbacks read that same list again when their responses arrive.
 */
package com.minerio.ring.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.minerio.ring.activity.MoreArticleActivity;
import com.minerio.ring.activity.MyLikeActivity;
import com.minerio.ring.adapter.MoreArticleListAdapter;
import com.minerio.ring.dialog.BindPhoneDialog;
import com.minerio.ring.dialog.DownloadDialog;
import com.minerio.ring.dialog.LoginUserDialog;
import com.minerio.ring.dialog.OrderRingDialog;
import com.minerio.ring.dialog.SettingRingDialog;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.interfaces.MusicStateListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.GetVipInfo;
import com.minerio.ring.model.MusicArticleInfo;
import com.minerio.ring.model.MusicPubResultInfo;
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

public class MyLikeArticleFragment extends Fragment {

    /**
     * Created lazily by getFragment. onDestroy clears it only while it still points at the
     * destroyed object, so a newer instance is never dropped by an older one's teardown.
     */
    private static MyLikeArticleFragment instance;
    private String TAG = "MyLikeArticleFragment";
    private ListView listView;
    /**
     * Read when the fragment is constructed and again for each new view.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    /**
     * The same instance is passed to AppManager.behaviorRecord and AppManager.setPlay.
     * setTimeOut(10000) is called on it before the list request and the ring-setting request.
     */
    public HttpUtils httpUtils = new HttpUtils();
    /**
     * Backing list for the adapter: adapter.setData receives this same list, and a row position
     * indexes straight into it. getMyLike appends to it, so onCreateView empties it first.
     */
    private List<MusicArticleInfo> musicArticleInfos = new ArrayList<>();
    private MoreArticleListAdapter adapter;
    private int pageNum = 1;
    private MediaPlayer mediaPlayer;
    private MyMusicService musicService;
    /**
     * Row index this fragment last started playing, or -1 when none. It is reset to -1 for each
     * new view, and the progress handler only acts while it is 0 or more.
     */
    private int playPosition;
    /**
     * Timestamp in MyApplication.getTime units, used with lastPlay to ignore a repeated tap on the
     * same row.
     */
    private int currentIndex = -1;
    /**
     * Written to the service by setCurrentPage when a row starts playing. The handler moves bars
     * only while the service reports this same page, so audio started from another list does not
     * drive progress here.
     */
    private String currentListName = "likeArticle";
    /**
     * volatile because the progress thread reads it in its loop while the main thread writes it in
     * onCreateView and onDestroy.
     */
    private volatile boolean flag;
    /**
     * Holds the newest progress thread. An older thread sees a different value here and leaves its
     * loop, so only one thread keeps posting after the view is recreated.
     */
    private volatile Thread progressThread;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment, and messages sent from the worker thread are handled there.
     */
    private Handler myHandler = new Handler() {// 更新音乐中当前播放的进度
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Every check must pass before a view is touched: the player exists and is
                    // playing, the service's current page is this list, and a row has been
                    // started.
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && musicService.getCurrentPage() != null
                            && musicService.getCurrentPage().equals(currentListName) && playPosition >= 0) {
                        // Adapter rows sit after any header views, so the list position of a row
                        // is playPosition plus the header count. Example: one header and
                        // playPosition 5 give list position 6, which is drawn only while 6 lies
                        // between the first and last visible positions.
                        int headPosition = listView.getHeaderViewsCount();
                        int start = listView.getFirstVisiblePosition();// 第一个可见
                        int end = listView.getLastVisiblePosition();// 最后一个可见
                        if (playPosition + headPosition < start || playPosition + headPosition > end) {
                            //当前该view不可见
                        } else {
                            // getChildAt counts only visible children. With playPosition 5, first
                            // visible 3 and one header, the child index is 5 - 3 + 1 = 3.
                            View view = listView.getChildAt(playPosition - start + headPosition);
                            MoreArticleListAdapter.ViewHolder viewHolder = (MoreArticleListAdapter.ViewHolder) view.getTag();
                            // The max is set on every tick because the duration changes whenever
                            // another track starts.
                            viewHolder.musicProgress.setMax(mediaPlayer.getDuration());
                            viewHolder.musicProgress.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * articleText, noMsgImg and noLinear make up the empty state that getMyLike shows when no
     * liked articles come back.
     */
    private TextView articleText;
    private SettingRingDialog settingRingDialog;
    /**
     * Receives every state callback forwarded from the listener this fragment registers on the
     * service.
     */
    private MyLikeSongFragment myLikeSongFragment;
    private List<String> downloadName = new ArrayList<>();
    private String downloadId = "";
    private ImageView noMsgImg;
    private LinearLayout noLinear;

    /**
     * Hands out one shared instance and creates it on first use. After onDestroy has run on it,
     * the next call builds a fresh one.
     */
    public static MyLikeArticleFragment getFragment() {
        if (instance == null) {
            instance = new MyLikeArticleFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_like_article, null);
        // Read again here so the requests made by this view use the user who is current when the
        // view is created.
        userInfo = AppManager.getAppManager().getUserInfo();
        playPosition = -1;
        flag = true;
        myLikeSongFragment = MyLikeSongFragment.getFragment();
        // getMyLike appends with addAll, so a view created again without this clear would list
        // every article twice.
        if (musicArticleInfos != null && musicArticleInfos.size() > 0) {
            musicArticleInfos.clear();
        }
        listView = view.findViewById(R.id.my_like_article_list);
        noMsgImg = view.findViewById(R.id.no_msg_img);
        noLinear = view.findViewById(R.id.no_linear);
        articleText = view.findViewById(R.id.like_article_text);
        adapter = new MoreArticleListAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setListBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View v, int position) {
                setAdapterClick(v, position);
            }
        });
        // 服务
        musicService = AppManager.getAppManager().getMusicService();
        mediaPlayer = musicService.getMediaPlayer();
        // The service gets this fragment's listener each time a view is created. Each callback
        // updates this adapter and is then forwarded to myLikeSongFragment.
        musicService.setMusicStateListener(new MusicStateListener() {
            @Override
            public void OnComplete(boolean isComplete) {
                if (isComplete) {
                    // On completion the adapter gets -2 in place of a row index, and the list is
                    // redrawn.
                    adapter.setPlayNum(-2);
                    adapter.notifyDataSetChanged();
                }
                myLikeSongFragment.onComplete(isComplete);
            }

            @Override
            public void OnPause(boolean isPause) {
                // The pause state is stored globally in MyApplication before the list is redrawn
                // with the current play row.
                MyApplication.isPause = isPause;
                adapter.setPlayNum(playPosition);
                adapter.notifyDataSetChanged();
                myLikeSongFragment.onPause(isPause);
            }

            @Override
            public void OnPrepare(boolean isPrepare) {
                myLikeSongFragment.onPrepare(isPrepare);
            }
        });

        // Posts message 1 every 500 ms so the handler on the main thread can move the progress
        // bar; the loop stops once onDestroy clears flag or a newer view starts its own thread.
        Thread myThread = new Thread() {// 更新进度条的线程
            @Override
            public void run() {
                while (flag && progressThread == this) {
                    myHandler.sendEmptyMessage(1);
                    try {
                        // An interrupt is only printed; the loop keeps going until flag is cleared
                        // or a newer thread replaces it.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        // Assigned before start so that the loop condition progressThread == this already holds on
        // the thread's first check; started first, the thread could see the previous value and
        // exit at once.
        progressThread = myThread;
        myThread.start();
        // Called last because its callbacks write to the adapter and to the empty-state views
        // assigned above.
        getMyLike();
        return view;
    }

    /**
     * Asks the server for the liked list and appends the returned articles to musicArticleInfos.
     * It shows the empty state when there is nothing to list.
     */
    public void getMyLike() {
        Map map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        // The signature is taken while the map holds only timestamp and appKey. userId, and the
        // type parameter, are added after sign returns.
        map.put("sign", Md5Util.sign(map, Comment.secret));
        map.put("userId", userInfo.getId());
        String url = URLUtils.getMyLikeList();
        RequestParams params = new RequestParams(map);
        // type 1 is sent here and with article likes (typeId = newsId). The ring like further down
        // sends type 2 with the ring id.
        params.put("type", Integer.valueOf("1"));
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                MusicPubResultInfo musicPubResultInfo = gson.fromJson("" + responseString, MusicPubResultInfo.class);
                // Only code "200" changes the list. Any other code leaves the list and the views
                // as they were.
                if (musicPubResultInfo.getCode().equals("200")) {
                    musicArticleInfos.addAll(musicPubResultInfo.getData());
                    if (musicArticleInfos.size() == 0) {
                        articleText.setVisibility(View.VISIBLE);
                        noMsgImg.setVisibility(View.VISIBLE);
                        noLinear.setVisibility(View.VISIBLE);
                    } else {
                        noLinear.setVisibility(View.GONE);
                    }
                    adapter.setData(musicArticleInfos);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a network failure the empty state appears only when nothing is listed yet, so
                // rows already loaded stay visible.
                if (musicArticleInfos.size() == 0) {
                    articleText.setVisibility(View.VISIBLE);
                    noMsgImg.setVisibility(View.VISIBLE);
                    noLinear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private long nowPlay = 0;
    private long lastPlay = 0;

    /**
     * Dispatches a row click by the id of the clicked view. position is final because the HTTP
     * callbacks below read musicArticleInfos.get(position) again when the response arrives, not at
     * click time.
     */
    public void setAdapterClick(View v, final int position) {
        switch (v.getId()) {
            case R.id.music_pub_item_like_img:// 点赞
            case R.id.music_pub_no_ring_item_like_img:
                // Like or unlike for the article itself: the article's newsId is sent as typeId
                // with type 1, and the request is signed as in getMyLike.
                Map map1 = new HashMap<>();
                map1.put("timestamp", MyApplication.getTime() + "");
                map1.put("appKey", Comment.appkey);
                map1.put("sign", Md5Util.sign(map1, Comment.secret));
                map1.put("userId", userInfo.getId());
                map1.put("typeId", musicArticleInfos.get(position).getNewsId());
                String url1 = URLUtils.getLike();
                RequestParams params1 = new RequestParams(map1);
                params1.put("type", Integer.valueOf("1"));
                HttpUtils.post(getContext(), url1, params1, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo clickCommentResultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        if (clickCommentResultInfo.getCode().equals("200")) {
                            // The local like state flips only after the server answers "200", and
                            // the count moves by one. Example: isLike 1 and likeNum 8 become 0 and
                            // 7, and a second successful tap gives 1 and 8.
                            if (musicArticleInfos.get(position).getIsLike() == 1) {
                                musicArticleInfos.get(position).setIsLike(0);
                                musicArticleInfos.get(position).setLikeNum(musicArticleInfos.get(position).getLikeNum() - 1);
                            } else {
                                musicArticleInfos.get(position).setIsLike(1);
                                musicArticleInfos.get(position).setLikeNum(musicArticleInfos.get(position).getLikeNum() + 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });

                break;
            case R.id.music_pub_item_share_img: // 分享
            case R.id.music_pub_no_ring_share_img:
                UMImage image1 = new UMImage(getContext(), R.mipmap.share_img);//资源文件
                // The article share link carries the article's newsId, and its title is the
                // article title.
                UMWeb web = new UMWeb("http://share.example:1020/cmweb/article.html?id=" +
                        "" + musicArticleInfos.get(position).getNewsId() + "&type=2");
                web.setTitle(musicArticleInfos.get(position).getTitle());//标题
                web.setThumb(image1);  //缩略图
                web.setDescription("#草莓铃音");//描述

                // The cast needs the fragment to be hosted by MyLikeActivity; any other host
                // throws ClassCastException here.
                new ShareAction((MyLikeActivity) getContext()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();

                break;
            case R.id.music_pub_item_title:// 点击文章标题
            case R.id.music_pub_no_ring_item_title:
            case R.id.music_pub_item_more:// 获取更多文章
            case R.id.music_pub_no_ring_item_more:
                // The title and the "more" buttons of both row layouts lead to the same screen,
                // keyed by the article's typeId.
                Intent intent = new Intent(getContext(), MoreArticleActivity.class);
                intent.putExtra("typeId", musicArticleInfos.get(position).getTypeId());
                startActivity(intent);
                break;
            case R.id.llGroup:// 播放音乐和暂停音乐
                // A ring with no listen URL only shows a toast. The break skips the service, the
                // adapter and both records below.
                if (musicArticleInfos.get(position).getRing().getRingingListenUrl() == null || musicArticleInfos.get(position).getRing().getRingingListenUrl().length() == 0) {
                    Toast.makeText(getContext(), "该歌曲无法试听", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The service and player are fetched again if they are null, since this click can
                // arrive before or without the values set in onCreateView.
                if (musicService == null)
                    musicService = AppManager.getAppManager().getMusicService();
                if (mediaPlayer == null)
                    mediaPlayer = musicService.getMediaPlayer();
                if (adapter != null) {
                    lastPlay = nowPlay;
                    nowPlay = MyApplication.getTime();
                    // Double-tap guard. Taps at times 5000 and 5600 differ by 600, which is under
                    // 1000, so a second tap on the row already playing returns. A fast tap on a
                    // different row still plays.
                    if (nowPlay - lastPlay < 1000) {
                        if (playPosition == position) {
                            return;
                        }
                    }
                    // Set before start so that the progress handler's page check matches this list
                    // as soon as playback begins.
                    musicService.setCurrentPage(currentListName);// 在这里设置当前页面名字
                    if (mediaPlayer.isPlaying()) {
                        // Saves the position and length of the track still playing into
                        // MyApplication before the new ring replaces it.
                        MyApplication.playTime = mediaPlayer.getCurrentPosition();
                        MyApplication.musicLength = mediaPlayer.getDuration();
                    }
                    if (musicArticleInfos.get(position).getRing().getRingingId() == null || musicArticleInfos.get(position).getRing().getRingingId().length() == 0) {
                        Log.e("ring id", "null");
                    } else
                        Log.e("ring id", musicArticleInfos.get(position).getRing().getRingingId());
                    // The adapter is marked and playPosition updated before the service starts, so
                    // the redraw and the progress ticks point at the new row.
                    adapter.setPlayNum(position);
                    adapter.notifyDataSetChanged();
                    playPosition = position;
                    musicService.start(musicArticleInfos.get(position).getRing());
                }
                // Both records run for any click that passes the listen-URL check, including the
                // tap the guard above returns on.
                AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1012, httpUtils, getContext());
                AppManager.setPlay(musicArticleInfos.get(position).getRing().getId(), httpUtils, getContext(), 1, musicArticleInfos.get(position).getNewsId());
                break;
            case R.id.music_comment_linear: // 点击评论
                // The comment click is recorded first. The ring goes to CommentActivity as an
                // extra, with its id sent as composeId.
                AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1016, httpUtils, getContext());
                String id = musicArticleInfos.get(position).getRing().getId();
                Intent intent1 = new Intent(getContext(), CommentActivity.class);
                intent1.putExtra("ring_info", musicArticleInfos.get(position).getRing());
                intent1.putExtra("composeId", id);
                startActivity(intent1);
                break;
            case R.id.music_like_linear:// 点击点赞
                Map map = new HashMap<>();
                map.put("timestamp", MyApplication.getTime() + "");
                map.put("appKey", Comment.appkey);
                map.put("sign", Md5Util.sign(map, Comment.secret));
                map.put("userId", userInfo.getId());
                // Like for the ring inside the article: the ring id goes as typeId with type 2.
                map.put("typeId", musicArticleInfos.get(position).getRing().getId());
                String url = URLUtils.getLike();
                RequestParams params = new RequestParams(map);
                params.put("type", Integer.valueOf("2"));
                HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        ClickCommentResultInfo clickCommentResultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                        if (clickCommentResultInfo.getCode().equals("200")) {
                            // The like is recorded only after the server accepts it, before the
                            // local state is flipped the same way as for articles.
                            AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1014, httpUtils, getContext());
                            if (musicArticleInfos.get(position).getRing().getIsLike() == 1) {
                                musicArticleInfos.get(position).getRing().setIsLike(0);
                                musicArticleInfos.get(position).getRing().setLikeNum(
                                        musicArticleInfos.get(position).getRing().getLikeNum() - 1);
                            } else {
                                musicArticleInfos.get(position).getRing().setIsLike(1);
                                musicArticleInfos.get(position).getRing().setLikeNum(
                                        musicArticleInfos.get(position).getRing().getLikeNum() + 1);
                            }
                            // 列表子视图按可见位置取，需减去第一个可见项并加上表头数
                            View child = listView.getChildAt(position + listView.getHeaderViewsCount()
                                    - listView.getFirstVisiblePosition());
                            // A null child means the row is off screen. The list item is already
                            // updated, so only the in-place icon change is skipped.
                            if (child == null) {
                                return;
                            }
                            MoreArticleListAdapter.ViewHolder viewHolder =
                                    (MoreArticleListAdapter.ViewHolder) child.getTag();
                            // Just this row's like icon is swapped, without notifyDataSetChanged.
                            if (musicArticleInfos.get(position).getRing().getIsLike() == 0) {
                                viewHolder.musicLike.setImageResource(R.drawable.ic_unlike);
                            } else
                                viewHolder.musicLike.setImageResource(R.drawable.ic_like);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;

            case R.id.music_share_linear:// 分享
                // Recorded before the share panel opens, so it counts the tap whether or not the
                // share completes.
                AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1015, httpUtils, getContext());
                UMImage image2 = new UMImage(getContext(), R.mipmap.share_img);//资源文件
                UMWeb web2 = new UMWeb("http://share.example:1020/cmweb/single.html?"
                        + "id=" + musicArticleInfos.get(position).getRing().getId() + "&type=1");
                web2.setTitle(musicArticleInfos.get(position).getRing().getRingName());//标题
                web2.setThumb(image2);  //缩略图
                web2.setDescription("#草莓铃音");//描述

                new ShareAction((MyLikeActivity) getContext()).withMedia(web2)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
                break;

            case R.id.music_download_linear: // 彩铃下载
                RingInfo ring = musicArticleInfos.get(position).getRing();
                // The dialog is shown first and then given the ring's download URL, the ring name
                // and the value 1.
                DownloadDialog downloadDialog = new DownloadDialog(getContext(), R.style.MyDiaLog);
                downloadDialog.show();

                downloadDialog.setUrl(ring.getRingingDownloadUrl(), ring.getRingName(), 1);
                break;

            case R.id.setting_ring_linear:// 设置彩铃
                Map map3 = new HashMap<>();
                map3.put("timestamp", MyApplication.getTime() + "");
                map3.put("appKey", Comment.appkey);
                map3.put("sign", Md5Util.sign(map3, Comment.secret));
                map3.put("userId", userInfo.getId());
                // The ring's ringingId is sent here, not its id as in the like and comment
                // requests, and no type parameter is added.
                map3.put("ringId", musicArticleInfos.get(position).getRing().getRingingId());
                String url3 = URLUtils.getSetRing();
                RequestParams params3 = new RequestParams(map3);
                httpUtils.setTimeOut(10000);
                HttpUtils.post(getContext(), url3, params3, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Gson gson = new Gson();
                        GetVipInfo getVipInfo = gson.fromJson(responseString, GetVipInfo.class);
                        // Recorded for every response that parses, before the code is checked.
                        AppManager.behaviorRecord(musicArticleInfos.get(position).getRing().getId(), 1020, httpUtils, getContext());
                        // The four codes handled are 203, 202, 201 and 200. Any other code shows
                        // nothing.
                        if (getVipInfo.getCode().equals("203")) {  // 彩铃未到货
                            OrderRingDialog orderRingDialog = new OrderRingDialog(getContext(), R.style.MyDiaLog);
                            orderRingDialog.show();
                        } else if (getVipInfo.getCode().equals("202")) {  // 未绑定手机号码
                            // For code 202, visitor accounts (isVisitor "1") get the login dialog
                            // and every other account gets the phone-binding dialog.
                            if (userInfo.getIsVisitor() != null && userInfo.getIsVisitor().equals("1")) {
                                LoginUserDialog loginUserDialog = new LoginUserDialog(getContext());
                                loginUserDialog.show();
                            } else {
                                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(getContext(), R.style.MyDiaLog);
                                bindPhoneDialog.show();
                            }
                        } else if (getVipInfo.getCode().equals("201")) {   // 彩铃设置失败
                            Toast.makeText(getContext(), "彩铃设置失败", Toast.LENGTH_SHORT).show();
                        } else if (getVipInfo.getCode().equals("200")) { // 彩铃设置成功
                            Toast.makeText(getContext(), "彩铃设置成功。", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
                break;

            case R.id.setting_linear:// 手机铃声
                // The local file path is the ring cache directory plus the ring name as it stands
                // plus ".mp3", and it is handed to the dialog with the ring.
                String path = UserDir.ringCachePath + File.separator
                        + musicArticleInfos.get(position).getRing().getRingName() + ".mp3";
                musicArticleInfos.get(position).getRing().getRingingId();
                // A new dialog is built for each click and kept in settingRingDialog.
                settingRingDialog = new SettingRingDialog(getContext(), R.style.MyDiaLog);
                settingRingDialog.setRingInfo(musicArticleInfos.get(position).getRing());
                settingRingDialog.setPath(path);
                settingRingDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the article share and the ring share. Only success and error show a toast; start
     * and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error toast appends the throwable's message to the failure text.
            Toast.makeText(getContext(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing flag makes the progress thread leave its loop within one 500 ms sleep, so no
        // more messages reach myHandler.
        flag = false;
        if (instance == this) {
            instance = null;
        }
    }
}

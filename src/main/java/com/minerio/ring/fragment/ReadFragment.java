/*
 * Shows a paged list of the current user's messages, fetched from the server twenty at a time and
 * extended by pull-to-refresh and load-more gestures. onCreateView wires the list, adapter and
 * refresh layout, then getMyMessage posts a signed request whose callback either replaces the list
 * (page 1) or appends to it, and toggles an empty-state view. setMsg pushes a single incoming
 * message to the top of the same list. clickView uses the tapped row's position in that list to
 * open the matching detail screen. pageNum and myMessageInfos are shared by all of these paths.
 */
package com.minerio.ring.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.AlbumDetailActivity;
import com.minerio.ring.activity.BillboradActivity;
import com.minerio.ring.activity.CommentDetailActivity;
import com.minerio.ring.activity.MusicArticleDetaiActivity;
import com.minerio.ring.activity.VideoCommentActivity;
import com.minerio.ring.adapter.NewMessageAdapter;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.GetMessageResultInfo;
import com.minerio.ring.model.MyMessageInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 已读页面
 *
 */
public class ReadFragment extends Fragment {

    /**
     * Read when the object is built and again for each new view, so a later user sees their own
     * messages.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();
    private TextView myMessageText;
    private NewMessageAdapter adapter;
    private ListView listView;
    private HttpUtils httpUtils = new HttpUtils();
    private List<MyMessageInfo> myMessageInfos = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Page to request next. A value of 1 means the response replaces the list, and higher values
     * append to it. Load-more raises it before the request, and onFailure lowers it again.
     */
    private int pageNum = 1;
    private ImageView noMsgImg;
    private LinearLayout noLinear;
    /**
     * Backing field for getFragment. Because it is static, the fragment and its message list
     * outlive any single view.
     */
    private static ReadFragment instance = null;

    /**
     * Every call returns the same object, so the list persists across uses; each new view starts
     * again from page 1 for the current user.
     */
    public static ReadFragment getFragment() {
        if (null == instance) {
            instance = new ReadFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_no_read_frgment, null);
        userInfo = AppManager.getAppManager().getUserInfo();
        pageNum = 1;
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fresh_layout);
        listView = (ListView) view.findViewById(R.id.list);
        // A new adapter is built for each view, and it shows nothing until getMyMessage or setMsg
        // calls setData.
        adapter = new NewMessageAdapter(getContext());
        listView.setAdapter(adapter);
        // Row buttons report the tapped view and the row position, and clickView maps them to a
        // detail screen.
        adapter.setBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int i) {
                clickView(view,i);
            }
        });
        noMsgImg = (ImageView) view.findViewById(R.id.no_msg_img);
        noLinear = (LinearLayout) view.findViewById(R.id.no_linear);
        myMessageText = (TextView) view.findViewById(R.id.my_message_text);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull resets to page 1, so the response replaces the whole list rather than
                // appending to it.
                pageNum = 1;
                getMyMessage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends any refresh animation still running before the next page is requested.
                refreshLayout.finishRefresh();
                // Advanced before the request. If the request fails, onFailure decrements it so a
                // retry asks for the same page: page 3 failing leaves pageNum at 2, and the next
                // load-more asks for page 3 again.
                pageNum++;
                getMyMessage();
            }
        });
        // Initial load of page 1 for the freshly built view.
        getMyMessage();
        return view;
    }

    public void getMyMessage(){
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("timestamp", MyApplication.getTime()+"");
        dataMap.put("appKey", Comment.appkey);
        // The signature is computed over the map as it stands here, so it covers only timestamp
        // and appKey. userId, the paging fields and readType are added afterwards and are not part
        // of it. Moving a put above this line changes the signature that is sent.
        dataMap.put("sign", Md5Util.sign(dataMap, Comment.secret));
        dataMap.put("userId", userInfo.getId());
        dataMap.put("pageNum", String.valueOf(pageNum));
        // Every request asks for twenty rows.
        dataMap.put("pageSize", "20");
        dataMap.put("readType", "1");
        String url = URLUtils.getMyMessage();
        RequestParams params = new RequestParams(dataMap);
        // Timeout in milliseconds: 10000 is ten seconds.
        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                myMessageText.setText("消息加载失败");
                // Ends whichever animation started the request: refresh for page 1 and load-more
                // otherwise. The list itself is left as it was.
                if (pageNum==1){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                    pageNum--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pageNum==1){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                }
                Gson gson = new Gson();
                GetMessageResultInfo messageResultInfo = gson.fromJson(responseString, GetMessageResultInfo.class);
                // Any code other than "200" leaves the list, the adapter and the empty-state views
                // unchanged.
                if (messageResultInfo.getCode().equals("200")){
                    if (pageNum==1){
                        // Page 1 replaces the list object. A null data field becomes an empty
                        // list, so later appends and setMsg still have a list to add to.
                        myMessageInfos = messageResultInfo.getData() != null
                                ? messageResultInfo.getData() : new ArrayList<MyMessageInfo>();
                    }else if (messageResultInfo.getData() != null){
                        // Later pages append, and a null data field adds nothing.
                        myMessageInfos.addAll(messageResultInfo.getData());
                    }
                    // The empty state depends on the whole accumulated list, not on the page just
                    // received. If that list is empty on page 2 or later, a toast also reports
                    // that there are no more messages.
                    if (null==myMessageInfos||myMessageInfos.size()<=0){
                        myMessageText.setText("暂未收到任何消息");
                        noMsgImg.setVisibility(View.VISIBLE);
                        noLinear.setVisibility(View.VISIBLE);
                        if (pageNum != 1)
                            Toast.makeText(getContext(),
                                    "没有更多的消息", Toast.LENGTH_SHORT).show();
                    }else{
                        // With rows present, the status text and empty-state views are hidden and
                        // the adapter is given the current list.
                        myMessageText.setVisibility(View.GONE);
                        adapter.setData(myMessageInfos);
                        noMsgImg.setVisibility(View.GONE);
                        noLinear.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 收到新消息时插入列表顶部并刷新显示
     */
    public void setMsg(MyMessageInfo myMessageInfo){
        // Does nothing until onCreateView has created the adapter. After that, the message goes to
        // index 0 so the newest appears first, which shifts every other row's position up by one.
        if (null!=myMessageInfos&&null!=adapter){
            myMessageInfos.add(0,myMessageInfo);
            adapter.setData(myMessageInfos);
            if (null!=myMessageInfos&&myMessageInfos.size()>0){
                noMsgImg.setVisibility(View.GONE);
                noLinear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * i is the adapter's row position and indexes myMessageInfos directly, so the adapter and this
     * field must hold the same list in the same order.
     */
    public void clickView(View view,int i){
        switch (view.getId()){
            case R.id.llGroup:
                Intent commentIntent = new Intent(getContext(), CommentDetailActivity.class);
                // A tap on the group area opens comment details and passes the message's ring
                // object as the "ringInfo" extra.
                commentIntent.putExtra("ringInfo",myMessageInfos.get(i).getRing());
                startActivity(commentIntent);
                break;
            case R.id.ll_article:
                // composeType picks the target screen. Values "1", "4" and "6" have their own
                // activities, and any other value falls through to the billboard screen. Each
                // screen receives getComposeId(): the article screen under "newsId" and the others
                // under "albumId".
                switch (myMessageInfos.get(i).getComposeType()){
                    case "1":
                        //跳转文章详情
                        Intent articleIntent = new Intent(getContext(), MusicArticleDetaiActivity.class);
                        articleIntent.putExtra("newsId",myMessageInfos.get(i).getComposeId());
                        startActivity(articleIntent);
                        break;
                    case "4":
                        //跳转专辑详情
                        Intent intent = new Intent(getContext(), AlbumDetailActivity.class);
                        intent.putExtra("albumId",myMessageInfos.get(i).getComposeId());
                        startActivity(intent);
                        break;
                    case "6":
                        //跳转短视频详情
                        Intent videoIntent = new Intent(getContext(), VideoCommentActivity.class);
                        videoIntent.putExtra("albumId",myMessageInfos.get(i).getComposeId());
                        startActivity(videoIntent);
                        break;
                    default:
                        //跳转综合动态详情
                        Intent billboardIntent = new Intent(getContext(), BillboradActivity.class);
                        billboardIntent.putExtra("albumId",myMessageInfos.get(i).getComposeId());
                        startActivity(billboardIntent);
                        break;
                }
                break;
        }
    }
}

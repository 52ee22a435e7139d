/*
 * Loads the signed-in user's dynamic messages from the server in pages of 20, shows them in a
 * pull-to-refresh list and opens a matching detail screen when an item is tapped. A
 * pull-to-refresh sets pageNum to 1 and replaces the list, while load-more increments pageNum and
 * appends to it. Each response handler keeps the page it asked for, so it stops the right
 * indicator and can roll back pageNum after a failed load-more. After a non-empty load, update_dot
 * reports unread messages through GetDynamicMsgHandle, and setRead marks every message read
 * locally. One shared instance comes from getFragment, so its fields outlive any single view.
 */
package com.minerio.ring.activity5.view;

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
import com.minerio.ring.activity.BillboradActivity;
import com.minerio.ring.activity.VideoShortPlayActivity;
import com.minerio.ring.activity5.AlbumDetailActivity;
import com.minerio.ring.activity5.CommentDetailActivity;
import com.minerio.ring.activity5.MusicArticleDetaiActivity;
import com.minerio.ring.adapter.NewMessageAdapter;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.GetMessageResultInfo;
import com.minerio.ring.model.MyMessageInfo;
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
 * 弹窗-动态消息
 */


public class DynamicMsgFragment extends Fragment {

    private NewMessageAdapter adapter;
    /**
     * Backing list for the adapter and for click lookups by position; page 1 replaces it and later
     * pages append to it.
     */
    private List<MyMessageInfo> myMessageInfos = new ArrayList<>();
    /**
     * Held statically and created lazily by getFragment, so pageNum, the list and the listener
     * survive between views.
     */
    private static DynamicMsgFragment instance;
    private TextView myMessageText;
    private HttpUtils httpUtils=new HttpUtils();
    private ImageView noMsgImg;
    private LinearLayout noLinear;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based number of the page most recently requested.
     */
    private int  pageNum=1;
    public boolean  isClear=false;

    public static DynamicMsgFragment getFragment() {
        if (instance == null) {
            instance = new DynamicMsgFragment();
        }
        return instance;
    }
    /**
     * Optional listener; when it is null, update_dot reports nothing.
     */
    private GetDynamicMsgHandle getDynamicMsgHandle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_no_read_frgment, null);
        listView = (ListView) view.findViewById(R.id.list);
        adapter = new NewMessageAdapter(getContext());
        adapter.setShow(true);
        listView.setAdapter(adapter);
        adapter.setBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                clickView(view, position);
            }
        });
         noMsgImg=(ImageView)view.findViewById(R.id.no_msg_img);
         noLinear=(LinearLayout)view.findViewById(R.id.no_linear) ;
         myMessageText=(TextView)view.findViewById(R.id.my_message_text);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum=1;
                getMyMessage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // Stops any refresh animation that is still running before the next page is
                // requested.
                refreshlayout.finishRefresh();
                pageNum++;
                getMyMessage();
            }
        });
        // The shared instance keeps pageNum, so a new view starts again from page 1.
        pageNum=1;
        getMyMessage();

        return view;
    }

    //获取消息数据
    public void getMyMessage( ){
        Map<String, String> params = new HashMap<>();
        // timestamp, appKey and sign are request fields whose values come from the application and
        // Comment constants.
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        // sign is called while the map holds only timestamp and appKey; userId, pageNum and
        // pageSize are put after it.
        params.put("sign", Md5Util.sign(params, Comment.secret));
        params.put("userId", AppManager.getAppManager().getUserInfo().getId());
        params.put("pageNum",String.valueOf(pageNum));
        params.put("pageSize","20");
        String api = URLUtils.getMyMessage();
        RequestParams requestParams = new RequestParams(params);
        httpUtils.setTimeOut(10000);
        // pageNum can change before the response arrives, because another refresh or load-more may
        // start, so the callbacks use this copy.
        final int page=pageNum;
        httpUtils.post(getContext(), api, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                myMessageText.setText("消息加载失败");
                // The requested page tells a pull-to-refresh (page 1) from a load-more, so the matching
                // indicator is stopped.
                if(page==1){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                    // Undoes the load-more increment so the next load-more asks for the same page
                    // again. For example, if page 3 fails, pageNum goes back to 2. It is skipped
                    // if pageNum has moved on since the request.
                    if(pageNum==page) pageNum--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(page==1){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                }
                Gson gson = new Gson();
                    GetMessageResultInfo  resultInfo=gson.fromJson(responseString,GetMessageResultInfo.class);
                    // code is compared as a string; any other value leaves the list and views
                    // unchanged, though the indicator has already stopped.
                    if(resultInfo.getCode().equals("200")){
                        if(page==1){
                            // A page-1 result replaces the list, and null data becomes an empty
                            // list, which then shows the empty-state views.
                            myMessageInfos=resultInfo.getData()!=null?resultInfo.getData():new ArrayList<MyMessageInfo>();
                        }else if(resultInfo.getData()!=null){
                            myMessageInfos.addAll(resultInfo.getData());
                        }
                        if(myMessageInfos!=null&&myMessageInfos.size()>0){
                            myMessageText.setVisibility(View.GONE);
                            // The adapter gets the same list object, so later appends change what
                            // the adapter holds.
                            adapter.setData(myMessageInfos);
                            if(isClear){
                            }
                            noMsgImg.setVisibility(View.GONE);
                            noLinear.setVisibility(View.GONE);
                            update_dot();
                        }else{
                            myMessageText.setText("暂未收到任何消息");
                            noMsgImg.setVisibility(View.VISIBLE);
                            noLinear.setVisibility(View.VISIBLE);
                            // The no-more toast appears only when the whole list is empty and the
                            // current page is not 1.
                            if(pageNum!=1)
                                Toast.makeText(getContext(),"没有更多的消息",Toast.LENGTH_SHORT).show();
                        }
                    }


            }

        });
    }


    //列表项点击
    public void clickView(View view, int position) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_new_message_list_item://点击整个item
            case R.id.ll_article:
                // position indexes myMessageInfos, the same list that was handed to the adapter.
                MyMessageInfo messageInfo = myMessageInfos.get(position);
                switch (messageInfo.getComposeType()) {
                    case "6":
                        intent = new Intent(getContext(), VideoShortPlayActivity.class);
                        intent.putExtra("videoId", messageInfo.getComposeId());
                        break;
                    case "1":
                        intent = new Intent(getContext(), MusicArticleDetaiActivity.class);
                        intent.putExtra("toComment", true);
                        // For type "1" the screen scrolls to commentId; for any other type it uses
                        // toCommentId.
                        if (messageInfo.getType().equals("1")) {
                            intent.putExtra("current_commentId", messageInfo.getCommentId());

                        } else {
                            intent.putExtra("current_commentId", messageInfo.getToCommentId());
                        }

                        intent.putExtra("newsId", messageInfo.getComposeId());
                        // Only this branch marks the message read, and only locally, by setting
                        // state "1" and redrawing the list.
                        messageInfo.setState("1");
                        adapter.notifyDataSetChanged();
                        break;
                    case "4":
                        intent = new Intent(getContext(), AlbumDetailActivity.class);
                        intent.putExtra("albumId", messageInfo.getComposeId());
                        break;
                    default:
                        intent = new Intent(getContext(), BillboradActivity.class);
                        intent.putExtra("albumId", messageInfo.getComposeId());
                }
            // The cases above have no break, so control falls into this case with intent already
            // set and skips this block. Only a direct tap on llGroup builds the
            // CommentDetailActivity intent here, and it returns before reaching default.
            case R.id.llGroup:
                if (intent == null) {
                    intent = new Intent(getContext(), CommentDetailActivity.class);
                    intent.putExtra("ringInfo", myMessageInfos.get(position).getRing());
                    startActivity(intent);
                    return;
                }
            default:
                // Reached only by falling through from the item cases with a non-null intent.
                startActivity(intent);
        }
    }


    /**
     * Calls finish(true) at most once, for the first message whose state is "0", and never calls
     * it with false.
     */
    private void update_dot() {
        for (int i = 0; i < myMessageInfos.size(); i++) {
            if ("0".equals(myMessageInfos.get(i).getState())) {//1的时候已读
                if (getDynamicMsgHandle != null)
                    getDynamicMsgHandle.finish(true);
                break;
            }
        }
    }

    //用于更新评论及收藏小圆点信息
    public interface GetDynamicMsgHandle {
        /**
         * update_dot only ever passes true.
         */
        public void finish(boolean d);
    }

    public void setGetDynamicMsgHandle(GetDynamicMsgHandle getDynamicMsgHandle) {
        this.getDynamicMsgHandle = getDynamicMsgHandle;
    }

    /**
     * Changes only the local state of each message and redraws the list; it makes no request.
     */
    public void setRead(){
        if(myMessageInfos.size()>0){
            for (int i=0;i<myMessageInfos.size();i++){
                myMessageInfos.get(i).setState("1");
            }
            adapter.notifyDataSetChanged();
        }
    }
}

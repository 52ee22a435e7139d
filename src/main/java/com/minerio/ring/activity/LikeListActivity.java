/*
 * Shows a list of like entries for one content item behind a back button that closes the screen.
 * onCreate reads the item id from the intent extra "likeId", attaches an empty adapter to the
 * list, then calls getLikeInfo. That method sends a signed POST for the first page of up to 20
 * entries, parses the JSON reply with Gson and passes a non-empty result to the adapter.
 */
package com.minerio.ring.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.LikeListAdapter;
import com.minerio.ring.model.GetLikeImgInfo;
import com.minerio.ring.model.LikeImgInfo;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class LikeListActivity extends AppCompatActivity
{
    private ListView likeListView;
    private LikeListAdapter adapter;
    private String newsId;
    private HttpUtils httpUtils = new HttpUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        findViewById(R.id.like_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This must be read before getLikeInfo runs at the end of onCreate, because the request
        // sends it as contentId; if the extra is absent this is null.
        newsId = getIntent().getStringExtra("likeId");
        likeListView = (ListView) findViewById(R.id.like_list);
        adapter = new LikeListAdapter(this);
        likeListView.setAdapter(adapter);
        getLikeInfo();
    }

    private List<LikeImgInfo> likeImgInfos;
    public void getLikeInfo()
    {
        Map<String,String> params = new HashMap<>();
        params.put("timestamp",MyApplication.getTime()+"");
        params.put("appKey", Comment.appkey);
        // signature covers only the parameters added so far
        params.put("sign", Md5Util.sign(params,Comment.secret));
        // Because contentId and the paging values are put after the sign line, moving them above
        // it would change which values the signature covers.
        params.put("contentId",newsId);
        // Only page 1 is ever requested here, so at most 20 entries are shown.
        params.put("pageNum","1");
        params.put("pageSize","20");
        HttpUtils.post(this, URLUtils.getLikeList(), new RequestParams(params), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                GetLikeImgInfo getLikeImgInfo = gson.fromJson(responseString,GetLikeImgInfo.class);
                // Success is judged by the code field in the response body, not by the HTTP status
                // code.
                if(getLikeImgInfo.getCode().equals("200"))
                {
                    List<LikeImgInfo> data = getLikeImgInfo.getData();
                    // A null or empty list leaves the adapter untouched, so the list stays empty
                    // on first load.
                    if(data!=null && data.size()>0)
                    {
                        adapter.setData(data);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures are ignored, and the list keeps its current contents without any
                // message.
                return;
            }
        });
    }
}

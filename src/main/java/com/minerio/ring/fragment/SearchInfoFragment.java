/*
 * Search start screen that shows a removable list of past search words and a grid of hot words
 * fetched from the server. Tapping an entry of either kind hands the word to the DoSearch
 * callback. Deleting one history entry or clearing all of them changes searchList and reports the
 * new list through InfoChangeListener. History arrives from outside via setSearchInfo, which
 * touches the header and list views, so onCreateView must have run first. SearchInfoAdapter reads
 * searchList directly, so each change to the list is followed by notifyDataSetChanged.
 */
package com.minerio.ring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.adapter.WordAdpater;
import com.minerio.ring.model.HotSearchResultInfo;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.MyGridView;
import com.minerio.ring.view.MyListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SearchInfoFragment extends Fragment {

    private LinearLayout searchInfoLinear;
    private MyListView searchHistoryList;
    private MyGridView hotSearchList;
    /**
     * History drawn by SearchInfoAdapter. setSearchInfo swaps in the caller's own list object, and
     * from then on deletions and de-duplication here also change the caller's list.
     */
    private LinkedList<String> searchList = new LinkedList<>();
    /**
     * Created together with the fragment and reused by every view it creates.
     */
    private SearchInfoAdapter adapter = new SearchInfoAdapter();
    private DoSearch doSearchListener;
    private InfoChangeListener infoChangeListener;
    private TextView clearText;
    private TextView changeText;
    private HttpUtils httpUtils = new HttpUtils();
    private WordAdpater wordAdpater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_info,null);
        searchInfoLinear = view.findViewById(R.id.search_info_head);
        searchHistoryList = view.findViewById(R.id.search_info_list);
        hotSearchList = view.findViewById(R.id.hot_search_list);
        clearText = view.findViewById(R.id.search_info_clear);
        changeText = view.findViewById(R.id.search_info_change);
        searchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The word is read back from the row's text view rather than from searchList.
                // setDoSearchListener must have been called first, because the listener is invoked
                // directly.
                String keyWord = ((TextView)view.findViewById(R.id.item_info)).getText().toString();
                if (null!=keyWord){
                    doSearchListener.doSearch(keyWord);
                }
            }
        });
        hotSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hot words are read from the row's word_text view, with the same listener
                // requirement as the history list.
                String keyWord = ((TextView)view.findViewById(R.id.word_text)).getText().toString();
                if (null!=keyWord){
                    doSearchListener.doSearch(keyWord);
                }
            }
        });
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //换一批词汇
                getHotSearchInfo();
            }
        });
        // The hot-word request is asynchronous, so the grid fills in after the view is returned,
        // while the history setup happens right away.
        getHotSearchInfo();
        showInfo();
        return view;
    }

    public void getHotSearchInfo(){
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("timestamp", MyApplication.getTime()+"");
        dataMap.put("appKey", Comment.appkey);
        dataMap.put("sign", Md5Util.sign(dataMap, Comment.secret));
        String url = URLUtils.getHotSearch();
        RequestParams params = new RequestParams(dataMap);
        // Asks for nine hot words. The value is put on params only, so it is not part of the
        // signed fields.
        params.put("pageSize",Integer.valueOf("9"));
        httpUtils.setTimeOut(10*1000);
        HttpUtils.post(getContext(),url,params,new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                HotSearchResultInfo hotSearchResultInfo = gson.fromJson(s, HotSearchResultInfo.class);
                // Only a "200" code updates the grid. Failures and other codes leave the previous
                // words showing.
                if (hotSearchResultInfo.getCode().equals("200")){
                    showHotSearchInfo(hotSearchResultInfo.getData());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    public void showHotSearchInfo(List<String> hotList){
        // A fresh adapter for each response replaces the grid's contents as a whole.
        wordAdpater = new WordAdpater(getContext(),hotList);
        hotSearchList.setAdapter(wordAdpater);
    }

    public void showInfo(){
        // Hides the header and list when there is no history and leaves their visibility unchanged
        // otherwise. setSearchInfo is what makes them visible.
        if (null==searchList||searchList.size()==0){
            searchInfoLinear.setVisibility(View.GONE);
            searchHistoryList.setVisibility(View.GONE);
        }
        searchHistoryList.setAdapter(adapter);
        // Row delete buttons call back here with the row position. The entry is removed, the new
        // list is reported, and the header and list are hidden once the last entry is gone.
        adapter.setIsChangeListener(new InfoChange() {
            @Override
            public void deleteInfo(int i) {
                searchList.remove(i);
                infoChangeListener.InfoChangeListener(searchList);
                if (searchList.size()==0){
                    searchInfoLinear.setVisibility(View.GONE);
                    searchHistoryList.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the same list object that InfoChangeListener then receives.
                searchList.clear();
                searchInfoLinear.setVisibility(View.GONE);
                searchHistoryList.setVisibility(View.GONE);
                infoChangeListener.InfoChangeListener(searchList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setSearchInfo(LinkedList<String> searchInfo){
        // Clears the list currently held, which may be one a caller passed in earlier, before
        // adopting searchInfo itself.
        searchList.clear();
        searchList = searchInfo;
        // The views are shown for a non-empty list. Duplicates are then removed, keeping the first
        // occurrence of each word.
        if (searchInfo.size()>0){
            searchInfoLinear.setVisibility(View.VISIBLE);
            searchHistoryList.setVisibility(View.VISIBLE);
        }
        removeDuplicate(searchList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws one row per searchList entry, each with a text and a delete icon. Row positions equal
     * list indexes.
     */
    class SearchInfoAdapter extends BaseAdapter{

        private InfoChange infoChange;

        @Override

        public void notifyDataSetChanged() {
            // Each refresh drops the first empty-string entry, if there is one, before the row
            // count is read again.
            if (searchList.contains("")){
                searchList.remove("");
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return searchList.size();
        }

        @Override
        public Object getItem(int i) {
            return searchList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled row reuses the holder stored in its tag, and a new row creates and tags
            // one.
            ViewHolder viewHolder = new ViewHolder();
            if (null==view){
                view = LayoutInflater.from(getContext()).inflate(R.layout.search_history_item,null);
                viewHolder.info = view.findViewById(R.id.item_info);
                viewHolder.delete = view.findViewById(R.id.item_delete);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.info.setText(searchList.get(i));
            // The listener is rebound on every bind, so a recycled row deletes its current
            // position i and not the position it was first built for.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoChange.deleteInfo(i);
                }
            });
            return view;
        }

        void setIsChangeListener(InfoChange infoChange){
            this.infoChange = infoChange;
        }

    }

    /**
     * 根据坐标移除相关的数据
     */
    private interface InfoChange{
        void deleteInfo(int i);
    }

    /**
     * 执行搜索相关的逻辑
     */
    public interface DoSearch{
        void doSearch(String keyWord);
    }

    /**
     * 回调搜索记录的变化
     */
    public interface InfoChangeListener{
        void InfoChangeListener(LinkedList<String> list);
    }

    /**
     * 设置相关的回调方法
     */
    public void setDoSearchListener(DoSearch doSearch){
        this.doSearchListener = doSearch;
    }

    public void setInfoChangeListener(InfoChangeListener listener){
        this.infoChangeListener = listener;
    }

    public LinkedList<String> getSearchInfo(){
        return searchList;
    }

    class ViewHolder{
        ImageView delete;
        TextView info;
    }

    /**
     * 给一个集合相关的去重相关的工作
     */
    public static void removeDuplicate(LinkedList arlList) {
        // Keeps the first occurrence of each value and preserves order. The inner loop walks from
        // the end down toward i, so a removal only shifts elements that were already checked.
        // Example: [a,b,a,c,b] becomes [a,b,c,b] at i=0 and [a,b,c] at i=1, after which the loop
        // ends.
        for (int i = 0; i < arlList.size() - 1; i++) {
            for (int j = arlList.size() - 1; j > i; j--) {
                if (arlList.get(j).equals(arlList.get(i))) {
                    arlList.remove(j);
                }
            }
        }
    }

}

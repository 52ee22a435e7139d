/*
 * Backs a ListView of notification rows built from a list of RespondInfo, picking a layout per
 * message type (0, 1 or 2) and dimming rows whose isRead is 1. Each row gets three click handlers:
 * one opens a target screen, one marks the item read and one deletes it. All three change the
 * shared list or the item and then call notifyDataSetChanged, so the whole list redraws from the
 * updated data. Read state goes to the server through PushHandler.readPush or through setRead,
 * which posts a signed request.
 */
package com.minerio.ring.activity5.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity.PublishRefuseActivity;
import com.minerio.ring.activity5.MyWebView;
import com.minerio.ring.activity5.handle.PushHandler;
import com.minerio.ring.diy.MyPublishActivity;
import com.minerio.ring.model.RespondInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.DimenUtil;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.vondear.rxtool.RxActivityTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SystemMessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor keeps the caller's list object, so the delete handler's remove shrinks that
     * same list.
     */
    private List<RespondInfo> dataLsit;

    public SystemMessageAdapter(Context context, List<RespondInfo> dataLsit) {
        this.context = context;
        this.dataLsit = dataLsit;
    }

    @Override
    public int getCount() {
        return dataLsit.size();
    }

    @Override
    public Object getItem(int position) {
        return dataLsit.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids of later rows shift after a delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not used, so every visibility,
        // colour and listener below is set again for each row.
        View inflate = View.inflate(context, R.layout.notification_view,null);

        RelativeLayout notificationRl = inflate.findViewById(R.id.notification_rl);
        RelativeLayout notificationMsgRl = inflate.findViewById(R.id.notification_msg_rl);
        TextView notificationTitle = inflate.findViewById(R.id.notification_title);
        TextView notificationText = inflate.findViewById(R.id.notification_text);
        ImageView notificationLargeIcon = inflate.findViewById(R.id.notification_large_icon);
        TextView notificationKfTxt = inflate.findViewById(R.id.notification_kf_txt);
        TextView notificationDjckTxt = inflate.findViewById(R.id.notification_djck_txt);
        RelativeLayout notificationRlDot = inflate.findViewById(R.id.notification_rl_dot);
        RelativeLayout notificationKfTxtDot = inflate.findViewById(R.id.notification_kf_txt_dot);
        TextView notificationKfYd = inflate.findViewById(R.id.notification_kf_yd);
        TextView notificationKfDl = inflate.findViewById(R.id.notification_kf_dl);
        LinearLayout notificationMenu = inflate.findViewById(R.id.notification_menu);

        final RespondInfo respondInfo = dataLsit.get(position);
        // Type 0 shows only the single-line text block, while types 1 and 2 fill the title and
        // text block with an optional image; for any other type the inflated layout keeps its own
        // defaults.
        if (respondInfo.getType() == 0) {  //客服消息
            notificationRl.setVisibility(View.GONE);
            notificationKfTxt.setVisibility(View.VISIBLE);
            notificationKfTxt.setText(respondInfo.getTitle());

        } else {
            if (respondInfo.getType() == 1) { //活动
                notificationRl.setVisibility(View.VISIBLE);
                notificationKfTxt.setVisibility(View.GONE);
                // A null picture URL hides the image view instead of leaving the layout's default
                // in place.
                if (respondInfo.getPicUrl() != null){
                    Glide.with(context).load(respondInfo.getPicUrl()).asBitmap().into(notificationLargeIcon);
                    notificationLargeIcon.setVisibility(View.VISIBLE);
                } else {
                    notificationLargeIcon.setVisibility(View.GONE);
                }
                notificationTitle.setText("【活动】" + respondInfo.getTitle());
                notificationText.setText(respondInfo.getContent());
            } else if (respondInfo.getType() == 2) {  //投稿
                notificationTitle.setText(respondInfo.getTitle());
                notificationText.setText(respondInfo.getContent());

                if (respondInfo.getPicUrl() != null){
                    Glide.with(context).load(respondInfo.getPicUrl()).asBitmap().into(notificationLargeIcon);
                    notificationLargeIcon.setVisibility(View.VISIBLE);
                } else {
                    notificationLargeIcon.setVisibility(View.GONE);
                }
            }
        }

        // Only isRead == 1 counts as read; read rows draw text at alpha 100 of 255, hide both dots
        // and the mark-read button, and narrow the menu from 110dp to 55dp, while unread rows use
        // full alpha and bold the single-line text.
        if (respondInfo.getIsRead() == 1) {
            notificationKfTxt.setTextColor(Color.argb(100,00,00,00));
            notificationKfTxt.getPaint().setFakeBoldText(false);
            notificationTitle.setTextColor(Color.argb(100,00,00,00));
            notificationText.setTextColor(Color.argb(100,00,00,00));
            notificationDjckTxt.setTextColor(Color.argb(100,00,00,00));

            notificationRlDot.setVisibility(View.GONE);
            notificationKfTxtDot.setVisibility(View.GONE);

            notificationKfYd.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dp2px(context,55), LinearLayout.LayoutParams.MATCH_PARENT);
            notificationMenu.setLayoutParams(lp);
        } else {
            notificationKfTxt.setTextColor(Color.argb(255,00,00,00));
            notificationKfTxt.getPaint().setFakeBoldText(true); //加粗
            notificationTitle.setTextColor(Color.argb(255,00,00,00));
            notificationText.setTextColor(Color.argb(255,00,00,00));
            notificationDjckTxt.setTextColor(Color.argb(255,00,00,00));

            // The unread dot sits next to the block that is actually shown: beside the single-line
            // text for type 0 and beside the title block otherwise.
            if (respondInfo.getType() == 0) {
                notificationRlDot.setVisibility(View.GONE);
                notificationKfTxtDot.setVisibility(View.VISIBLE);
            } else {
                notificationRlDot.setVisibility(View.VISIBLE);
                notificationKfTxtDot.setVisibility(View.GONE);
            }
            notificationKfYd.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dp2px(context,110), LinearLayout.LayoutParams.MATCH_PARENT);
            notificationMenu.setLayoutParams(lp);
        }

        notificationMsgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the web view with the link URL, the item id as push_id and a fixed
                // display name; type 1 opens nothing but is still marked read below.
                if (respondInfo.getType() == 0){
                    Intent intent = new Intent(context, MyWebView.class);
                    intent.putExtra("url",respondInfo.getLinkUrl());
                    intent.putExtra("push_id",respondInfo.getId());
                    intent.putExtra("name","草莓小蜜");
                    context.startActivity(intent);
                } else if (respondInfo.getType() == 2){
                    //投稿
                    if (respondInfo.getState() == -1){
                        // A state of -1 passes the refusal reason under "reason" to
                        // PublishRefuseActivity; any other state opens MyPublishActivity with no
                        // extras.
                        Bundle bundle = new Bundle();
                        bundle.putString("reason",respondInfo.getReason());
                        RxActivityTool.skipActivity(context, PublishRefuseActivity.class,bundle);
                    } else {
                        RxActivityTool.skipActivity(context, MyPublishActivity.class);
                    }
                }
                // An unread activity or submission notice is reported to the server from this row
                // click; the web page marks a type 0 one with push_id.
                if (respondInfo.getType() != 0 && respondInfo.getIsRead() != 1){
                    setRead(context,respondInfo.getId());
                }
                // The item is marked read locally whatever its type and without waiting for the
                // request, then the list redraws so the row dims at once.
                respondInfo.setIsRead(1);
                notifyDataSetChanged();
            }
        });

        notificationKfYd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button marks the item read for every type, and the local flag changes
                // immediately, without waiting for a server reply.
                PushHandler.readPush(context,respondInfo.getId());
                respondInfo.setIsRead(1);
                notifyDataSetChanged();
            }
        });

        notificationKfDl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type goes to the server as a string together with the item id.
                PushHandler.deletePush(context,String.valueOf(respondInfo.getType()),respondInfo.getId());

                // The item is removed by object rather than by position, because the position
                // captured for this row may be out of date after earlier deletes.
                dataLsit.remove(respondInfo);
                notifyDataSetChanged();
            }
        });
        return inflate;
    }


    /**
     * Posts a read report for one notification id to URLUtils.getReadNotify(); the sign is
     * computed while the map holds only timestamp and appKey, and userId and id are added after
     * signing.
     */
    public void setRead(Context context ,String id){
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");
        map.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(map, Comment.secret);
        map.put("sign", sign);

        map.put("userId", AppManager.getAppManager().getUserInfo().getId());
        map.put("id",id);

        String readNotify = URLUtils.getReadNotify();
        RequestParams params = new RequestParams(map);
        HttpUtils httpUtils = new HttpUtils();
        // The timeout is given in milliseconds, so 10 * 1000 is 10 seconds.
        httpUtils.setTimeOut(10 * 1000);
        httpUtils.post(context, readNotify, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure is only logged and the read flag already set locally stays in place; a
                // successful response body is ignored.
                Log.e("awcn.ByteArrayPool", "onFailure:setRead " );
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }
        });
    }
}

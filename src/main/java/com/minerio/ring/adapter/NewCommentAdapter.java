/*
 * Shows a list of comments, each with avatar, name, time, text, like count, an optional quoted
 * parent comment and a reply-or-delete button. getView fills a recycled or new row from the
 * CommentInfo at that position. It also refreshes the signed-in user, which decides the button
 * label and supplies the user id for likes. A like tap first passes LogonHandler.checkLogon and
 * then calls setLikeClick. On a "200" reply, setLikeClick flips the item's like state and count in
 * place, tells the OnLikeClickListener, and redraws the list. Button and text taps are handed to
 * the ListBtnClickListener with the row position.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.activity5.util.StringUtil;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.ClickCommentResultInfo;
import com.minerio.ring.model.CommentInfo;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 *描述:回复列表页的适配器
 */
public class NewCommentAdapter extends BaseAdapter {
    private Context context;
    private ListBtnClickListener btnClickListener;
    private OnLikeClickListener onLikeClickListener;
    /**
     * Read again for every row, so a sign-in while the list is shown is seen here. Its id is used
     * for the delete/reply label and for every like request.
     */
    private UserInfo userInfo= AppManager.getAppManager().getUserInfo();
    /**
     * Set through setShow. When false, each row hides the delete/reply button.
     */
    private boolean isShow=true;//判断是否要显示删除或回复按钮
    private HttpUtils httpUtils=new HttpUtils();
    /**
     * Set through setFlagClick. When false, taps on the comment text are not forwarded to the
     * button listener.
     */
    private boolean flagClick=true;
    /**
     * Starts empty so getCount returns 0 before the first setData.
     */
    private List<CommentInfo> commentInfos=new ArrayList<CommentInfo>();

    public NewCommentAdapter(Context context) {
        this.context = context;
    }
    //重新赋值
    public void setData(List<CommentInfo> commentInfos){
        // Replaces the list reference and redraws at once. The like handler later edits these same
        // CommentInfo objects.
        this.commentInfos=commentInfos;
        notifyDataSetChanged();
    }

    public void setShow(boolean ret){
        this.isShow=ret;
    }

    public void setFlagClick(boolean ret){
        this.flagClick=ret;
    }

    public void setBtnClickListener(ListBtnClickListener ret){
        this.btnClickListener=ret;
    }
    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener){
        this.onLikeClickListener=onLikeClickListener;
    }
    @Override
    public int getCount() {
        return commentInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return commentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh=new ViewHolder();
        // A new row is inflated and its views looked up once. A recycled row reuses the holder
        // stored in its tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_new_item_comment_parent_item,null);
            vh.user_icon=(CircleImageView) convertView.findViewById(R.id.user_icon);
            vh.name=(TextView) convertView.findViewById(R.id.user_name);
            vh.time=(TextView) convertView.findViewById(R.id.user_time);
            vh.comment=(TextView) convertView.findViewById(R.id.user_comment);
            vh.likeNum = (TextView) convertView.findViewById(R.id.like_num);
            vh.like=(ImageView) convertView.findViewById(R.id.user_like);
            vh.user_txt_jx=(TextView)convertView.findViewById(R.id.user_txt_jx);
            vh.parentComment=(TextView) convertView.findViewById(R.id.parent_text);
            vh.parentLinear=(LinearLayout) convertView.findViewById(R.id.parent_comment_linear);
            vh.delete=(TextView) convertView.findViewById(R.id.user_delete);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder) convertView.getTag();
        }
        final CommentInfo commentInfo=this.commentInfos.get(position);
        userInfo=AppManager.getAppManager().getUserInfo();
        // Only isTop equal to 1 shows the featured label. Any other value hides it, so a recycled
        // row does not keep it.
        if (commentInfo.getIsTop() == 1) {
            vh.user_txt_jx.setVisibility(View.VISIBLE);
        } else {
            vh.user_txt_jx.setVisibility(View.GONE);
        }
        // Clearing the pending Glide request and setting the placeholder stops an avatar meant for
        // the row's previous comment from landing here after reuse.
        Glide.clear(vh.user_icon);
        vh.user_icon.setImageResource(R.mipmap.unlogin_logo_img);
        // A null URL shows the login logo. A URL whose load fails shows the unlogin logo through
        // error().
        if(commentInfo.getIconUrl()!=null){
            Glide.with(context).load(commentInfo.getIconUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.mipmap.unlogin_logo_img).into(vh.user_icon);
        }else {
            vh.user_icon.setImageResource(R.mipmap.login_logo_img);
        }
        // The quoted parent shows only when the target user id and name are both non-empty and the
        // parent text is non-null. For name A and text ok, it reads "@A:ok".
        if(commentInfo.getToUserId()==null||commentInfo.getToUserName()==null||commentInfo.getToUserId().length()==0||commentInfo.getToUserName().length()==0||commentInfo.getParentContent()==null){
            vh.parentLinear.setVisibility(View.GONE);

        }
        else{
            vh.parentLinear.setVisibility(View.VISIBLE);
            String toName=commentInfo.getToUserName();
            String parentComment=commentInfo.getParentContent();
            StringBuffer stringBuffer=new StringBuffer("");
            stringBuffer.append("@").append(toName).append(":").append(parentComment);
            vh.parentComment.setText(stringBuffer.toString());
        }
        vh.name.setText(commentInfo.getUserName());
        vh.comment.setText(commentInfo.getContent());
        vh.time.setText(StringUtil.getDateToString(commentInfo.getCreateTime()));
        vh.likeNum.setText(commentInfo.getLikeCount()+"");
        // The tap waits for the logon check. Only its finish callback sends the like request for
        // this row's comment.
        vh.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogonHandler.checkLogon(context, new LogonHandler.LogonHandlerListener() {
                    @Override
                    public void finish() {
                        setLikeClick(commentInfo);

                    }
                });
            }
        });
        if (isShow) {//如果显示是回复还是删除
            vh.delete.setVisibility(View.VISIBLE);
            // Compares the comment author with the user read just above. Your own comment is
            // labelled 删除 and anyone else's 回复. Both labels report the same view and position to
            // btnClickListener, which has to be set before a tap.
            if (commentInfo.getFromUserId().equals(userInfo.getId())) {
                vh.delete.setText("删除");
            } else {
                vh.delete.setText("回复");
            }
            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnClickListener.onButtonClicked(view, position);
                }
            });
        }else{//如果删除或者回复的按钮不显示
            vh.delete.setVisibility(View.GONE);
        }

        vh.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flagClick){
                    btnClickListener.onButtonClicked(view, position);
                }
            }
        });
        if(commentInfo.getIsLike()==0){
            vh.like.setImageResource(R.drawable.ic_unlike_album_gray);
        }else{
            vh.like.setImageResource(R.drawable.ic_like);
        }
        return convertView;
    }

    /**
     * Posts a like toggle for one comment, typed as 3. Failures are ignored and leave the item
     * unchanged.
     */
    public void setLikeClick(final CommentInfo commentInfo){
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", MyApplication.getTime() + "");//公用参数
        map.put("appKey", Comment.appkey);//公用参数
        // The signature is computed while the map holds only timestamp and appKey. userId,
        // toUserId, typeId and type are added afterwards and are not part of it.
        map.put("sign", Md5Util.sign(map, Comment.secret));//公用参数
        // Uses the userInfo last read in getView, not a fresh lookup.
        map.put("userId", userInfo.getId());//当前操作人
        map.put("toUserId", commentInfo.getFromUserId());//被操作人

        map.put("typeId", commentInfo.getId());
        String url = URLUtils.getLike();
        RequestParams params = new RequestParams(map);
        params.put("type", 3);
        HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Gson gson = new Gson();
                ClickCommentResultInfo clickCommentResultInfo = gson.fromJson(responseString, ClickCommentResultInfo.class);
                // Only code "200" changes the item. With isLike 0 and likeCount 5 the item becomes
                // 1 and 6; with isLike 1 and likeCount 6 it becomes 0 and 5.
                if (clickCommentResultInfo.getCode().equals("200")) {
                    if (commentInfo.getIsLike() == 0) {
                        commentInfo.setIsLike(1);
                        commentInfo.setLikeCount(commentInfo.getLikeCount() + 1);
                        if (onLikeClickListener != null){
                            onLikeClickListener.likeListener(commentInfo.getId(), commentInfo.getLikeCount(),commentInfo.getIsLike());
                        }

                    } else {
                        commentInfo.setIsLike(0);
                        commentInfo.setLikeCount(commentInfo.getLikeCount() - 1);
                        if (onLikeClickListener != null){
                            onLikeClickListener.likeListener(commentInfo.getId(), commentInfo.getLikeCount(),commentInfo.getIsLike());
                        }

                    }
                    // Redraws every row so the changed icon and count show. The item was edited in
                    // place inside commentInfos.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Gets the comment id with its new like count and state after each successful toggle, so
     * another screen can mirror them.
     */
    public interface OnLikeClickListener{
        public void likeListener(String id,int likeCount,int isLike);
    }

    class ViewHolder{
        CircleImageView user_icon;//用户的头像
        TextView name;//评论人的姓名
        TextView time;//评论的时间
        TextView comment;//评论的内容
        ImageView like;//点赞的图标
        TextView likeNum;//点赞的数量
        TextView user_txt_jx;//来自用户的下面的精选的字样
        TextView delete;//删除或者回复按钮
        TextView parentComment;
        LinearLayout parentLinear;
    }
}

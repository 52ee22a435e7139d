/*
 * Lets the user write feedback, attach up to three pictures from the system content picker, and
 * post both to the feedback endpoint, while also loading a page of FAQ entries whose rows expand
 * one at a time. The lists bitmaps and paths are kept aligned index by index: onActivityResult
 * appends to both, each delete button removes the same index from both, and showImg redraws the
 * three preview frames from bitmaps. getPath turns the picked content Uri into a file path, and
 * setFeedBack later attaches those files as img1 to img3. After a reply with code "200", the text
 * and both lists are cleared and a web page is opened.
 */
package com.minerio.ring.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.MyWebView;
import com.minerio.ring.adapter.FaqAdapter;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.FaqInfo;
import com.minerio.ring.model.GetFaqResult;
import com.minerio.ring.model.InfoResult;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;
import com.minerio.ring.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.springframework.web.multipart.MultipartFile;

/*
用户反馈
 */
public class FeedBackActivity extends AppCompatActivity {
    /**
     * Tap target that opens the picker; onActivityResult hides it once three pictures are held,
     * and showImg shows it again for fewer.
     */
    private LinearLayout add;
    private ImageView imgOne, imgTwo, imgThree;
    private ImageView imgDelOne, imgDelTwo, imgDelThree;
    private FrameLayout frameOne, frameTwo, frameThree;
    private MyListView myListView;
    private Button sure;
    private EditText editText;
    /**
     * Preview bitmaps, in the same order as paths: entry i here belongs to entry i there, and
     * showImg reads only this list.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Files sent with the feedback; onActivityResult also checks this list to refuse a file that
     * was already picked.
     */
    private List<File> paths = new ArrayList<>();
    private List<MultipartFile> files = new ArrayList<>();
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * The adapter is built with this activity during field initialisation and is filled later by
     * the FAQ response.
     */
    private FaqAdapter faqAdapter = new FaqAdapter(this);
    private List<FaqInfo> infos = new ArrayList<>();
    /**
     * The user reference is taken once, when the activity object is constructed; setFeedBack reads
     * its id from here.
     */
    private UserInfo userInfo = AppManager.getAppManager().getUserInfo();

    /**
     * Looks up the platform's status_bar_height dimension by name; if no such resource is found,
     * the identifier is 0 and the result stays 0, so the tint view below gets no height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the window colours the status bar itself; older versions get a plain
        // view, as tall as the status bar, added to the decor view as a coloured strip.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            //设置系统状态栏的颜色
            window.setStatusBarColor(getResources().getColor(R.color.new_red));
        } else {
            //创建一个View，它的高度根状态栏高度一样并且，并添加的activity上面
            View mStatusBarTintView;
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            mStatusBarTintView = new View(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            mStatusBarTintView.setBackgroundColor(getResources().getColor(R.color.new_red));
            //向窗口添加一个View
            decorView.addView(mStatusBarTintView, layoutParams);
        }


        setContentView(R.layout.activity_feed_back);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add = (LinearLayout) findViewById(R.id.add_linear);
        imgOne = (ImageView) findViewById(R.id.img_one);
        imgTwo = (ImageView) findViewById(R.id.img_two);
        imgThree = (ImageView) findViewById(R.id.img_three);
        imgDelOne = (ImageView) findViewById(R.id.img_del_one);
        imgDelTwo = (ImageView) findViewById(R.id.img_del_two);
        imgDelThree = (ImageView) findViewById(R.id.img_del_three);
        frameOne = (FrameLayout) findViewById(R.id.frame_one);
        frameTwo = (FrameLayout) findViewById(R.id.frame_two);
        frameThree = (FrameLayout) findViewById(R.id.frame_three);
        myListView = (MyListView) findViewById(R.id.mylist);
        sure = (Button) findViewById(R.id.feed_back_sure);
        editText = (EditText) findViewById(R.id.feed_back_edit);

        // The adapter is bound before getFAQ starts the request, so the setInfos call in the
        // response callback fills a list that is already on screen.
        myListView.setAdapter(faqAdapter);
        // Row taps go to click, which tracks which FAQ row is expanded.
        faqAdapter.setBtnClickListener(new ListBtnClickListener() {
            @Override
            public void onButtonClicked(View view, int itemPosition) {
                click(view, itemPosition);
            }
        });
        getFAQ();


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks any picker for a single openable image; the result comes back to
                // onActivityResult under request code 1.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        // Each delete button removes the same index from both lists so they stay aligned. Removing
        // an earlier picture shifts the later ones down: with three pictures, deleting the first
        // moves the old second and third into slots one and two, and showImg hides frame three and
        // shows the add button again.
        imgDelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitmaps.remove(0);
                paths.remove(0);
                showImg();
            }
        });

        imgDelTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitmaps.remove(1);
                paths.remove(1);
                showImg();
            }
        });

        imgDelThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitmaps.remove(2);
                paths.remove(2);
                showImg();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取文本框内容
                setFeedBack();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick delivers no Intent, so nothing is added.
        if (data == null) {
            return;
        }

        if (requestCode == 1) {
            try {
                // The whole picture is decoded through the content resolver. Any exception in this
                // block is caught below, and because both lists are appended only at the end, a
                // failed pick adds nothing.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                // The path is resolved before either list is appended, so a failure here cannot
                // leave bitmaps one entry longer than paths; a picked file already held is refused.
                String realPathFromURI = getPath(this, data.getData());
                // A null path makes the File constructor throw, which the catch absorbs, so that
                // pick is dropped.
                File file = new File(realPathFromURI);
                // File.equals compares path names, so picking the same file again is refused with
                // a toast.
                if (paths.contains(file)) {
                    Toast.makeText(this, "该图片已存在，请再次选择图片。", Toast.LENGTH_SHORT).show();
                    return;
                }
                paths.add(file);
                bitmaps.add(bitmap);
                showImg();
                // showImg leaves the add button as it is for three pictures, so it is hidden here.
                if (bitmaps.size() >= 3) {
                    add.setVisibility(View.GONE);
                } else {
                    add.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Chooses the layout from the number of bitmaps: frames one to n show pictures 0 to n-1, the
     * rest are hidden, and the add button is shown for 0 to 2 pictures.
     */
    public void showImg() {
        switch (bitmaps.size()) {
            case 0:
                frameThree.setVisibility(View.GONE);
                frameTwo.setVisibility(View.GONE);
                frameOne.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                break;
            case 1:
                imgOne.setImageBitmap(bitmaps.get(0));
                frameOne.setVisibility(View.VISIBLE);
                frameThree.setVisibility(View.GONE);
                frameTwo.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgTwo.setImageBitmap(bitmaps.get(1));
                imgOne.setImageBitmap(bitmaps.get(0));
                frameTwo.setVisibility(View.VISIBLE);
                frameOne.setVisibility(View.VISIBLE);
                frameThree.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgThree.setImageBitmap(bitmaps.get(2));
                imgTwo.setImageBitmap(bitmaps.get(1));
                imgOne.setImageBitmap(bitmaps.get(0));
                frameThree.setVisibility(View.VISIBLE);
                frameTwo.setVisibility(View.VISIBLE);
                frameOne.setVisibility(View.VISIBLE);
                break;
        }
    }

    //点击事件
    private int clickId = -1;

    /**
     * Accordion toggle for views with id llGroup; other views do nothing. Tapping the open row
     * closes it, and tapping any other row opens that one instead. For example, tap 2 gives 2, tap
     * 2 again gives -1, and tap 4 gives 4.
     */
    public void click(View view, int itemPosition) {
        switch (view.getId()) {
            case R.id.llGroup:
                //获取点击ID，判断当前点击是数据列表中的第几个
                if (this.clickId == itemPosition) {
                    this.clickId = -1;
                    faqAdapter.setClickId(-1);
                } else {
                    this.clickId = itemPosition;
                    faqAdapter.setClickId(itemPosition);
                }
                break;
            default:
                break;
        }
    }

    //取帮助
    public void getFAQ() {
        //sign 由参数和私钥计算
        Map<String, String> m = new HashMap<>();
        m.put("timestamp", MyApplication.getTime() + "");
        m.put("appKey", Comment.appkey);
        // Only timestamp and appKey are in the map when the sign is computed, and the page
        // parameters are added to RequestParams afterwards, so they are not part of the signed
        // set.
        m.put("sign", Md5Util.sign(m, Comment.secret));
        //封装请求参数
        String url = URLUtils.getFaq();
        RequestParams params = new RequestParams(m);
        //    pageNum	页码
        //    pageSize	每页数量
        params.put("pageNum", 1);
        params.put("pageSize", 20);
        httpUtils.setTimeOut(30 * 1000);
        HttpUtils.post(FeedBackActivity.this, url, params, new TextHttpResponseHandler() {
            // On failure the FAQ list keeps whatever it showed before.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                GetFaqResult result = gson.fromJson("" + responseString, GetFaqResult.class);
                // The code is compared as a string, and only "200" replaces the FAQ list.
                if (result.getCode().equals("200")) {
                    infos = result.getData();
                    faqAdapter.setInfos(infos);
                }

            }

        });
    }

    //提交意见反馈
    public void setFeedBack() {
        //文字内容
        String content = editText.getText().toString();
        // Only the length is checked, so text made of spaces, such as "   " with length 3, is
        // still sent.
        if (content == null || content.length() == 0) {
            Toast.makeText(this, "内容不能为空，请输入您想吐槽的话。", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "内容提交中。", Toast.LENGTH_SHORT).show();

        Map<String, String> m = new HashMap<>();
        m.put("timestamp", MyApplication.getTime() + "");
        m.put("appKey", Comment.appkey);
        // The sign is computed before userId, content, channelCode and unsubVip are added, so it
        // covers only timestamp and appKey.
        m.put("sign", Md5Util.sign(m, Comment.secret));
        m.put("userId", userInfo.getId());
        try {
            // The text is URL-encoded twice, so "a b" becomes "a+b" and then "a%2Bb" in the map.
            // The decode on the next line restores the original text in the local variable, while
            // the map keeps the encoded form.
            content = URLEncoder.encode(URLEncoder.encode(content, "utf-8"), "utf-8");
            m.put("content", content);
            content = URLDecoder.decode(URLDecoder.decode(content, "utf-8"), "utf-8");

        } catch (Exception e) {

        }
        m.put("channelCode", "100003");
        m.put("unsubVip", "0");
        //封装请求参数
        String url = URLUtils.getFeedBack();
        RequestParams params = new RequestParams(m);
        try {
            // Attaches the files as img1 to img3 in list order; the default branch handles three,
            // the most the picker allows. If one put fails, for example because a file no longer
            // exists, the catch absorbs it and the request goes out with only the images added
            // before that point.
            if (paths != null && paths.size() > 0) {
                switch (paths.size()) {
                    case 1:
                        params.put("img1", paths.get(0));
                        break;
                    case 2:
                        params.put("img1", paths.get(0));
                        params.put("img2", paths.get(1));
                        break;
                    default:
                        params.put("img1", paths.get(0));
                        params.put("img2", paths.get(1));
                        params.put("img3", paths.get(2));
                        break;
                }
            }
        } catch (Exception e) {

        }

        httpUtils.setTimeOut(30 * 1000);
        // The failure callback does nothing, so the user sees only the earlier "submitting" toast.
        HttpUtils.post(FeedBackActivity.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                InfoResult result = gson.fromJson(responseString, InfoResult.class);
                // On code "200", the action is recorded, the text and both lists are cleared,
                // showImg hides every frame and shows the add button, and the web page opens; any
                // other code shows a failure toast and keeps the input.
                if (result.getCode().equals("200")) {
                    AppManager.behaviorRecord(1110, httpUtils, FeedBackActivity.this);
                    Toast.makeText(FeedBackActivity.this, "提交成功，感谢您的反馈。", Toast.LENGTH_SHORT).show();
                    //置空界面文本
                    editText.setText("");
                    bitmaps.clear();
                    paths.clear();
                    showImg();
                    // The web page gets "url" and "name" extras; the url carries the user id read
                    // afresh from AppManager.
                    Intent intent = new Intent(FeedBackActivity.this, MyWebView.class);
                            intent.putExtra("url", "http://web.sample-ring.example:1001/cmh5/customer_service.html?userId=" + AppManager.getAppManager().getUserInfo().getId());
                            intent.putExtra("name", "草莓小秘");
                            startActivity(intent);
                } else {
                    Toast.makeText(FeedBackActivity.this, "提交失败，请稍候再次尝试。", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Logs the parts of the Uri, then chooses a route. On KitKat and later, document Uris are
     * resolved by their document id. Every other Uri is queried directly for its DATA column.
     */
    public String getPath(Context context, Uri a_Uri) {
        Log.v(
                " File -",
                "Authority: " + a_Uri.getAuthority() + ", Fragment: "
                        + a_Uri.getFragment() + ", Port: " + a_Uri.getPort()
                        + ", Query: " + a_Uri.getQuery() + ", Scheme: "
                        + a_Uri.getScheme() + ", Host: " + a_Uri.getHost()
                        + ", Segments: " + a_Uri.getPathSegments().toString());
        // Android 4.4 及以上的文档 Uri 需要通过媒体库查询
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, a_Uri)) {
            return getRealPathFromUriKitKatPlus(context, a_Uri);
        }
        return getRealPathFromURI(context, a_Uri);
    }

    /**
     * A document id has the form type:id, for example "image:42", which gives "42". That id is
     * looked up by _ID among external images, and the type part is not checked. An id with no
     * colon, for example "17", is resolved as a download against the public downloads Uri.
     */
    private String getRealPathFromUriKitKatPlus(Context context, Uri a_Uri) {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // Check we have Above API level 19
        {
            // 文档 ID 形如 type:id，取出 id 在媒体库中查找文件路径
            final String wholeID = DocumentsContract.getDocumentId(a_Uri);
            // An id without a type, as the downloads provider gives, is the download's own id.
            if (!wholeID.contains(":")) {
                return getRealPathFromURI(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(wholeID)));
            }
            final String id = wholeID.split(":")[1];
            final String[] column = {MediaStore.Images.Media.DATA};
            final String sel = MediaStore.Images.Media._ID + "=?";
            int columnIndex = 0;
            try {
                final Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);
                // A missing column throws here, and a null cursor throws just above; both fall
                // into the catch, which returns an empty string.
                columnIndex = cursor.getColumnIndexOrThrow(column[0]);
                // An empty cursor leaves result empty.
                if (cursor.moveToFirst()) {
                    result = cursor.getString(columnIndex);
                }
                cursor.close();


            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * Returns the DATA value of the first row. Exceptions are not caught here; when called from
     * onActivityResult they reach that catch and the pick is dropped.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        res = cursor.getString(column_index);
        cursor.close();
        System.out.println(res);
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause calls in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

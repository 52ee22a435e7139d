/*
 * Lets the user pick a photo from the device or take a new one with the camera, crops it to a
 * square, and uploads it as the user's new avatar. The grid starts with a single "camera" entry,
 * and the image paths reported by LocalImageHandler are appended after it. A camera shot is
 * written to a timestamped file under DCIM and comes back with request code 1, which sends it on
 * to the system crop screen. The crop comes back with code 2, and its output file is posted to the
 * change-icon endpoint. Both file paths are kept across recreation through the saved instance
 * state, because the camera and crop results arrive only after those screens return.
 */
package com.minerio.ring.activity5;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.ImageAdapter;
import com.minerio.ring.activity5.handle.LocalImageHandler;
import com.minerio.ring.activity5.model.ImageDirBean;
import com.minerio.ring.model.ChangeIconResult;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.PermissionTools;
import com.minerio.ring.util.StatusBarUtil;
import com.minerio.ring.util.URLUtils;
import com.vondear.rxtool.RxDeviceTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;

/**
 * 选择本地图片修改头像
 */

public class SelectImageActivity extends BasicsActivity {

    /**
     * Folder under external storage that receives both the camera shot and the cropped copy; the
     * trailing slash lets getPhotoFileName's result be appended directly.
     */
    private String imageDir;

    /**
     * 新拍的图片
     */
    private String newPhoneImage;

    /**
     * 加载图片
     */
    private GridView select_image_gv;


    /**
     * Shared client; changeIcon sets its timeout before each upload.
     */
    private HttpUtils httpUtils = new HttpUtils();

    private LinearLayout v5_select_image_close;

    /**
     * Grid data: the first entry is the "camera" marker the click listener checks for, and image
     * paths follow it.
     */
    private List<String> listPath;

    private ImageAdapter imageAdapter;
    /**
     * Kept in a field so onRequestPermissionsResult can replay a "camera" click once the
     * permission is granted.
     */
    private ImageAdapter.OnItemClickListener onItemClickListener;

    /**
     * Path the crop screen writes to; changeIcon uploads it, and onDestroy deletes it.
     */
    private String newCropImage;

    /**
     * "loginInfo" preferences, where a successful upload stores the new iconUrl.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the paths saved in onSaveInstanceState, so a camera or crop result that arrives
        // after recreation still finds its files.
        if (savedInstanceState != null) {
            newPhoneImage = savedInstanceState.getString("newPhoneImage");
            newCropImage = savedInstanceState.getString("newCropImage");
        }
        StatusBarUtil.setColor(this, R.color.new_red);
        setContentView(R.layout.v5_select_image_activity);

        sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
        editor = sp.edit();
        select_image_gv = findViewById(R.id.select_image_gv);
        v5_select_image_close = findViewById(R.id.v5_select_image_close);
        imageDir=  Environment.getExternalStorageDirectory()+"/DCIM/";
        listPath = new ArrayList<>();
        // Marker entry that renders the camera cell and is matched by the click listener below.
        listPath.add("camera");
        imageAdapter = new ImageAdapter( this, listPath);
        select_image_gv.setAdapter(imageAdapter);

        v5_select_image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageAdapter.setOnItemClickListener(onItemClickListener = new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String filePath) {
                // Tapping the marker opens the camera; any other entry is an image path that goes
                // straight to cropping.
                if ("camera".equals(filePath)) {
                    // Without the camera permission, the permission is requested with code 123,
                    // and the click is retried in onRequestPermissionsResult.
                    if (RxDeviceTool.checkPermission(mContext, Manifest.permission.CAMERA)) {
                        Intent imageCaptureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        //把文件地址转换成Uri格式
                        newPhoneImage = imageDir + getPhotoFileName();
                        // The target path is stored before launching so that onActivityResult
                        // knows where the photo was saved.
                        File out = new File(newPhoneImage);
                        Uri uri = Uri.fromFile(out);

                        //兼容7.0及以上版本
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                            Uri mUri = FileProvider.getUriForFile(SelectImageActivity.this,
                                    "com.minerio.ring.fileprovider", out);
                            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            imageCaptureIntent.putExtra(
                                    MediaStore.EXTRA_OUTPUT, mUri);
                            // Request code 1 marks a camera result for onActivityResult.
                            startActivityForResult(imageCaptureIntent, 1);
                        }else {
                            //指定存储路径，这样就可以保存原图了
                            imageCaptureIntent.putExtra(
                                    MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(imageCaptureIntent, 1);
                        }
                    } else {
                        PermissionTools.requestPermission(mContext, Manifest.permission.CAMERA, 123);
                    }
                } else {
                    cropImage(filePath);
                }
            }
        });


        // Paths found on the device are appended after the camera entry; the adapter refresh is
        // posted with runOnUiThread, so updateList may be called from a background thread.
        LocalImageHandler.setLocalImage(this, new LocalImageHandler.LocalImageListener() {
            @Override
            public void updateList(List<String> list, List<ImageDirBean> lisImageDirBeans) {

                listPath.addAll(list);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both paths so they survive if the activity is recreated while the camera or
        // cropper is in front.
        outState.putString("newPhoneImage", newPhoneImage);
        outState.putString("newCropImage", newCropImage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the camera request of the camera cell: a grant opens the camera
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onItemClickListener.onItemClick("camera");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理裁剪图片
        try{
            // Removes the cropped copy when the screen closes; a failed delete is ignored.
            if(newCropImage!=null){
                new File(newCropImage).delete();
            }
        }catch (Exception e){

        }
    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     */
    private String getPhotoFileName(){
        // The name is the formatted time followed by a random int and ".jpg"; because nextInt can
        // be negative, a value of -42 gives IMG_yyyyMMdd_HHmmss-42.jpg.
        Random random = new Random();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date)+String.valueOf(random.nextInt())+".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, neither file is touched.
        if(resultCode    ==   RESULT_OK){
            //请求的是拍照的圖片
            if(requestCode == 1){
                // The fresh camera shot is cropped next, and its own file is deleted once the crop
                // returns.
                cropImage(newPhoneImage);
            }else if(requestCode == 2){
                try{
                    // Drops the original camera shot. When the crop came from a gallery pick,
                    // newPhoneImage may still be null, and the NullPointerException from new File
                    // is absorbed by the catch.
                    new File(newPhoneImage).delete();
                }catch (Exception e){

                }
                changeIcon(newCropImage);
            }
        }
    }

    /**
     * Builds an implicit crop intent for a 500x500 square JPEG that is written to a new file
     * rather than returned in the result; the result comes back with request code 2.
     */
    private void cropImage(String fileUrl) {
        //调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale",true);
        // return-data false keeps the bitmap out of the result Intent, so the image is read only
        // from the output file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // As with the camera, the source image is shared through a FileProvider content URI with
        // read permission on 7.0 and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
            Uri mUri = FileProvider.getUriForFile(this,
                    "com.minerio.ring.fileprovider", new File(fileUrl));
            intent.setDataAndType(mUri,"image/*");
        }else {
            intent.setDataAndType(Uri.fromFile(new File(fileUrl)), "image/*");
        }
        // A new output path is chosen for each crop and kept in the field so onActivityResult and
        // onDestroy can find it.
        newCropImage = imageDir + getPhotoFileName();
        intent.putExtra("output", Uri.fromFile(new File(newCropImage)));//不转化为uri会导致路径发生错误
        startActivityForResult(intent, 2);
    }


    /**
     * 修改头像
     * @param filePath
     */
    private void changeIcon(String filePath) {

        // Only timestamp and appKey are signed with the secret; sign and userId are added after
        // Md5Util.sign runs, so userId is not part of the signature input.
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", MyApplication.getTime() + "");
        params.put("appKey", Comment.appkey);
        String sign = Md5Util.sign(params, Comment.secret);
        params.put("sign", sign);
        params.put("userId", AppManager.getAppManager().getUserInfo().getId());

        final String url = URLUtils.getChangeIcon();
        RequestParams param = new RequestParams(params);
        try {
            // If the file is missing, the request is not sent.
            param.put("MultipartFile", new File(filePath));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            Toast.makeText(SelectImageActivity.this, "上传头像失败", Toast.LENGTH_LONG).show();
            return;
        }

        // 30-second timeout, longer than the 10 seconds the list requests use, since this request
        // carries an image file.
        httpUtils.setTimeOut(30 * 1000);

        httpUtils.post(SelectImageActivity.this, url,param, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                Toast.makeText(SelectImageActivity.this, "上传头像失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {

                ChangeIconResult result = new Gson().fromJson(arg2, ChangeIconResult.class);

                // On 200, the cached user, the broadcast and the "loginInfo" iconUrl are updated
                // before closing. Any exception here, such as null data, skips the rest, shows the
                // failure message and leaves the activity open.
                if (result.getCode() == 200) {


                    try {

                        String iconUrl = result.getData().getIconUrl();

                        //发广播给个人信息界面，头像修改成功了
                        Intent intent = new Intent("com.minerio.ring.CHANGE_ICON");
                        intent.putExtra("user_icon", iconUrl);
                        // Updates the cached user in AppManager so that screens reading it show
                        // the new icon.
                        AppManager.getAppManager().getUserInfo().setIconUrl(iconUrl);
                        sendBroadcast(intent);

                        editor.putString("iconUrl", iconUrl);
                        // commit writes synchronously, so the URL is stored before finish() closes
                        // the screen.
                        editor.commit();
                        Toast.makeText(SelectImageActivity.this, "头像修改成功", Toast.LENGTH_LONG).show();


                        finish();

                    } catch (Exception e) {
                        Toast.makeText(SelectImageActivity.this, "上传头像失败", Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(SelectImageActivity.this, "上传头像失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

}

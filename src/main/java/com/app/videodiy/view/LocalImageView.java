/*
 * Lets the user pick device images from a grid, mirrors the picks in a five-column strip, and on
 * the make button turns them into an MP4 that is opened in VideoEditActivity. The grid adapter and
 * the strip adapter are kept in step through SelectImgS, which holds grid positions in the same
 * order as the strip entries. The button starts a worker thread that runs doCompress, then
 * generateVideo, then goToDiyEdit. doCompress fills diyImgList and cacheImgList, and generateVideo
 * reads them. A what=1 message to the handler dismisses the loading popup on every exit path.
 */
package com.app.videodiy.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.app.videodiy.activity.VideoEditActivity;
import com.app.videodiy.adapter.LocalImageListAdapter;
import com.app.videodiy.util.SequenceEncoderMp4;
import com.app.videodiy.util.UserDir;
import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.LocalImageHandler;
import com.minerio.ring.activity5.model.ImageDirBean;
import com.minerio.ring.adapter.CommonAdapter;
import com.minerio.ring.adapter.SpaceItemDecoration;
import com.minerio.ring.diy.util.DialogTool;
import com.minerio.ring.util.ClickUtils;
import com.minerio.ring.util.FileUtil;
import com.vondear.rxtool.RxFileTool;
import com.vondear.rxtool.RxImageTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalImageView extends RelativeLayout {
    private Activity context;
    private GridView videoDiyLocalImageGv;
    private LocalImageListAdapter localImageListAdapter;
    private List<String> imageList;
    private CommonAdapter listImgAdapter;
    /**
     * Grid positions stored as decimal strings, index-aligned with the strip adapter; removal uses
     * the String value, so remove(Object) is chosen rather than remove(int).
     */
    List<String> SelectImgS = new ArrayList<>();
    private List<String> diyImgList = new ArrayList<>();
    private List<String> cacheImgList = new ArrayList<>();

    private PopupWindow popupWindow;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so worker
     * threads can post what=1 here to close the popup on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                popupWindow.dismiss();
            }
        }
    };
    private RecyclerView rvListImg;

    /**
     * init must run first because loadLocalImage uses the grid view and the strip adapter that
     * init creates.
     */
    public LocalImageView(Activity context) {
        super(context);
        this.context = context;
        init();
        loadLocalImage();

    }

    private void loadLocalImage() {
        imageList = new ArrayList<>();
        // A leading null entry holds position 0, so loaded paths start at index 1.
        imageList.add(null);
        localImageListAdapter = new LocalImageListAdapter(context, imageList);
        videoDiyLocalImageGv.setAdapter(localImageListAdapter);
        LocalImageHandler.setLocalImage(context, new LocalImageHandler.LocalImageListener() {
            @Override
            public void updateList(List<String> listPath, List<ImageDirBean> dirList) {
                // The new paths and the adapter refresh are posted together to the UI thread so
                // the list never changes while a layout is running.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageList.addAll(listPath);
                        localImageListAdapter.setImageSelectedList();
                        localImageListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        localImageListAdapter.setClickItemListener(new LocalImageListAdapter.ClickItemListener() {
            @Override
            public void clickItem(int pos, String path, boolean isAdd) {
                // Adding appends the position and the path in matching order; removing drops the
                // first entry equal to each.
                if (isAdd) {
                    SelectImgS.add(pos + "");
                    listImgAdapter.add(path);
                } else {
                    SelectImgS.remove(pos + "");
                    listImgAdapter.remove(path);
                }
            }
        });
    }

    private void goToDiyEdit(String outPath) {
        File file = new File(outPath);
        // The dismiss message is sent before the existence check, so the popup closes even when no
        // video was written.
        handler.sendEmptyMessage(1);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("video_path", outPath);
        context.startActivity(intent);
    }

    private void clearCacheImg() {
        // Deletes only the recompressed copies, on a background thread.
        new Thread(() -> {
            for (String p : cacheImgList
            ) {
                RxFileTool.deleteFile(p);
            }
        }).start();
    }

    private void init() {
        View.inflate(context, R.layout.video_diy_local_image_view, this);
        videoDiyLocalImageGv = findViewById(R.id.video_diy_local_image_gv);
        findViewById(R.id.video_diy_local_image_qdsy).setOnClickListener(v -> {
            // A repeat tap reported by isDoubleClick(1500) is ignored, so a second encoding run is
            // not started.
            if (ClickUtils.isDoubleClick(1500)) {
                return;
            }
            // Kept in a field so the handler can dismiss it later from any path.
            popupWindow = DialogTool.showLoading(context, "制作中...");
            new Thread(this::doCompress).start();
        });
        rvListImg = findViewById(R.id.rv_img_list);
        rvListImg.addItemDecoration(new SpaceItemDecoration(context, 4));
        rvListImg.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));

        listImgAdapter = new CommonAdapter(context);
        listImgAdapter.setDeleteListener(new CommonAdapter.DeleteListener() {
            @Override
            public void deleteImg(int pos) {
                // The grid position is read from SelectImgS before its entry is removed, so index
                // pos still lines up with the strip item that was just deleted.
                listImgAdapter.remove(pos);
                localImageListAdapter.deleteImageFalse(Integer.parseInt(SelectImgS.get(pos)));
                SelectImgS.remove(SelectImgS.get(pos));
            }

            @Override
            public void itemClick(int pos) {

            }
        });
        rvListImg.setAdapter(listImgAdapter);

    }

    /**
     * Runs on the worker thread. If a save fails, the popup is dismissed and nothing is encoded.
     * Because the prefix is diyImgList.size(), a third pick "photo.jpg" over 1 MiB becomes
     * "2_photo.jpg".
     */
    private void doCompress() {
        diyImgList.clear();
        cacheImgList.clear();
        for (String imgPath : localImageListAdapter.getImageListSelecte()
        ) {
            File file = new File(imgPath);
            Bitmap bitmap = RxImageTool.getBitmap(file);
            long length = FileUtil.getFileSizeS(file);
            // Files over 1 MiB (1,048,576 bytes) are recompressed into the cache directory under
            // their list index and file name. Only these copies go into cacheImgList, so clearCacheImg
            // deletes copies and never the originals.
            if (length > 1024 * 1024 * 1) {
                Bitmap compressed = RxImageTool.compressByQuality(bitmap, 1024 * 1024 * 1);
                String outPath = UserDir.DIY_VIDEO_CACHE + diyImgList.size() + "_" + file.getName();
                boolean save = RxImageTool.save(compressed, outPath, Bitmap.CompressFormat.JPEG);
                if (save) {
                    diyImgList.add(outPath);
                    cacheImgList.add(outPath);
                } else {
                    Log.e("awcn.SessionCenter", "doCompress:保存失败 ");
                    handler.sendEmptyMessage(1);
                    return;
                }
            } else {
                diyImgList.add(imgPath);
            }
        }
        generateVideo();
    }

    public static Bitmap mergeBitmap(Bitmap frontBitmap) {

        // Every frame is a transparent 720x1280 canvas. The image is centred along whichever axis
        // does not already match, and any other size leaves the frame blank.
        Bitmap backBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        backBitmap.eraseColor(Color.parseColor("#00000000"));
        // Returns null when the front bitmap is null or recycled.
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled()) {
            Log.e("awcn.SessionCenter", "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        int frontHeight = frontBitmap.getHeight();
        int frontWidth = frontBitmap.getWidth();
        if (frontWidth == 720) {
            // A 720x1080 image is drawn at y = (1280-1080)/2 = 100.
            canvas.drawBitmap(frontBitmap, 0, (1280 - frontHeight) / 2, null);
        } else if (frontHeight == 1280) {
            // A 533x1280 image is drawn at x = (720-533)/2 = 93.
            canvas.drawBitmap(frontBitmap, (720 - frontWidth) / 2, 0, null);
        }
        return bitmap;
    }

    private void generateVideo() {
        try {
            //容器地址
            String outPath = UserDir.DIY_VIDEO_CACHE + "pic2video.mp4";
            Log.e("performJcodec: ", "执行开始");
            //视频容器类
            File outfile = new File(outPath);
            SequenceEncoderMp4 encoder = new SequenceEncoderMp4(outfile);//new生成视频的管理类

            for (String path :
                    diyImgList) {
                File imageFile = new File(path);
                // The first missing file stops the loop, so images after it are left out.
                if (!imageFile.exists()) {
                    break;
                }
                //每张图片编码4帧
                for (int i = 0; i < 4; i++) {
                    // The image is decoded again for each frame because fitHightBitmap and
                    // fitWidthBitmap recycle their input.
                    Bitmap bitmap = RxImageTool.getBitmap(path, 480, 320);
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    // Integer division: heightToWidth > 1 only when height is at least twice the width. A
                    // 320x480 image gives 1 and is fitted to width 720x1080, with offset 100. A
                    // 200x480 image gives 2 and is fitted to height 1280, about 533 wide. Ratios
                    // between 16:9 and 2:1 come out taller than 1280, get a negative offset and
                    // are cropped.
                    int heightToWidth = height / width;
                    Bitmap frame;
                    if (heightToWidth > 1) {
                        frame = fitHightBitmap(bitmap, 1280);
                        frame = mergeBitmap(frame);
                    } else {
                        frame = fitWidthBitmap(bitmap, 720);
                        frame = mergeBitmap(frame);
                    }
                    encoder.encodeImage(frame);
                }
                Log.e("performJcodec: ", "执行到的图片是 " + path);
            }
            // finish must follow all the frames for the file to be complete before goToDiyEdit
            // checks that it exists.
            encoder.finish();
            Log.e("performJcodec: ", "执行完成");
            goToDiyEdit(outPath);
            //更新媒体库
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(outfile));
            context.sendBroadcast(scanIntent);
        } catch (IOException e) {
            Log.e("performJcodec: ", "执行异常 " + e.toString());
            handler.sendEmptyMessage(1);
        }
        // Runs after success or an IOException, so the cache copies are removed in both cases.
        clearCacheImg();
    }


    public static Bitmap createRepeater(int width, Bitmap bitmap) {
        // Ceiling division gives enough tiles to cover the width. For width 720 and a 300-wide
        // tile, count is 3 and the last tile is cut off at 720.
        int count = (width + bitmap.getWidth() - 1) / bitmap.getWidth();
        Bitmap bitmaps = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmaps);
        for (int idx = 0; idx < count; ++idx) {
            canvas.drawBitmap(bitmap, idx * bitmap.getWidth(), 0, null);
        }
        return bitmaps;
    }

    /**
     * 图片按比例大小压缩方法（根据Bitmap图片压缩）
     *
     * @param image
     * @param width
     */
    public static Bitmap fitWidthBitmap(Bitmap image, int width) {
        // For example, a 320x480 image scaled to width 720 gets scale 2.25 and becomes 720x1080.
        int w = image.getWidth();
        int h = image.getHeight();
        Matrix mtx = new Matrix();
        float scale1 = (float) width / w;
        //保持长宽比缩放，缩放后宽度为width，高度为h*width/w
        mtx.postScale(scale1, scale1);
        // 设置缩放比例
        // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        Bitmap bm = Bitmap.createBitmap(image, 0, 0, w, h, mtx, true);
        // The input is recycled once a new bitmap exists, so the caller must not use it again.
        if (image != null && !image.equals(bm) && (!image.isRecycled())) {
            image.recycle();
        }
        return bm;
    }

    public static Bitmap fitHightBitmap(Bitmap image, int height) {
        int w = image.getWidth();
        int h = image.getHeight();
        Matrix mtx = new Matrix();
        // A 200x480 image scaled to height 1280 gets scale of about 2.667 and becomes about 533
        // wide.
        float scale1 = (float) height / h;
        //保持长宽比缩放，缩放后高度为height，宽度为w*height/h
        mtx.postScale(scale1, scale1);
        // 设置缩放比例
        // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        Bitmap bm = Bitmap.createBitmap(image, 0, 0, w, h, mtx, true);
        if (image != null && !image.equals(bm) && (!image.isRecycled())) {
            image.recycle();
        }
        return bm;
    }
}

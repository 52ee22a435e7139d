/*
 * Finds the device's PNG and JPEG images through the media store on a background thread and
 * reports them to a listener. Each row's file path goes into one flat list. The first image seen
 * in each parent folder creates that folder's entry, and the entry's image count comes from
 * listing the folder on disk. Both lists reach updateList on the worker thread, so a caller that
 * updates views must switch to the main thread itself.
 */
package com.minerio.ring.activity5.handle;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.minerio.ring.activity5.model.ImageDirBean;
import com.vondear.rxtool.RxFileTool;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LocalImageHandler {

    public interface LocalImageListener {
        void updateList(List<String> allpath, List<ImageDirBean> imageDirs);
    }
    public static void setLocalImage(final Context context, final LocalImageListener localImageListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> allpath = new ArrayList<>();
                List<ImageDirBean> imageDirs = new ArrayList<>();
                HashSet<String> mDirPaths = new HashSet<>();
                Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();
                // The selection keeps rows typed image/png or image/jpeg. Because rows come newest
                // first, each folder's entry takes its newest image as the cover path.
                Cursor cursor = mContentResolver.query(mImgUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/png", "image/jpeg"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
                String firPic = null;
                try {
                // With zero rows the listener is never called, so an empty library produces no
                // callback at all.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (firPic == null) {
                            firPic = path;
                        }
                        File parentFile = new File(path).getParentFile();
                        // A row is skipped before it reaches the flat list when its path has no
                        // parent or the parent is not a directory.
                        if (parentFile == null || !RxFileTool.isDir(parentFile)) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();
                        ImageDirBean imageDirBean = null;
                        allpath.add(path);
                        // mDirPaths lets each folder appear only once. A second image in the same
                        // folder adds only its path, while the first one also creates the folder
                        // entry.
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        } else {
                            mDirPaths.add(dirPath);
                            ImageDirBean imageBean = new ImageDirBean();
                            imageBean.setDir(dirPath);
                            imageBean.setImagePath(path);
                            imageDirBean = imageBean;
                        }

                        //文件夹是空的就跳过，不是就设置图片张数
                        if (parentFile.length() == 0) {
                            continue;
                        }
                        // The count matches lowercase extensions among the files on disk, so it
                        // can differ from the number of media-store rows. For example, a.jpg,
                        // b.PNG and c.gif count 1.
                        int picSize = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                                    return true;
                                return false;
                            }
                        }).length;
                        imageDirBean.setImageCount(picSize);
                        imageDirs.add(imageDirBean);

                    }
                    cursor.close();
                    localImageListener.updateList(allpath, imageDirs);
                }
                } finally {
                    cursor.close();
                }
            }
        }).start();
    }


}

/*
 * Static helpers for paths on disk: existence checks, creating directories, recursive delete,
 * choosing the app's data root, and turning a content or file Uri into a filesystem path.
 */
package com.minerio.ring.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 创建目录（含上级目录），目录已存在或创建成功时为 true
     */
    public static boolean createFile(String path) {
        File dir = new File(path);
        // Creates directories, not files; a path naming an existing regular file returns false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件，目录连同其内容一起删除
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * 只删除单个文件，目录不删
     */
    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 外部存储（SD卡）的根路径
     */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 应用存放数据的根路径：外部存储上的应用目录，外部存储不可用时用内部目录
     */
    public static String getSdcardPath(Context context) {
        // getExternalFilesDir returns null when external storage is not mounted, and the internal
        // files directory is used then.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Uri 对应的文件路径：file 直接取路径，content 从媒体库查询，查不到时为 null
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file Uris carry the path directly; every other scheme goes through the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no DATA column, and the catch
                // turns that into a null result.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 文件大小（字节）
     */
    public static long getFileSizeS(File file) {
        // File.length returns 0 for a missing file.
        return file.length();
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are deleted first because File.delete fails on a non-empty
                    // directory. Their individual results are ignored, so the returned value is
                    // that of the top-level delete.
                    delete(f);
                }
            }
        }
        return file.delete();
    }
}

/*
 * Copies files and directory trees. copyFile(String, String) and copyDirectiory each start a new
 * thread and return true at once, so success is only logged. copyDirectiory recurses, each
 * subdirectory getting its own thread, and copies files through the synchronized copyFile(File,
 * File), which runs on the calling thread and holds the class lock. Both copy paths move data
 * through a FileChannel with a 4 KB ByteBuffer. getDirSize adds sizes into the static dirSize
 * instead of returning them.
 */
package com.minerio.ring.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件复制工具
 */

public class FileCopyUtil {
    /**
     * These fields are shared by every call, so each copy keeps its streams in locals. getDirSize
     * adds into dirSize, and nothing here resets it.
     */
    private static long dirSize; //文件大小
    /**
     * Each call replaces these with the thread it just started, so they point only at the most
     * recent one.
     */
    private static Thread copyFileThread; //复制文件线程
    private static Thread copyDirThread; //复制文件夹线程

    /**
     * Returns true before the copy even starts; failures are logged on the worker thread.
     */
    public static boolean copyFile(final String oldPathName, final String newPathName) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                FileInputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                try{
                    File fileSource = new File(oldPathName);
                    File fileTarget = new File(newPathName);
                    fileInputStream = new FileInputStream(fileSource);
                    fileOutputStream = new FileOutputStream(fileTarget);
                    FileChannel fileChannelOutput = fileOutputStream.getChannel();
                    FileChannel fileChannelInput = fileInputStream.getChannel();
                    // read fills the buffer, flip limits it to the bytes read, write drains it and
                    // clear resets it; a 10000-byte file goes through as 4096, 4096 and 1808
                    // bytes, then read returns -1.
                    ByteBuffer buffer = ByteBuffer.allocate(4096);
                    while(fileChannelInput.read(buffer)!=-1){
                        buffer.flip();
                        fileChannelOutput.write(buffer);
                        buffer.clear();
                    }
                    // Closing a stream also closes its channel, and closing the same stream again
                    // in finally has no effect.
                    fileOutputStream.flush();
                    //关闭资源
                    fileOutputStream.close();
                    fileInputStream.close();
                    fileChannelOutput.close();
                    fileChannelInput.close();
                }catch(Exception e){
                    Log.e("CopyPasteUtil","CopyPasteUtil copyFile error:"+e.getMessage());
                }finally{
                    // finally runs after an exception too, so streams opened before a failure are
                    // still closed.
                    closeQuietly(fileOutputStream);
                    closeQuietly(fileInputStream);
                }
            }
        };
        //开启线程
        Thread thread = new Thread(run);
        copyFileThread = thread;
        thread.start();
        return true;
    }

    /**
     * 复制整个文件到另一个文件下
     *
     * @param scrDir 原文件地址(文件夹)
     * @param dstDir 目标文件地址(文件夹)
     * @return 总是返回true，复制在后台线程中进行
     */
    public static boolean copyDirectiory(final String scrDir, final String dstDir) {

        // 复制文件夹
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Creates dstDir and any missing parents; its result is ignored when the directory
                // already exists.
                new File(dstDir).mkdirs();      //目标文件所在目录不存在时，创建该目录
                File fileDir = new File(scrDir);
                File[] files = fileDir.listFiles();//原文件目录下的所有文件
                // listFiles returns null when scrDir is not a readable directory; in that case, as
                // for an empty one, dstDir is left created and empty.
                if (files == null || files.length == 0) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        // The check joins dstDir and the name with no separator while the copy
                        // target adds one, so both name the same path only when dstDir ends in a
                        // separator.
                        if(FileUtil.isExist(dstDir+files[i].getName())){
                            Log.i("FileCopyUtil", "run:文件已经复制过了 ");
                            // An entry found already present is skipped, and later entries are
                            // still copied.
                            continue;
                        }
                        // This copy runs on the directory thread, and since copyFile(File, File)
                        // is synchronized, file copies from all directory threads run one at a
                        // time.
                        copyFile(files[i],
                                new File(new File(dstDir).getAbsolutePath()
                                        + File.separator + files[i].getName())); //复制文件
                    }
                    if (files[i].isDirectory()) { //复制目录
                        if(FileUtil.isExist(dstDir+files[i].getName())){
                            Log.i("FileCopyUtil", "run:目录已经复制过了 ");
                            continue;
                        }
                        // Both paths are built by plain concatenation, so scrDir must end in a
                        // separator: "/a/" + "b" + "/" gives "/a/b/". The call starts another
                        // thread, and this loop does not wait for it.
                        copyDirectiory(scrDir + files[i].getName() + File.separator,
                                dstDir + files[i].getName() + File.separator);
                    }
                }
            }
        };
        Thread thread = new Thread(run);
        copyDirThread = thread;
        thread.start();
        // Logged as soon as the thread starts, before any file has been copied.
        Log.i("FileCopyUtil", "copyDirectiory: 复制目录"+scrDir+"到"+dstDir+"成功！");
        return true;

    }

    /**
     * Static synchronized locks the FileCopyUtil class, so two callers never copy at the same
     * time; other exception types are not caught here and reach the caller.
     */
    public synchronized static void copyFile(File scrFile, File dstFile) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedInputStream inbuff = null;
        BufferedOutputStream outbuff = null;
        try {
            fileInputStream = new FileInputStream(scrFile); //文件输入流
            inbuff = new BufferedInputStream(fileInputStream);
            fileOutputStream = new FileOutputStream(dstFile);
            outbuff = new BufferedOutputStream(fileOutputStream);
            FileChannel fileChannelOutput = fileOutputStream.getChannel();
            FileChannel fileChannelInput = fileInputStream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(4 * 1024);
            while (fileChannelInput.read(buffer) != -1) {
                buffer.flip();
                fileChannelOutput.write(buffer);
                buffer.clear();
            }

            outbuff.flush();
            //关闭资源
            inbuff.close();
            outbuff.close();
            fileOutputStream.close();
            fileInputStream.close();
            fileChannelOutput.close();
            fileChannelInput.close();
        } catch (FileNotFoundException e) {
            Log.e("CopyPasteUtil", "CopyPasteUtil copyFile error:" + e.getMessage());
        } catch (IOException e) {
            Log.e("CopyPasteUtil", "CopyPasteUtil copyFile error:" + e.getMessage());
        } finally {
            // Closing the buffered wrappers also closes the streams beneath them, so later closes
            // of those streams do nothing.
            closeQuietly(inbuff);
            closeQuietly(outbuff);
            closeQuietly(fileOutputStream);
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Null is skipped so resources that were never opened can be passed, and a close error is
     * logged rather than thrown, so the finally blocks never throw from here.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("CopyPasteUtil", "CopyPasteUtil close error:" + e.getMessage());
        }
    }

    /**
     * Adds the length of each regular file to dirSize, walking subdirectories recursively; a tree
     * with files of 100 and 250 bytes and a subfolder holding 50 bytes adds 400.
     */
    public static void getDirSize(File file) {
        if (file.isFile()) {
            dirSize += file.length();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An unreadable directory gives null and adds nothing, while the rest of the walk goes
            // on.
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                getDirSize(children[i]);
            }
        }
    }
}

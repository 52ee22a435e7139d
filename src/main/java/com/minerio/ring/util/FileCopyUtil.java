package com.minerio.ring.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
     * These fields are shared by every call. copyFile(File, File) is the only method that holds
     * the class lock while using them. getDirSize adds into dirSize, and nothing here resets it.
     */
    private static long dirSize; //文件大小
    private static FileInputStream fileInputStream; //文件输入流
    private static FileOutputStream fileOutputStream; //文件输出流
    private static BufferedInputStream inbuff; //文件输入缓冲流
    private static BufferedOutputStream outbuff; //文件输出缓冲流
    private static FileChannel fileChannelInput; //输入文件流
    private static FileChannel fileChannelOutput; //输出文件流
    private static Thread copyFileThread; //复制文件线程
    private static Thread copyDirThread; //复制文件夹线程
    private static Runnable run;

    /**
     * Returns true as soon as the thread starts. The copy runs afterwards, and its errors are only
     * logged.
     */
    public static boolean copyFile(final String oldPathName, final String newPathName) {
        run = new Runnable() {
            @Override
            public void run() {
                try{
                    File fileSource = new File(oldPathName);
                    File fileTarget = new File(newPathName);
                    fileInputStream = new FileInputStream(fileSource);
                    fileOutputStream = new FileOutputStream(fileTarget);
                    fileChannelOutput = fileOutputStream.getChannel();
                    fileChannelInput = fileInputStream.getChannel();
                    // 4 KB buffer. flip switches it to draining what was just read, and clear
                    // readies it for the next read.
                    ByteBuffer buffer = ByteBuffer.allocate(4096);
                    while(fileChannelInput.read(buffer)!=-1){
                        buffer.flip();
                        fileChannelOutput.write(buffer);
                        buffer.clear();
                    }
                    fileOutputStream.flush();
                    //关闭资源
                    fileOutputStream.close();
                    fileInputStream.close();
                    fileChannelOutput.close();
                    fileChannelInput.close();
                }catch(Exception e){
                    Log.e("CopyPasteUtil","CopyPasteUtil copyFile error:"+e.getMessage());
                }
            }
        };
        //开启线程
        copyFileThread = new Thread(run);
        copyFileThread.start();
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
        run = new Runnable() {
            @Override
            public void run() {
                // mkdirs creates any missing parent directories. On failure it returns false
                // rather than throwing.
                new File(dstDir).mkdirs();      //目标文件所在目录不存在时，创建该目录
                File fileDir = new File(scrDir);
                File[] files = fileDir.listFiles();//原文件目录下的所有文件
                // If the source is missing, unreadable or empty, nothing is copied, although the
                // caller already received true.
                if (files == null || files.length == 0) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        // Names are appended to dstDir and scrDir directly, here and in the
                        // recursive call below, so both paths are expected to end with a
                        // separator.
                        if(FileUtil.isExist(dstDir+files[i].getName())){
                            Log.i("FileCopyUtil", "run:文件已经复制过了 ");
                            // This is a return, not a continue: the first entry found already
                            // present ends the whole pass, and later entries stay uncopied.
                            return;
                        }
                        copyFile(files[i],
                                new File(new File(dstDir).getAbsolutePath()
                                        + File.separator + files[i].getName())); //复制文件
                    }
                    if (files[i].isDirectory()) { //复制目录
                        if(FileUtil.isExist(dstDir+files[i].getName())){
                            Log.i("FileCopyUtil", "run:目录已经复制过了 ");
                            return;
                        }
                        // Each subdirectory is copied on a thread of its own, started by this
                        // recursive call.
                        copyDirectiory(scrDir + files[i].getName(), dstDir + files[i].getName());
                    }
                }
            }
        };
        copyDirThread = new Thread(run);
        copyDirThread.start();
        Log.i("FileCopyUtil", "copyDirectiory: 复制目录"+scrDir+"到"+dstDir+"成功！");
        return true;

    }

    /**
     * Synchronized on the class, so copies requested from several directory threads run one at a
     * time.
     */
    public synchronized static void copyFile(File scrFile, File dstFile) {
        try {
            fileInputStream = new FileInputStream(scrFile); //文件输入流
            inbuff = new BufferedInputStream(fileInputStream);
            fileOutputStream = new FileOutputStream(dstFile);
            outbuff = new BufferedOutputStream(fileOutputStream);
            fileChannelOutput = fileOutputStream.getChannel();
            fileChannelInput = fileInputStream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(4 * 1024);
            while (fileChannelInput.read(buffer) != -1) {
                buffer.flip();
                fileChannelOutput.write(buffer);
                buffer.clear();
            }

            // The bytes are written through the channel, not the buffered stream, so this flush
            // has nothing of its own to write.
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
        }
    }

    /**
     * Walks the tree recursively, adding each file's length. A directory that cannot be listed
     * adds nothing.
     */
    public static void getDirSize(File file) {
        if (file.isFile()) {
            dirSize += file.length();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                getDirSize(children[i]);
            }
        }
    }
}

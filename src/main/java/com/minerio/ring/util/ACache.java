/*
 * Stores strings and serialized objects as files under the app cache directory, one file per key.
 * Each file starts with an 8-byte expiry time written by write and checked by getAsString. A
 * single instance is created on the first get and reused; its directory is created then and again
 * before every write. Reading an expired entry deletes its file, so expired files stay on disk
 * until their key is read or clear runs.
 */
package com.minerio.ring.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个 key 一个文件，放在应用缓存目录的 ACache 下。
 * 文件开头是到期时间（毫秒，-1 表示不过期），到期的条目读取时删除并返回 null。
 */
public class ACache {

    /**
     * Marker stored in place of a deadline for entries that never expire.
     */
    private static final long NEVER = -1;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The context passed on the first call fixes the directory; contexts passed later are ignored.
     */
    public static synchronized ACache get(Context context) {
        if (instance == null) {
            File dir = new File(context.getCacheDir(), "ACache");
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }

    public void put(String key, String value) {
        write(key, value.getBytes(UTF8), NEVER);
    }

    /**
     * @param saveTime 保存秒数，到期后读取不到
     */
    public void put(String key, String value, int saveTime) {
        // saveTime is multiplied as a long, so large values do not overflow int: 600 seconds
        // stored at time T gives deadline T + 600000 ms.
        write(key, value.getBytes(UTF8), System.currentTimeMillis() + saveTime * 1000L);
    }

    public void put(String key, Serializable value, int saveTime) {
        write(key, serialize(value), System.currentTimeMillis() + saveTime * 1000L);
    }

    /**
     * Java serialization into memory; a value that cannot be serialized becomes an
     * IllegalArgumentException instead of a checked IOException.
     */
    private byte[] serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            long deadline = in.readLong();
            // The deadline is an absolute wall-clock time in ms, and reaching it exactly already
            // counts as expired.
            if (deadline != NEVER && System.currentTimeMillis() >= deadline) {
                // Closed before delete so the file is not held open; in is nulled so the finally
                // block does not close it twice.
                in.close();
                in = null;
                file.delete();
                return null;
            }
            // Payload length is the file size minus the 8-byte deadline header, so a 20-byte file
            // yields 12 bytes of text.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return new String(data, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns false when no file existed for the key.
     */
    public boolean remove(String key) {
        return newFile(key).delete();
    }

    /**
     * Removes every file in the cache directory, including entries that have not expired.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void write(String key, byte[] data, long deadline) {
        cacheDir.mkdirs();
        DataOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a second put for a key replaces both
            // its value and its deadline.
            out = new DataOutputStream(new FileOutputStream(newFile(key)));
            out.writeLong(deadline);
            out.write(data);
        } catch (IOException e) {
            // Write errors are printed and not reported to the caller.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File newFile(String key) {
        // The file name is the decimal hashCode of the key, so equal keys always map to the same
        // file.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}

package com.minerio.ring.diy.util;

import java.io.File;

public class FileUtils {

    /**
     * Moves the file at from onto to, replacing a file already there. Returns false when from is
     * missing or the move fails.
     */
    public static boolean renameFile(String from, String to) {
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(to);
        if (dst.exists()) {
            dst.delete();
        }
        return src.renameTo(dst);
    }
}

package com.teltator.audioedit.util;

import java.io.File;

public class FileUtils {

    /** True when path names an existing, non-empty file. */
    public static boolean checkFileExist(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}

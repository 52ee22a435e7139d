package com.minerio.ring.activity5.model;

/**
 * One image folder: its path, its first image and the number of images in it.
 */
public class ImageDirBean {
    private String dir;
    private String imagePath;
    private int imageCount;

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}

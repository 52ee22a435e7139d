/*
 * Video item with an id, a name, a URL, a picture and an int check status, plus an isSelect flag
 * that alone is writable.
 */
package com.minerio.ring.model;

public class DiyVideo {
    private String id;
    private String videoName;
    private String videoUrl;
    private String showPic;
    /**
     * An int status that defaults to 0; its meanings are not defined in this class.
     */
    private int checkStatus;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getShowPic() {
        return showPic;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

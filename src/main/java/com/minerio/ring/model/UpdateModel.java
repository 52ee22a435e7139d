/*
 * Update-check data: an int versionCode, a name, a download URL and a boolean update flag, all
 * read-only.
 */
package com.minerio.ring.model;

public class UpdateModel {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    /**
     * Defaults to false when never filled.
     */
    private boolean update;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isUpdate() {
        return update;
    }
}

/*
 * Holds the version-check reply. The outer code and data fields have no getters, while DataBean
 * exposes name, versionDesc, apkUrl and isForced through getters.
 */
package com.minerio.ring.model;

/**
 * Version reply {code, data: DataBean}.
 */
public class VersionInfo {
    private String code;
    private DataBean data;

    public static class DataBean {
        private String name;
        private String versionDesc;
        private String apkUrl;
        private int isForced;

        public String getName() {
            return name;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public int getIsForced() {
            return isForced;
        }
    }
}

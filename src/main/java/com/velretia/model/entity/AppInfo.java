/*
 * Update check result whose nested VersionInfo carries enable, version, info and app_url, all
 * read-only.
 */
package com.velretia.model.entity;

/**
 * 应用版本信息: hasNew 为 1 时 data 为新版本
 */
public class AppInfo {
    private int hasNew;
    private VersionInfo data;

    public int getHasNew() {
        return hasNew;
    }

    public VersionInfo getData() {
        return data;
    }

    public static class VersionInfo {
        // 0 表示旧版本已停用，必须更新
        private int enable;
        /**
         * version is a String, so comparing it with the installed version is left to the caller.
         */
        private String version;
        private String info;
        /**
         * The snake-case name matches the response key, since fields are filled by name.
         */
        private String app_url;

        public int getEnable() {
            return enable;
        }

        public String getVersion() {
            return version;
        }

        public String getInfo() {
            return info;
        }

        public String getApp_url() {
            return app_url;
        }
    }
}

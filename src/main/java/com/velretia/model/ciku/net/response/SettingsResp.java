/*
 * Settings check response. base nests hasNew, version and data, and data in turn holds imgHost, so
 * the image host is read as getBase().getData().getImgHost().
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.ClassData;

/**
 * 检查设置版本: base 为基础设置（图片服务器），clazz 为分类
 */
public class SettingsResp extends BaseResp {
    private Base base;
    private ClassData clazz;

    public Base getBase() {
        return base;
    }

    public ClassData getClazz() {
        return clazz;
    }

    /**
     * Each nested getter returns null when its key is absent, so a chained read should check every
     * step.
     */
    public static class Base {
        /**
         * 1 when data holds settings newer than the v_base sent.
         */
        private int hasNew;
        private String version;
        private Data data;

        public int getHasNew() {
            return hasNew;
        }

        public String getVersion() {
            return version;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String imgHost;

        public String getImgHost() {
            return imgHost;
        }
    }
}

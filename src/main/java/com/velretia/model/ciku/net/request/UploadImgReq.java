/*
 * Holds the inputs for one image upload: the File to send, its local path and several plain
 * fields. special and abst are ints and read as 0 when never set, while the String and File fields
 * read as null.
 */
package com.velretia.model.ciku.net.request;

import java.io.File;

/**
 * 上传图片接口请求参数
 */

public class UploadImgReq {

    private  String localPath;
    private String useWeb;
    private String aid;
    private int special;
    private int abst;
    private File file;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getAbst() {
        return abst;
    }

    public void setAbst(int abst) {
        this.abst = abst;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUseWeb() {
        return useWeb;
    }

    public void setUseWeb(String useWeb) {
        this.useWeb = useWeb;
    }
}

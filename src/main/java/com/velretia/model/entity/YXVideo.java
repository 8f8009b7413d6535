/*
 * Read-only video record: vid, videoName, typeName, the original url and a snapshot image url.
 */
package com.velretia.model.entity;

/**
 * 视频
 */
public class YXVideo {
    private String vid;
    private String videoName;
    private String typeName;
    private String origUrl;
    private String snapshotUrl;

    public String getVid() {
        return vid;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getOrigUrl() {
        return origUrl;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }
}

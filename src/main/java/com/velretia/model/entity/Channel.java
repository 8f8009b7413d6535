/*
 * Column entry with the server fields id, name, channelDetail and channelImage. selected is the
 * only field with a setter, so toggling it changes nothing else.
 */
package com.velretia.model.entity;

import java.io.Serializable;

/**
 * 栏目; selected 为界面上的选中状态
 */
public class Channel implements Serializable {
    private String id;
    private String name;
    private String channelDetail;
    private int channelImage;
    /**
     * Not transient, so serializing a Channel keeps its selection.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChannelDetail() {
        return channelDetail;
    }

    public int getChannelImage() {
        return channelImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

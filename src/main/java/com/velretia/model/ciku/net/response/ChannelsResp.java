/*
 * Response wrapping the list of ciku Channel records, plus error and msg.
 */
package com.velretia.model.ciku.net.response;

import com.velretia.model.ciku.entity.Channel;

import java.util.List;

/**
 * 频道列表
 */
public class ChannelsResp extends BaseResp {
    private List<Channel> list;

    public List<Channel> getList() {
        return list;
    }
}

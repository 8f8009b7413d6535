/*
 * Holds the channel list of a response, with error and msg inherited from BaseResp.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Channel;

import java.util.List;

/**
 * 所有栏目
 */
public class AllChannelResp extends BaseResp {
    private List<Channel> list;

    public List<Channel> getList() {
        return list;
    }
}

/*
 * Response for channel selection, holding a home URL string and a nested Data object with an int
 * array of channels.
 */
package com.velretia.model.net.response;

/**
 * 频道选择页
 */

public class SelectChannelResp extends BaseResp {

    /**
     * data
     */
    private Data data;
    private String homeUrl;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * Data is a non-static inner class, so creating one needs an enclosing SelectChannelResp
     * instance.
     */
    public class Data{
        /**
         * channels
         */
        private int[] channels;

        /**
         * Returns the stored array itself; no copy is made.
         */
        public int[] getChannels() {
            return channels;
        }

        public void setChannels(int[] channels) {
            this.channels = channels;
        }
    }
}

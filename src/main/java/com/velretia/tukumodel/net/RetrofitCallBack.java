package com.velretia.tukumodel.net;

/**
 * Progress listener handed to FileRequestBody during uploads.
 */
public abstract class RetrofitCallBack {
    /**
     * @param currentLength 当前已上传or下载的数据
     * @param totalLength   总数据长度
     */
    public abstract void onLoading(long currentLength, long totalLength);
}

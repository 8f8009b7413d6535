package com.velretia.tukumodel.net.response;

/**
 * 上传照片
 */
public class UploadPhotoResp extends BaseResp {
}

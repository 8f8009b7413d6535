/*
 * Response to uploading an article; it adds nothing beyond the fields BaseResp defines.
 */
package com.velretia.model.ciku.net.response;

public class UploadArticleResp extends  BaseResp {
}

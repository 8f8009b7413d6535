package com.velretia.tukumodel.net.response;

/**
 * 图库注册
 */
public class RegistResp extends BaseResp {
}

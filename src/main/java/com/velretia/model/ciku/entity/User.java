package com.velretia.model.ciku.entity;

import java.io.Serializable;

/**
 * 词库用户（登录后保存在 CikuSpUtil）
 */
public class User implements Serializable {
}

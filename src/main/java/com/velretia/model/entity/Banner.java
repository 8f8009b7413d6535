package com.velretia.model.entity;

/**
 * 首页轮播图
 */
public class Banner {
}

package com.velretia.model.entity;

/**
 * 订阅设置
 */
public class Subscribe {
}

package com.velretia.model.entity;

/**
 * 栏目设置
 */
public class Channels {
}
